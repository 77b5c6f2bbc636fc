/*
 * Manual check that logs in and prints the configuration table that checkRemoteConfiguration
 * returns for one agent address. Failures of the query itself are caught in an inner block, apart
 * from login failures, and printed.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

import java.util.Hashtable;

public class CheckConfigTest {

	public static void main(String[] args) {
		CheckConfigTest commandTest = new CheckConfigTest();
		commandTest.runTest();
	}

	public void runTest() {
		ITMIntegration integration = new ITMIntegration();

		try {

			// Logs into the portal server named by the settings, then queries the agent sysaddr.
			integration.login(System.getProperty("com.ibm.itm.hostname"), 1920,
					System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));

			String sysaddr = "203.0.113.11";
			try{
				// A null result would print as the text null rather than fail.
				Hashtable config1 = integration.checkRemoteConfiguration(sysaddr);
				// The address is printed directly followed by the Hashtable's toString, with no
				// separator.
				System.out.println(sysaddr + config1);
						
			} catch (NotLoggedInException e) {
				e.printStackTrace();
			} catch (OperationTimedOutException e) {
				e.printStackTrace();				
			}
		} catch (NotLoggedInException e1) {
			e1.printStackTrace();
		} catch (ITMVersionException e) {
			e.printStackTrace();
		} catch (ITMConfigException e) {
			e.printStackTrace();
		}

	}

}
