/*
 * Concurrency check that logs in once with the flag true and starts a fixed three threads sharing
 * one ITMIntegration. Each thread copies a file whose name ends in its thread number from one
 * directory to another on the same agent. The copies therefore run in parallel through one
 * integration object.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

public class ConcurrencyTest {
	public static void main(String[] args) {
		ConcurrencyTest concurrentTest = new ConcurrencyTest();
		concurrentTest.runTestMultithreaded(3);
	}

	public void runTestMultithreaded(int threads) {
		ITMIntegration integration = new ITMIntegration();

		String servers[] = {System.getProperty("com.ibm.itm.hostname")};
		int serverCounter = 0;
		while(serverCounter < servers.length){
			try {
				integration.login(servers[serverCounter], 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"), true);
				// c runs from 1 to threads inclusive, so threads = 3 starts workers 1, 2 and 3.
				for(int c = 1; c < (threads + 1); c++) {
					System.out.println("Starting thread " + c);
					java.lang.Thread t = new java.lang.Thread(new L1Loop(integration, c));
		            t.start();
				}
			} catch (NotLoggedInException e1) {
				e1.printStackTrace();
			} catch (ITMVersionException e) {
				e.printStackTrace();
			} catch (ITMConfigException e) {
				e.printStackTrace();
			} 
			serverCounter++;
		}
	}

	
	private static class L1Loop implements Runnable {

		private ITMIntegration myIntegration = null;
		private int threadNumber = 0;

		public L1Loop(ITMIntegration integration, int count) {
			super();
			this.myIntegration = integration;
			this.threadNumber = count;
		}

		@Override
		public void run() {
			try {
				// File names differ per worker, for example TaddmWmi2.pdb for worker 2, so no two
				// threads copy the same file; the final true is passed through unchanged.
				this.myIntegration.copyToRemote("203.0.113.15", "c:\\temp", "TaddmWmi"+threadNumber+".pdb", "c:\\temp\\copy", "TaddmWmi"+threadNumber+".pdb", true);
			} catch (NotLoggedInException e) {
				e.printStackTrace();
			} catch (OperationTimedOutException e) {
				e.printStackTrace();
			}
		}
	}
}
