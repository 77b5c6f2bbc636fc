/*
 * For each host in a one-element array read from com.ibm.itm.hostname, logs in and prints the
 * affinity string that getAffinity returns for one fixed remote address. The same integration
 * object is reused on every pass, so adding hosts means logging in again on it. The nested L1Loop
 * wraps an integration in a Runnable that calls levelOneDiscovery(true).
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;

public class GetAffinityTest  {
	public static void main(String[] args) {
		GetAffinityTest l1Test = new GetAffinityTest();
		l1Test.runTest();
	}

	public void runTest() {
		
		
		ITMIntegration integration = new ITMIntegration();
		String[] servers = new String[] {
				System.getProperty("com.ibm.itm.hostname"),
		};
		
		// Each host has its own try, so an exception for one host is printed and the loop goes on
		// to the next.
		for (int serverCounter = 0; serverCounter < servers.length; serverCounter++) {
			try {
				integration.login(servers[serverCounter], 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));
				String affinity = integration.getAffinity("203.0.113.11");
				System.out.println("Affinity: " + affinity);
				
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
	 * Stores the reference it is given, so run works on the caller's integration object and does
	 * not make its own.
	 */
	private static class L1Loop implements Runnable {
		private ITMIntegration myIntegration = null;

		public L1Loop(ITMIntegration integration) {
			myIntegration = integration;
		}

		/**
		 * Both checked exceptions are printed inside run, so a thread running it ends normally.
		 */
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
