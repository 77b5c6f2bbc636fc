/*
 * Manual cleanup check on one agent. After login it runs a plain command, a script through
 * runScriptOnRemote, two more commands and finally cleanUp with false, printing each result.
 * Command-length and timeout failures are caught in the inner block and login, version and
 * configuration failures in the outer one. An inner failure therefore skips every later step,
 * cleanUp included.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.CommandLengthException;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

public class CleanupTest {

	public static void main(String[] args) {
		CleanupTest cleanUpTest = new CleanupTest();
		cleanUpTest.runTest();
	}

	public void runTest() {
		ITMIntegration integration = new ITMIntegration();

		try {

			integration.login(System.getProperty("com.ibm.itm.hostname"), 1920,
					System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));
			try{
				String sysaddr = "203.0.113.13";
				String command = "ls -l /";
				String commandData = null;
				String affinity = "0000000000000000000000G00000000000000000000";
				commandData = integration.runCommand(sysaddr, command, affinity);
				System.out.println(commandData);

				String tmpdir = "";
				String commandPrefix = "";
				String scriptName = "";
				String cleanupCommand = "";
				String cmd = "";

				// **************************************************************
				//Unix/Linux
				// **************************************************************
				tmpdir = "$CANDLEHOME/logs";
				// The prefix extends PATH and ends with $@$, so when the two are joined below, cmd
				// follows as the next script line.
				commandPrefix="PATH=$PATH:/usr/sbin:/sbin:/etc:/bin:/usr/local/bin$@$";
				// The script name is fixed, so repeated runs reuse the same file name.
				scriptName = "session_script_testclean.sh";
				cleanupCommand = "rm "+tmpdir+"/"+scriptName;
				cmd = "netstat -na"; 
				String output = integration.runScriptOnRemote(sysaddr, commandPrefix+cmd, scriptName, affinity);				
				System.out.println(output);
				command = "/sbin/ifconfig -a";
				commandData = integration.runCommand(sysaddr, command, affinity);
				System.out.println(commandData);
				
				command = "uname";
				commandData = integration.runCommand(sysaddr, command, affinity);
				System.out.println(commandData);
				// The boolean result is printed as true or false; this test passes false where
				// CSTFileGetTest passes true.
				boolean cleanUpSucceeded = integration.cleanUp(sysaddr, false);
				System.out.println(cleanUpSucceeded);
			} catch (CommandLengthException e) {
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
