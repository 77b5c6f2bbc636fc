/*
 * Stops the server on Windows by killing the processes started from the bundled Java runtimes and
 * the jservice launcher under the install directory. install and uninstall both create the
 * helpers, reset processList and build the five executable paths. They then run two passes.
 * useMethod1 runs one VBScript per executable that terminates matching processes and their direct
 * children. useMethod2 collects the PIDs of what is left into processList and kills them all with
 * a single forced taskkill. setProcessPath must run before either pass because the path fields
 * start as null; on other systems both passes only log an error.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;

/***************************************************************************
 *
 * InstallAnywhere custom action to stop server by terminating the TADDM
 * processes.
 */
public class TerminateWinTADDMProccessAction extends com.zerog.ia.api.pub.CustomCodeAction {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n"
			+ "5724-M19\n"
			+ "(C)Copyright Sample Vendor 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String CLASS_NAME = TerminateWinTADDMProccessAction.class
			.getName();

	/**
	 * Used as the WMI name filter for the two java.exe paths; the javaw.exe and jservice.exe names
	 * are passed as literals.
	 */
	private final String processName = "java.exe";
	private String java15Exe = null;
	private String javaw15Exe = null;
	private String java142Exe = null;
	private String javaw142Exe = null;
	private String jserviceExe = null;
	private IAHelperClass iaHelper = null;
	private Utils utils = null;
	/**
	 * Raw list of PID strings. The getProcessID methods add to it, and terminateProcUsingTaskKill
	 * reads it and then clears it. It is recreated in install and uninstall so each run starts
	 * empty.
	 */
	private ArrayList processList;
	
	/**
	 * Any exception is caught and logged so the installer carries on. An exception in useMethod1
	 * propagates out of it, so useMethod2 is skipped for that run.
	 */
	public void install(InstallerProxy ip) {
		
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);		
		try {
			iaHelper = new IAHelperClass(ip);
			utils = new Utils(ip);
			processList = new ArrayList();
			setProcessPath();
			useMethod1(ip);
			useMethod2(ip);		
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE,
					CLASS_NAME, methodName, ex.getMessage(), ex);	
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Runs the same sequence as install, with the uninstaller proxy.
	 */
	public void uninstall(UninstallerProxy ip) {

		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			iaHelper = new IAHelperClass(ip);
			utils = new Utils(ip);
			processList = new ArrayList();
			setProcessPath();
			useMethod1(ip);
			useMethod2(ip);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE,
					CLASS_NAME, methodName, ex.getMessage(), ex);	
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	public String getInstallStatusMessage() {
		return MessageCatalog.getMessage("STOPPING_THE_SERVER");
	}
	
	public String getUninstallStatusMessage() {
		return MessageCatalog.getMessage("STOPPING_THE_SERVER");
	}
	
	/**
	 * Appends fixed backslash-separated relative paths to USER_INSTALL_DIR. For example, C:\P
	 * gives C:\P\dist\external\jdk-1.5.0-Windows-i386\jre\bin\java.exe. The scripts compare these
	 * to each process's ExecutablePath ignoring case only, so the strings must otherwise match
	 * exactly.
	 */
	private void setProcessPath(){
		
		String installDir = iaHelper.getIASubVariable("USER_INSTALL_DIR");
		java15Exe = installDir 
		       + "\\dist\\external\\jdk-1.5.0-Windows-i386\\jre\\bin\\"
		       + "java.exe";
		javaw15Exe = installDir
		       + "\\dist\\external\\jdk-1.5.0-Windows-i386\\jre\\bin\\"
		       + "javaw.exe";
		java142Exe = installDir 
		       + "\\dist\\external\\jdk-1.4.2-Windows-i386\\jre\\bin\\"
		       + "java.exe";
		javaw142Exe = installDir 
		       + "\\dist\\external\\jdk-1.4.2-Windows-i386\\jre\\bin\\"
		       + "javaw.exe";
		jserviceExe = installDir 
				+ "\\dist\\support\\jservice\\"
				+ "jservice.exe";
		    
		}

