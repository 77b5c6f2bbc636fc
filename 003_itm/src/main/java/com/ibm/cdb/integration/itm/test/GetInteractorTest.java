/*
 * Logs in to the configured host, enables the timeout-safe settings and takes the ITMInteractor
 * from the integration. It then makes two calls on agent agent1.example:LZ: a push into /tmp and a
 * timeout-safe read from /tmp, whose result it prints. All four caught exceptions end the current
 * host's pass and are only printed.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;
import com.ibm.cdb.integration.itm.interactor.ITMInteractor;

public class GetInteractorTest  {
	public static void main(String[] args) {
		GetInteractorTest l1Test = new GetInteractorTest();
		l1Test.runTest();
	}

	public void runTest() {
		
		
		ITMIntegration integration = new ITMIntegration();
		String[] servers = new String[] {
				System.getProperty("com.ibm.itm.hostname"),
		};
		
		for (int serverCounter = 0; serverCounter < servers.length; serverCounter++) {
			try {
				integration.login(servers[serverCounter], 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"), true);
				// Here setTimeoutSafe runs after login, the reverse of the order in the
				// performance test, with the same five values.
				integration.setTimeoutSafe(true, 600, 1000, 60000, 5);
				// The interactor is fetched only after login and timeout setup, so it comes from
				// the already configured integration.
				ITMInteractor interactor = integration.getItmInteractor();

				// Create some data and write it to a file on the remote server
				interactor.runSinglePush("test data that will end up in the file", "agent1.example:LZ", "push.txt", "/tmp");
				
				// now get the contents of a text file on the remote server
				String readFile = interactor.getRemoteTextFileTimeoutSafe("agent1.example:LZ", "/tmp", "pre72encryptprops.sh");
				
				// println shows "null" if the read returns null.
				System.out.println(readFile);
				
			} catch (NotLoggedInException e) {
				e.printStackTrace();
			} catch (ITMVersionException e) {
				e.printStackTrace();
			} catch (OperationTimedOutException e) {
				e.printStackTrace();
			} catch (ITMConfigException e) {
				e.printStackTrace();
			}
		}
		
	}	
}
