/*
 * Lists running processes by building a short script, running it through a Utils made from the
 * proxy, and returning what the script prints. The two Windows methods build a VBScript that asks
 * WMI for Win32_Process entries with a given name, and getWinJavaProcs keeps only those whose
 * executable path matches. The Unix method picks a ps pipeline by the platform that OSInfo reports
 * and returns the printed process ids. Each method returns an empty string when the script exits
 * with a non-zero value.
 */
package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.logging.Level;

/**
 * Retrieve Java process running inside some specific folder
 *
 */
public class RuntimeProcessUtil {

	private static final String CLASS_NAME = RuntimeProcessUtil.class.getName();

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
		+ "5724-M19\n(C)Copyright Example Corp 2006.\nAll Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
		+ "Contract with Example Corp.\n\n";

	/**
	 * Message catalog keys. Their looked-up text becomes the labels in each echoed line, such as
	 * "<id label>:  1234, <name label>: java.exe".
	 */
	private static final String PROCESS_ID = "PROCESS_ID";
	private static final String PROCESS_NAME = "PROCESS_NAME";
	
	/**
	 * Get the processes with the given name whose executable path equals the
	 * given path (Windows).
	 * 
	 * @param proxy
	 * @param procPath
	 * @param procName
	 * @return
	 */
	public static String getWinJavaProcs(Object proxy,String procPath,String procName) {

		String methodName = "getWinJavaProcs";
		LogUtils.entering(CLASS_NAME, methodName);

		String path = procPath;
		
		// The labels are resolved in Java and written into the script text, so the echoed output
		// already carries the catalog's wording.
		String processIDLabel = MessageCatalog.getMessage(PROCESS_ID);
		String processNameLabel = MessageCatalog.getMessage(PROCESS_NAME);
		// The name is wrapped in single quotes inside the VBScript string, so the query reads Name
		// = 'java.exe'. LCase on both sides makes the full executable path comparison ignore case,
		// but it must still match the whole path, not a prefix.
		String[] content = { "Dim path, objWMIService, objProcess, processes, strComputer, processName",
							"path =\"" + path + "\"",
							"processName=\"'"+procName+"'\"",
							"strComputer = \".\"",
							"Set objWMIService = GetObject(\"winmgmts:\" _",
							"   & \"{impersonationLevel=impersonate}!\\\\\" _",
							"   & strComputer & \"\\root\\cimv2\")",
							"Set processes = objWMIService.ExecQuery _",
							"   (\"Select * from Win32_Process Where Name = \" & processName)",
							"For Each objProcess in processes",
							"   If LCase(objProcess.ExecutablePath) = LCase(path) Then",
							"      WScript.Echo \""+processIDLabel+":  \" & objProcess.ProcessId & \", "+processNameLabel+": \" & objProcess.Name",
							"      'Set childrenProc = objWMIService.ExecQuery _",
							"      '  (\"Select * from Win32_Process Where ParentProcessId = \" & objProcess.ProcessId)",
							"      'For Each childProc in childrenProc",
							"         'WScript.Echo \" Process Name: \" & childProc.Name",
							"      '   WScript.Echo \" \" & childProc.ExecutablePath",
							"         'childProc.Terminate()",
							"      'Next",
							"      'objProcess.Terminate()",
							"   End If",
							"Next" };

		Utils utils = new Utils(proxy);
		// The lines are handed to runCommand together with the ".vbs" suffix. The result carries
		// the exit value and stdout used below.
		RunCommandResult result = utils.runCommand(content, ".vbs");
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: "
				+ result.getStdout());
		String stdout = "";
		// With a non-zero exit the caller gets "", the same as when no process matched. Stdout has
		// already been logged above in either case.
		if (result.getReturnValue() == 0) {
			stdout = result.getStdout();
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		return stdout;
	}

