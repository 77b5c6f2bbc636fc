/*
 * Logs in and runs levelOneDiscovery(false), expecting an ITMVersionException for an older server.
 * When one is caught, it prints the type, IP, MSN and version carried by the exception, followed
 * by the stack trace. That catch belongs to the outer try, and the inner try catches only
 * NotLoggedInException, so a version exception from either login or discovery lands there.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;

public class Pre621LevelOneTest {
	public static void main(String[] args) {
		Pre621LevelOneTest l1Test = new Pre621LevelOneTest();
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
					// This passes false, where the main path of LevelOneTest passes true.
					integration.levelOneDiscovery(false);
				} catch (NotLoggedInException e) {
					e.printStackTrace();
				}
			} catch (NotLoggedInException e) {
				e.printStackTrace();
			} catch (ITMVersionException e) {
				// These lines report the object that triggered the version exception, in a fixed
				// column layout.
				System.out.println("Pre ITM 6.2.1 version detected.");
				System.out.println("Type   : " + e.getObjectType());
				System.out.println("IP     : " + e.getObjectIp());
				System.out.println("MSN    : " + e.getObjectMsn());
				System.out.println("Version: " + e.getObjectVersion());
				e.printStackTrace();
			} catch (ITMConfigException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * The L1Loop copies in these test files differ only in the argument passed to
	 * levelOneDiscovery; this one passes true and prints both checked exceptions.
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
