/*
 * Manual check that logs in, runs a generated batch script on one agent and then cleans up. The
 * script body is a series of lines joined with the $@$ marker, as in the other tests here. It goes
 * to runScriptOnRemote with a script name and an affinity.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

public class CSTFileGetTest {

	public static void main(String[] args) {
		CSTFileGetTest commandTest = new CSTFileGetTest();
		commandTest.runTest();
	}

	public void runTest() {
		ITMIntegration integration = new ITMIntegration();

		try {

			integration.login(System.getProperty("com.ibm.itm.hostname"), 1920,
					System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));

			String commandData = integration.runScriptOnRemote(
					"203.0.113.12",
					"$@$"+
					"echo off" + "$@$" +
					"cmd.exe /c C:/WINDOWS/temp/taddm."+"58ixiw"+"/TaddmTool.exe -DTADDM_ID="+"58ixiw"+" -DTADDM_USERNAME=sysadmin -DTADDM_TIMEOUT=120 " +
					"  GetFileInfo C://ibm//ITM//TMAITM6//KSYENV",
					"test_cst.bat", "0008000000000000000000000000000000000000000");
			// cleanUp runs after the script even though the script output is discarded. If
			// runScriptOnRemote throws, cleanup is skipped because both calls share one try block.
			integration
					.cleanUp("203.0.113.12", true);
			

		} catch (NotLoggedInException e1) {
			e1.printStackTrace();
		} catch (ITMVersionException e) {
			e.printStackTrace();
		} catch (OperationTimedOutException e) {
			e.printStackTrace();
		} catch (ITMConfigException e) {
			e.printStackTrace();
		}

	}

}
