/*
 * Logs in to the host named by com.ibm.itm.hostname and prints whether isOnline reports one fixed
 * remote address as online. An inner try catches a NotLoggedInException from isOnline separately
 * from one thrown by login; both are only printed. The nested L1Loop is a Runnable that runs
 * levelOneDiscovery(true) on the integration given to its constructor.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;

public class IsOnlineTest {
	public static void main(String[] args) {
		IsOnlineTest l1Test = new IsOnlineTest();
		l1Test.runTest();
	}

	public void runTest() {
		
		
		ITMIntegration integration = new ITMIntegration();
		String[] servers = new String[] {
				System.getProperty("com.ibm.itm.hostname"),
		};
		
		// Each host has its own try, so a failure is printed and the loop continues.
		for (int serverCounter = 0; serverCounter < servers.length; serverCounter++) {
			try {
				integration.login(servers[serverCounter], 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));
				try {
					// The output is either "isOnline=true" or "isOnline=false".
					boolean isOnline = integration.isOnline("203.0.113.13");
					System.out.println("isOnline=" + isOnline);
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
	
	/**
	 * run prints either checked exception instead of rethrowing it, so a thread running it ends
	 * normally.
	 */
	private static class L1Loop implements Runnable {
		private ITMIntegration myIntegration = null;

		public L1Loop(ITMIntegration integration) {
			myIntegration = integration;
		}

		public void run() {
			try {
				myIntegration.levelOneDiscovery(true);
			} catch (NotLoggedInException e) {
				e.printStackTrace();
			} catch (ITMVersionException e) {
				e.printStackTrace();
			}
		}
		
	}
}
