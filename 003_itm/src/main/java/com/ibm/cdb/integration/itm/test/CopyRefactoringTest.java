/*
 * Logs in to one server named by system properties, pushes two local files to each of two remote
 * hosts, then pulls one file back from each and prints every boolean result. The remote
 * directories use both %CANDLE_HOME% and %CANDLEHOME%, with both backslash and forward-slash
 * separators, so a single run covers each form. All copies share one try block, so the first
 * exception skips every copy after it.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

import java.io.IOException;

public class CopyRefactoringTest  {
	public static void main(String[] args) {
		CopyRefactoringTest commandTest = new CopyRefactoringTest();
		commandTest.runTest();
	}

	public void runTest() {
		
		ITMIntegration integration = new ITMIntegration();
		try {
			// Login runs before any copy; if it throws, the outer catches print the error and no
			// copy is attempted.
			integration.login(System.getProperty("com.ibm.itm.hostname"), 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));
			try {
				boolean boolResult = false;
				String stringResult = null;
				
				// The last argument is true for the gif and false for the text file, here and in
				// every call below.
				boolResult = integration.copyToRemote("203.0.113.10", "c:/tmp/", "noname.gif", "%CANDLE_HOME%\\TMAITM6\\agentdepot\\D7\\062001000\\refactor", "nonameremote.gif", true);
				System.out.println(boolResult);

				boolResult = integration.copyToRemote("203.0.113.10", "c:/tmp/", "test.txt", "%CANDLE_HOME%\\TMAITM6\\agentdepot\\D7\\062001000\\refactor", "testremote.txt", false);
				System.out.println(boolResult);

				// The second host gets the same two files, with its directories written using
				// %CANDLEHOME% and forward slashes.
				boolResult = integration.copyToRemote("203.0.113.11", "c:/tmp/", "noname.gif", "%CANDLEHOME%/tmaitm6/agentdepot/D7/062001000/refactor", "nonameremote.gif", true);
				System.out.println(boolResult);

				boolResult = integration.copyToRemote("203.0.113.11", "c:/tmp/", "test.txt", "%CANDLEHOME%/logs", "testremote.txt", false);
				System.out.println(boolResult);

				// copy with %CANDLE_HOME% on remote
				boolean copySuccess =
					integration.copyToLocal("203.0.113.10", "noname.gif", "%CANDLE_HOME%/logs", "nonamelocal1.gif", "c:\\tmp", true);
				
				System.out.println("Copy return: " + copySuccess);

				// copy with %CANDLEHOME% on remote
				copySuccess =
					integration.copyToLocal("203.0.113.11", "nonameremote.gif", "%CANDLEHOME%/tmaitm6/agentdepot/D7/062001000/refactor", "nonamelocal2.gif", "c:\\tmp", true);
				
				// This pull reads nonameremote.gif from the refactor directory that the third push
				// wrote to, so its result depends on that push.
				System.out.println("Copy return: " + copySuccess);
								
			} catch (NotLoggedInException e) {
				// Each catch only prints the stack trace, so runTest returns normally after any
				// failure.
				e.printStackTrace();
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
