/*
 * Logs in to the configured host and runs levelOneDiscovery(true), discarding the result. The
 * nested L1Loop instead calls levelOneDiscovery(false) and prints the returned Vector. The inner
 * try handles a NotLoggedInException from discovery apart from the outer catches for login
 * failures, and every catch only prints.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;

import java.util.Vector;

public class LevelOneTest {
	public static void main(String[] args) {
		LevelOneTest l1Test = new LevelOneTest();
		l1Test.runTest();
	}

	public void runTest() {
		
		
		ITMIntegration integration = new ITMIntegration();
		String[] servers = new String[] {
				System.getProperty("com.ibm.itm.hostname"),
		};
		
		for (int serverCounter = 0; serverCounter < servers.length; serverCounter++) {
			try {
				integration.login(servers[serverCounter], 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));
				try {
					// The result is ignored, so this run only shows whether discovery throws.
					integration.levelOneDiscovery(true);
				} catch (NotLoggedInException e) {
					e.printStackTrace();
				}
			} catch (NotLoggedInException e) {
				e.printStackTrace();
			} catch (ITMVersionException e) {
				e.printStackTrace();
			} catch (ITMConfigException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private static class L1Loop implements Runnable {
		private ITMIntegration myIntegration = null;

		public L1Loop(ITMIntegration integration) {
			myIntegration = integration;
		}

		public void run() {
			try {
				// println uses Vector.toString, which lists the elements in brackets, for example
				// "[a, b]", or "[]" when empty; a null result prints "null".
				Vector v = myIntegration.levelOneDiscovery(false);
				System.out.println(v);
			} catch (NotLoggedInException e) {
				e.printStackTrace();
			} catch (ITMVersionException e) {
				e.printStackTrace();
			}
		}
		
	}
}
