/*
 * Logs in using the five-argument login with true as the last argument, then copies jdp.txt from
 * c:/io on a remote host into the local c:/out. The boolean the copy returns is discarded, so only
 * an exception printed by a catch shows that it failed.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

import java.io.IOException;

public class CopyToLocalTest {
	public static void main(String[] args) {
		CopyToLocalTest test = new CopyToLocalTest();
		test.runTest();
	}

	public void runTest() {
		
		ITMIntegration integration = new ITMIntegration();
		try {
			// If login throws, the copy is skipped and the outer catches print the exception.
			integration.login(System.getProperty("com.ibm.itm.hostname"), 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"), true);
			try {
				// The last argument is false for this text file, matching the text-file copies in
				// the other tests.
				integration.copyToLocal("203.0.113.12", "jdp.txt", "c:/io", "jdp.txt", "c:/out", false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch (OperationTimedOutException e) {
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
