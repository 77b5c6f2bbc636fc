/*
 * Manual check that logs in through the five-argument login with false as the last flag, sends one
 * command to a single agent and prints the result. Printing happens after the inner catch, so
 * commandData stays null, and prints as null, when runCommand throws a length or timeout error.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMExtendedCommandSession;
import com.ibm.cdb.integration.itm.ITMExtendedIntegration;
import com.ibm.cdb.integration.itm.exception.CommandLengthException;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

public class CommandTest {

	public static void main(String[] args) {
		CommandTest commandTest = new CommandTest();
		commandTest.runTest();
	}

	public void runTest() {
		ITMExtendedIntegration integration = new ITMExtendedIntegration();

		try {

			integration.login(System.getProperty("com.ibm.itm.hostname"), 1920,
					System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"), false);

			
			String sysaddr = "203.0.113.11";
			String affinity = "0008000000000000000000000000000000000000000";
			
			// The command is sent exactly as written, including its leading and trailing spaces.
			String command = " cmd.exe /c   ";
			String commandData = null;
			try{
				commandData = integration.runCommand(sysaddr, command, affinity);
				// Builds a session object and drops it; only the construction itself runs.
				new ITMExtendedCommandSession();
			} catch (CommandLengthException e) {
				e.printStackTrace();
			} catch (OperationTimedOutException e) {
				e.printStackTrace();
			}
			System.out.println(commandData);
			
		} catch (NotLoggedInException e1) {
			e1.printStackTrace();
		} catch (ITMVersionException e) {
			e.printStackTrace();
		} catch (ITMConfigException e) {
			e.printStackTrace();
		}

	}

}
