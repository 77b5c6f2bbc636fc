/*
 * Copies testget.txt from a remote host 100 times over one login and prints each iteration number.
 * The integration is built with "ERROR" and switched to its timeout-safe settings before login. A
 * false result ends the JVM at once, while an exception ends the loop and is only printed.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.Constants;
import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

import java.io.IOException;

public class CopyToLocalPerformanceTest implements Constants {
	public static void main(String[] args) {
		CopyToLocalPerformanceTest pushTest = new CopyToLocalPerformanceTest();
		pushTest.runTest();
	}

	public void runTest() {

		ITMIntegration integration = new ITMIntegration("ERROR");
		integration.setTimeoutSafe(true, 600, 1000, 60000, 5);
		try {
			integration.login(System.getProperty("com.ibm.itm.hostname"), 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));
			int iterationCounter = 0;
			try {
				// The counter advances only on a true result and a false result exits, so "Test
				// succeeded." means all 100 copies returned true.
				while (iterationCounter < 100) {
					System.out.println("Test iteration " + iterationCounter);

					// The file name and directory are the same on both sides, so every iteration
					// targets the same local file.
					boolean result = integration.copyToLocal("203.0.113.10", "testget.txt", "c://tmp", "testget.txt", "c://tmp", false);
					if (result) {
						iterationCounter++;
					} else {
						System.out.println("Test failed.");
						// System.exit bypasses the catch blocks and gives a non-zero status that a
						// calling script can check.
						System.exit(1);
					}
				}
				System.out.println("Test succeeded.");

			} catch (IOException e) {
				e.printStackTrace();
			} catch (OperationTimedOutException e) {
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