	/**
	 * First pass: each executable gets its own script run. An exception from one call skips the
	 * remaining calls and is passed to the caller. iaHelper is set to null afterwards whether or
	 * not the calls succeed.
	 */
	public void useMethod1(Object ip) throws Exception {
		String methodName = "useMethod1";
		LogUtils.entering(CLASS_NAME, methodName);
		if(OSInfo.isWindows()) {
			try{
			//TADDM jservice.exe and java.exe processes
				terminateProcessWithPath(ip, processName, java15Exe);
				terminateProcessWithPath(ip, "javaw.exe", javaw15Exe);
				terminateProcessWithPath(ip, processName, java142Exe);
				terminateProcessWithPath(ip, "javaw.exe", javaw142Exe);
				terminateProcessWithPath(ip, "jservice.exe", jserviceExe);
			}
			finally{
				iaHelper = null;
			}
		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "This action is only supported on windows." );	
		}
	}
	
	/**
	 * Second pass: catches processes still running after the first pass. It runs taskkill only
	 * when at least one PID was collected, and logs at INFO otherwise.
	 */
	public void useMethod2(Object ip) throws Exception {
		String methodName = "useMethod2";
		LogUtils.entering(CLASS_NAME, methodName);
		if(OSInfo.isWindows()) {
			try{
			//TADDM jservice.exe and java.exe processes
			    getProcessIDWithPath(ip, processName, java15Exe);
				getProcessIDWithPath(ip, "javaw.exe", javaw15Exe);
			    getProcessIDWithPath(ip, processName, java142Exe);
				getProcessIDWithPath(ip, "javaw.exe", javaw142Exe);
				getProcessIDWithPath(ip, "jservice.exe", jserviceExe);
				// Matches by name only, so every jservice.exe on the machine and its direct
				// children are added, whatever their path.
				getProcessIDWithName(ip, "jservice.exe");
			    if(processList.size() > 0) {
			    	terminateProcUsingTaskKill(ip);
			    } else {
			    	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "No TADDM java process to terminate");	
			    }
			} finally {
										
				  iaHelper = null;
			      				
			}
		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "This action is only supported on windows." );	
		}
	}

	
	/**
	 * Builds a VBScript that asks WMI for Win32_Process entries with the given name, for example
	 * Name = 'java.exe'. It keeps those whose executable path equals path ignoring case, and
	 * terminates their direct children (one level only) before the parent. The script's echo lines
	 * are logged; its return value is not examined.
	 */
	private void terminateProcessWithPath(Object ip, String name, String path) throws Exception{
		final String methodName = "terminateProcessPath";
		LogUtils.entering(CLASS_NAME, methodName, "name=" + name + ", path=" + path);

		String[] content = { "Dim path, objWMIService, objProcess, processes, strComputer, processName",
				"path =\"" + path + "\"",
				"processName=\"'" + name + "'\"", 
				"strComputer = \".\"",
				"Set objWMIService = GetObject(\"winmgmts:\" _",
				"   & \"{impersonationLevel=impersonate}!\\\\\" _",
				"   & strComputer & \"\\root\\cimv2\")",
				"Set processes = objWMIService.ExecQuery _",
				"   (\"Select * from Win32_Process Where Name = \" & processName)",
				"For Each objProcess in processes",
				"   If LCase(objProcess.ExecutablePath) = LCase(path) Then",
				"      WScript.Echo \" Terminated process\"",
				"      WScript.Echo \" Process Name: \" & objProcess.Name",
				"      WScript.Echo \" Process Path: \" & objProcess.ExecutablePath",
				"      WScript.Echo \" \"",
				"      Set childrenProc = objWMIService.ExecQuery _",
				"        (\"Select * from Win32_Process Where ParentProcessId = \" & objProcess.ProcessId)", 
				"      For Each childProc in childrenProc", 
				"         WScript.Echo \" Terminated child process\"",
				"         WScript.Echo \" Process Name: \" & childProc.Name",
		        "         WScript.Echo \" Process Path: \" & childProc.ExecutablePath",
		        "         childProc.Terminate()",
		        "      Next",
				"      objProcess.Terminate()",
				"   End If",
				"Next",
								    
		};

		RunCommandResult result_vbs = utils.runCommand(content, ".vbs");		
		String stdOut = result_vbs.getStdout();	
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + stdOut);
		LogUtils.exiting(CLASS_NAME, methodName);		
	}
	
	/**
	 * Runs a VBScript that echoes one PID per line for each process with the given name and for
	 * each of its direct children. Output is parsed only when the script's return value is 0.
	 */
	private void getProcessIDWithName(Object ip, String name) throws Exception{
		final String methodName = "getProcessIDWithName";
		LogUtils.entering(CLASS_NAME, methodName, name);

		String[] content = { "Dim path, objWMIService, objProcess, processes, strComputer, processName",
				"processName=\"'" + name + "'\"", 
				"strComputer = \".\"",
				"Set objWMIService = GetObject(\"winmgmts:\" _",
				"   & \"{impersonationLevel=impersonate}!\\\\\" _",
				"   & strComputer & \"\\root\\cimv2\")",
				"Set processes = objWMIService.ExecQuery _",
				"   (\"Select * from Win32_Process Where Name = \" & processName)",
				"For Each objProcess in processes",
				"   WScript.Echo \"\" & objProcess.ProcessId",
				"   Set childrenProc = objWMIService.ExecQuery _",
		        "        (\"Select * from Win32_Process Where ParentProcessId = \" & objProcess.ProcessId)", 
				"   For Each childProc in childrenProc", 
		        "     WScript.Echo \"\" & childProc.ProcessId",
		        "   Next",
				"Next",
								    
		};

		RunCommandResult result_vbs = utils.runCommand(content, ".vbs");		
		if(result_vbs.getReturnValue() == 0) {		
		   String stdout = result_vbs.getStdout();
		   String token = null;
		   // Splitting on "\n" and trimming also drops the "\r" of Windows line endings, and
		   // StringTokenizer skips empty tokens. For example, "1234\r\n5678\r\n" adds "1234" and
		   // "5678".
		   StringTokenizer tokens = new StringTokenizer(stdout, "\n");
		   while (tokens.hasMoreTokens()) {	
			  token = tokens.nextToken();
			  processList.add(token.trim());
		   }
		}
		LogUtils.exiting(CLASS_NAME, methodName);		
	}

	/**
	 * Same as getProcessIDWithName, but only processes whose executable path equals path (ignoring
	 * case) are echoed, along with their direct children. The raw output is logged before parsing.
	 */
	private void getProcessIDWithPath(Object ip, String name, String path) throws Exception{
		final String methodName = "getProcessIDWithPath";
		LogUtils.entering(CLASS_NAME, methodName, "name=" + name + ", path=" + path);

		String[] content = { "Dim path, objWMIService, objProcess, processes, strComputer, processName",
				"path =\"" + path + "\"",
				"processName=\"'" + name + "'\"", 
				"strComputer = \".\"",
				"Set objWMIService = GetObject(\"winmgmts:\" _",
				"   & \"{impersonationLevel=impersonate}!\\\\\" _",
				"   & strComputer & \"\\root\\cimv2\")",
				"Set processes = objWMIService.ExecQuery _",
				"   (\"Select * from Win32_Process Where Name = \" & processName)",
				"For Each objProcess in processes",
				"   If LCase(objProcess.ExecutablePath) = LCase(path) Then",
				"      WScript.Echo \"\" & objProcess.ProcessId",
				"      Set childrenProc = objWMIService.ExecQuery _",
				"        (\"Select * from Win32_Process Where ParentProcessId = \" & objProcess.ProcessId)", 
				"      For Each childProc in childrenProc", 
		        "         WScript.Echo \"\" & childProc.ProcessId",
		        "      Next",
				"   End If",
				"Next",
								    
		};

		RunCommandResult result_vbs = utils.runCommand(content, ".vbs");
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, result_vbs.getStdout());		
		if(result_vbs.getReturnValue() == 0) {		
		   String stdout = result_vbs.getStdout();
		   String token = null;
		   StringTokenizer tokens = new StringTokenizer(stdout, "\n");
		   while (tokens.hasMoreTokens()) {	
			  token = tokens.nextToken();
			  processList.add(token.trim());
		   }
		}
		LogUtils.exiting(CLASS_NAME, methodName);		
	}
	
	/**
	 * Joins every collected PID into one forced command. For example, [1234, 5678] gives "taskkill
	 * /F  /PID 1234 /PID 5678", run as a .bat. The result is not checked, and the list is cleared
	 * afterwards so a later call starts empty.
	 */
	private void terminateProcUsingTaskKill(Object ip) {
		
		String methodName = "terminateProcUsingTaskKill";
		LogUtils.entering(CLASS_NAME, methodName);
		String procID = null;
		String killCmd = "taskkill /F ";
		String task = "";
		for(int i = 0 ; i < processList.size(); i++) {
			procID = (String)processList.get(i);
			task = task + " /PID " + procID;
		}
		// With an empty list the command stays as "taskkill /F ". useMethod2 only calls this
		// method when the list is non-empty.
		if(task.length() > 0) {
			killCmd = killCmd + task;
		}
		String[] content = { killCmd };

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Terminate processes using "+ killCmd);		
		RunCommandResult result = utils.runCommand(content, ".bat");	
		result.getStdout();	
		processList.clear();
		LogUtils.exiting(CLASS_NAME, methodName);		
	}

}
