/*
 * Runs level-one discovery concurrently on one shared ITMIntegration. For each of three host
 * entries, all read from the same property, it logs in, starts the requested number of worker
 * threads that each call levelOneDiscovery(true), then calls it once more on the main thread. main
 * passes 5, so each host gets six overlapping discoveries. Threads are never joined, so the next
 * login can start while earlier workers are still running.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;

public class LevelOneTestMultithreaded {
	public static void main(String[] args) {
		LevelOneTestMultithreaded l1Test = new LevelOneTestMultithreaded();
		int threads = 5;
		l1Test.runTestMultithreaded(threads);
	}

	/**
	 * threads is the number of workers started per host; a value of zero or less starts none and
	 * leaves only the main-thread discovery.
	 */
	public void runTestMultithreaded(int threads) {
		ITMIntegration integration = new ITMIntegration();
		String[] servers = new String[] {
				System.getProperty("com.ibm.itm.hostname"),
				System.getProperty("com.ibm.itm.hostname"),
				System.getProperty("com.ibm.itm.hostname"),
		};
		
		int serverCounter = 0;
		while (serverCounter < servers.length) {
			try {
				integration.login(servers[serverCounter], 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));
				// Counting from 1 up to threads inclusive makes the messages read "Starting thread
				// 1" through "Starting thread 5" for 5.
				for (int c = 1; c < threads + 1; c++) {
					System.out.println("Starting thread " + c);
					// Every worker gets the same integration instance, so this exercises
					// concurrent levelOneDiscovery calls on one object.
					Thread t = new Thread(new L1Loop(integration));
					t.start();
				}
				
				integration.levelOneDiscovery(true);
				// Advances to the next server after each attempt, whether login and discovery
				// succeed or throw.
				
			} catch (NotLoggedInException e) {
				e.printStackTrace();
			} catch (ITMVersionException e) {
				e.printStackTrace();
			} catch (ITMConfigException e) {
				e.printStackTrace();
			} finally {
				serverCounter++;
			}
		}
	}
	
	private static class L1Loop implements Runnable {
		private ITMIntegration myIntegration = null;

		public L1Loop(ITMIntegration integration) {
			myIntegration = integration;
		}

		/**
		 * Exceptions are printed inside the worker, so they never reach the main thread's catch
		 * blocks.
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