	/**
	 * Get the processes with the given name running currently
	 * 
	 * @param proxy
	 * @param procName
	 * @return
	 */
	public static String getJServiceProc(Object proxy,String procName) {
		String methodName = "getJServiceProc";
		LogUtils.entering(CLASS_NAME, methodName);

		String processIDLabel = MessageCatalog.getMessage(PROCESS_ID);
		String processNameLabel = MessageCatalog.getMessage(PROCESS_NAME);
		

		String name = procName;

		// Same WMI query as getWinJavaProcs without the path test, so each process with this name
		// is echoed, whatever its location.
		String[] content = { "Dim path, objWMIService, objProcess, processes, strComputer, processName",
							"processName=\"'"+name+"'\"",
							"strComputer = \".\"",
							"Set objWMIService = GetObject(\"winmgmts:\" _",
							"   & \"{impersonationLevel=impersonate}!\\\\\" _",
							"   & strComputer & \"\\root\\cimv2\")",
							"Set processes = objWMIService.ExecQuery _",
							"   (\"Select * from Win32_Process Where Name = \" & processName)",
							"For Each objProcess in processes",
							"   WScript.Echo \""+processIDLabel+":  \" & objProcess.ProcessId & \", "+processNameLabel+": \" & objProcess.Name",
							"   'WScript.Echo \" Terminated process\"",
							"   'WScript.Echo \" Process Name: \" & objProcess.Name",
							"   'WScript.Echo \" Process Path: \" & objProcess.ExecutablePath",
							"   'WScript.Echo \" \"",
							"   'Set childrenProc = objWMIService.ExecQuery _",
							"   '     (\"Select * from Win32_Process Where ParentProcessId = \" & objProcess.ProcessId)",
							"   'For Each childProc in childrenProc",
							"      'WScript.Echo \" Terminated child process\"",
							"   '   WScript.Echo \" Process Name: \" & childProc.Name",
				            "   '   WScript.Echo \" Process Path: \" & childProc.ExecutablePath",
							"      'childProc.Terminate()",
							"   'Next",
							"   'objProcess.Terminate()",
							"Next" };

		Utils utils = new Utils(proxy);
		RunCommandResult result = utils.runCommand(content, ".vbs");
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, result
				.getStdout());
		String stdout = "";
		if (result.getReturnValue() == 0) {
			stdout = result.getStdout();
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		return stdout;
	}

	/**
	 * Get the ids of all jvm processes started from the JDK under the given
	 * home directory (Unix).
	 * 
	 * @param proxy
	 * @param collationHome
	 * @return
	 */
	public static String getUnixJavaProcs(Object proxy,String collationHome) {

		String methodName = "getUnixJavaProcs";
		LogUtils.entering(CLASS_NAME, methodName);

		// Set only for AIX, Solaris and Linux. For any other value from OSInfo it stays null when
		// passed to runCommand.
		String[] content = null;

		// 2 = AIX, 3 = Solaris, 4 = Linux
		if (OSInfo.getOSInfo() == OSInfo.AIX) {
			// grep matches the java binary under
			// collationHome/external/jdk-1.5.0-<anything>/bin/java. grep -v grep drops the grep
			// line itself, cut keeps the first 80 columns, and awk prints column 1, which is the
			// PID in this ps output.
			content = new String[] { "#/bin/sh",
					"ps gwwww | grep \""+collationHome+"/external/jdk-1.5.0-.*/bin/java\" | grep -v grep | cut -c1-80 | awk '{print $1}'" };

		} else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
			content = new String[] {"#/bin/sh",
									"/usr/ucb/ps axw |egrep -i \""+collationHome+"/external/jdk-1.5.0-.*/bin/java\" |grep -v grep |cut -c1-80 | awk '{print $1}'" };

		} else if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			// ps -f output starts with the user column, so the PID is the second field, hence $2
			// here rather than $1. collationHome sits inside a grep pattern, so any regex
			// characters in it are interpreted.
			content = new String[] { "#/bin/sh", "ps -eeeewwwwf |grep -i \""+collationHome+"/external/jdk-1.5.0-.*/bin/java\" |grep -v grep |cut -c1-80 |awk '{print $2}'" };
		}
		
		Utils utils = new Utils(proxy);
		RunCommandResult result = utils.runCommand(content, ".sh");
		String stdout = "";
		if (result.getReturnValue() == 0) {
			stdout = result.getStdout();
		}
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: "
				+ stdout);

		LogUtils.exiting(CLASS_NAME, methodName);
		// trim strips the trailing newline. Several PIDs stay separated by newlines, such as
		// "1234\n5678".
		return stdout.trim();
	}
}
