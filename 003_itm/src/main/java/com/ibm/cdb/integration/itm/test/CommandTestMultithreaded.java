/*
 * Load test that logs in once, asks the interactor for every known IP address and starts one
 * thread per address, all sharing the same ITMIntegration. Each thread looks up the affinity of
 * its address. It picks a Windows or a Unix script by whether that affinity intersects the Windows
 * reference. It then runs the script and a delete command numTimes times, printing timings for
 * each run and for the whole thread.
 */
package com.ibm.cdb.integration.itm.test;

import candle.kjr.util.Affinity;

import com.ibm.cdb.integration.itm.ITMIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.interactor.ITMInteractor;

import java.util.Iterator;
import java.util.Vector;

public class CommandTestMultithreaded {
	
	private static final String windowsCmd = "cmd.exe /c C:/WINDOWS/system32/notepad.exe test.txt";
	private static final String unixCmd = "netstat -na"; 

	public static void main(String[] args) {
		// numThreads defaults to 1; a non-numeric value throws NumberFormatException before any
		// login.
		String numThreadsStr = System.getProperty("numThreads", "1");
		int numThreads = Integer.parseInt(numThreadsStr);
		
		CommandTestMultithreaded commandTest = new CommandTestMultithreaded();
		commandTest.runTestMultithreaded(numThreads);
	}

	public void runTestMultithreaded(int threads) {
		ITMIntegration integration = new ITMIntegration();

		String servers[] = {System.getProperty("com.ibm.itm.hostname")};
		int serverCounter = 0;
		while(serverCounter < servers.length){
			try {
				integration.login(servers[serverCounter], 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"));
				
				ITMInteractor interactor = integration.getItmInteractor();
				Vector ips = interactor.getAllIps();
				Iterator ipIter = ips.iterator();
				while(ipIter.hasNext()) {
					String thisAddress = (String)ipIter.next();
					System.out.println("Starting thread for "+thisAddress);
					// Threads are started and never joined, so runTestMultithreaded returns while
					// they still run, all on the one shared integration object.
					java.lang.Thread t = new java.lang.Thread(new L1Loop(integration,thisAddress));
					t.start();
				}
				
			} catch (NotLoggedInException e1) {
				e1.printStackTrace();
			} catch (ITMVersionException e) {
				e.printStackTrace();
			} catch (ITMConfigException e) {
				e.printStackTrace();
			} 
			
			serverCounter++;
		}


	}
	
	/**
	 * Per-address worker; each instance owns its address but shares the integration object with
	 * every other worker.
	 */
	private static class L1Loop implements Runnable {

		private ITMIntegration myIntegration = null;
		private String myThreadAddress;

		public L1Loop(ITMIntegration integration, String thisAddress) {
			super();
			this.myIntegration = integration;
			this.myThreadAddress = thisAddress;
		}

		@Override
		public void run() {
			long tBegTime = System.currentTimeMillis();
			System.out.println("CommandTestMultithreaded("+this.myThreadAddress+","+tBegTime+"): Started.");
			// numTimes is read inside each thread with a default of 10, so every worker runs the
			// loop the same number of times.
			String numTimesStr = System.getProperty("numTimes", "10");
			int numTimes = Integer.parseInt(numTimesStr);
			try{
				String sysaddr = this.myThreadAddress;
				
				String fullAffinity = this.myIntegration.getAffinity(myThreadAddress);
				
				String tmpdir = "";
				String commandPrefix = "";
				String scriptName = "";
				String cleanupCommand = "";
				String affinity = null;
				String cmd = "";
				Affinity aff_obj = new Affinity(fullAffinity);
				Affinity aff_obj_nt = new Affinity("0008000000000000000000000000000000000000000");
				Affinity aff_obj_allunix = new Affinity("00f2000000000000000000000000000000000000000");
				// Only an intersection with the Windows reference selects Windows; every other
				// affinity takes the else branch.
				if (aff_obj.intersectsWith(aff_obj_nt)) {
				System.out.println("Found Windows endpoint.");
				// **************************************************************
				//Windows
				// **************************************************************
				tmpdir = "%CANDLE_HOME%\\logs";
				commandPrefix="@echo off$@$";
				// Each worker fixes one name before the loop, so every iteration writes and then
				// deletes the same file.
				scriptName = "session_script_"+System.currentTimeMillis()+".bat";
				cleanupCommand = "del "+tmpdir+"\\"+scriptName;
				cmd = windowsCmd;
				// Windows runs use the fixed reference affinity instead of the one looked up,
				// while Unix runs keep the looked-up value.
				affinity = "0008000000000000000000000000000000000000000"; 
				} else {
				System.out.println("Found Unix endpoint.");
				// This branch leaves commandPrefix empty, so the script is only the netstat
				// command.
				tmpdir = "$CANDLEHOME/logs";
				scriptName = "session_script_"+System.currentTimeMillis()+".sh";
				cleanupCommand = "rm -f "+tmpdir+"/"+scriptName;
				cmd = unixCmd;
				affinity = fullAffinity;
				}
				for (int i=1; i <= numTimes; i++) {
					long eBegTime = System.currentTimeMillis();
					System.out.println("CommandTestMultithreaded("+this.myThreadAddress+","+eBegTime+"): Starting command "+i+" execution.");
					String output = this.myIntegration.runScriptOnRemote(sysaddr, commandPrefix+cmd, scriptName, affinity);
					// The delete command runs after every script, with the same affinity, against
					// the file named by scriptName under tmpdir.
					this.myIntegration.runCommand(sysaddr, cleanupCommand, affinity);
					long eEndTime = System.currentTimeMillis();
					System.out.println("CommandTestMultithreaded("+this.myThreadAddress+","+eEndTime+"): Finished command "+i+" execution. Total Execution Time: "+(eEndTime - eBegTime));

				}
			} catch (Exception e){
				// Any exception, including one from Affinity parsing, ends this worker's loop
				// early; the finish line below still prints.
				e.printStackTrace();
			}
			long tEndTime = System.currentTimeMillis();
			System.out.println("CommandTestMultithreaded("+this.myThreadAddress+","+tEndTime+"): Finished. Total Execution Time: "+(tEndTime - tBegTime));
		}
	}

}
