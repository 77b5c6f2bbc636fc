/*
 * Manual login check that walks the host list, which holds only the host from the
 * com.ibm.itm.hostname system property. For each host it logs in on port 1920 with credentials
 * from system properties, runs one command with a fixed affinity and then starts level-one
 * discovery. Each failure is printed and the loop moves on to the next host.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMExtendedIntegration;
import com.ibm.cdb.integration.itm.exception.CommandLengthException;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

public class AuthTest {

	public static void main(String[] args) {
		AuthTest authTest = new AuthTest();
		authTest.runTest();
	}
	
	public void runTest() {
		ITMExtendedIntegration integration = new ITMExtendedIntegration();
		String[] servers = {System.getProperty("com.ibm.itm.hostname")};

		int serverCounter = 0;
		while (serverCounter < servers.length) {
			try {
				integration.login(servers[serverCounter], 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));
				// The output is not used. A CommandLengthException here skips discovery for this
				// host.
				String commandData = integration.runCommand("203.0.113.10", "dir c:", "0008000000000000000000000000000000000000000");
				try {
					// Its own NotLoggedInException is caught here, so a discovery failure is
					// reported apart from a login failure.
					integration.levelOneDiscovery(true);
				} catch (NotLoggedInException e) {
					e.printStackTrace();
				}
			} catch (NotLoggedInException e1) {
				e1.printStackTrace();
			} catch (ITMVersionException e) {
				e.printStackTrace();
			} catch (CommandLengthException e) {
				e.printStackTrace();
			} catch (OperationTimedOutException e) {
				e.printStackTrace();
			} catch (ITMConfigException e) {
				e.printStackTrace();
			}
			serverCounter++;
		}
		
	}

}
