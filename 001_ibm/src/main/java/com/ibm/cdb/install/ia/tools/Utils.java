/*
 * Checks whether a user account exists on the host. It writes a temporary script, VBScript on
 * Windows and sh elsewhere, then runs it through ExecSupport with the user id as the only argument
 * and treats return value 0 as valid. createFile and addExecPerm are the shared helpers: the Unix
 * path needs both, while the Windows path runs its script through cscript without changing
 * permissions.
 */
package com.ibm.cdb.install.ia.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class Utils {
	
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Software\n" +
		"5724-M19\n" +
		"(C)Copyright Acme Software 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	public static boolean isValidUser(String userid) throws Exception {
	    if (OSInfo.isWindows())
		    return isValidWindowsUser(userid);
	    else
	        return isValidUnixUser(userid);
	}
	/**
	 * Windows Vista and Server 2008 hosts throw before any file is written. The script first
	 * searches local accounts, then the default domain read from the registry. Names are compared
	 * without regard to case, and the script exits with 0 when a match is found and 1 otherwise.
	 */
	private static boolean isValidWindowsUser(String userid) throws Exception {
		if (OSInfo.isWindowsVista()){
			throw new Exception("User validation on Windows Vista is not supported");
		}
		// the user id is passed to the script as its first argument
		String[] win = {"Dim strComputer, strUser, strDomain",
						"Set objShell=WScript.CreateObject(\"Wscript.Shell\")", 
						"strComputer=\".\"",
						"strUser=WScript.Arguments(0)",
						"Set objWMIService = GetObject(\"winmgmts:\\\\\" & strComputer & \"\\root\\CIMV2\")",
						"Set colItems = objWMIService.ExecQuery(\"SELECT * FROM Win32_UserAccount Where LocalAccount=True And Name='\" & strUser & \"'\")",
						"valid = 1",
						"For Each objItem in colItems",
						"   If lcase(objItem.Name) = lcase(strUser) Then",
						"     valid=0",
						"     wscript.echo \"Valid User \" & strUser",
						"     Wscript.Echo \"Domain: \" & objItem.Domain",
						"     Wscript.Echo \"Disabled: \" & objItem.Disabled",
						"     Wscript.Echo \"Local Account: \" & objItem.LocalAccount",
						"     Wscript.Echo \"Lockout: \" & objItem.Lockout",
						"     Wscript.Echo \"Status: \" & objItem.Status",
						"     Wscript.Echo",
						"   End if",
						"Next",
						"If valid = 1 Then",
						"  'must be on domain server",
						"   strDomain=objShell.RegRead(\"HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Winlogon\\DefaultDomainName\")",
						"   Wscript.Echo \"Domain: \" & strDomain",
						"   Set colItems = objWMIService.ExecQuery(\"SELECT * FROM Win32_UserAccount Where Domain='\" & strDomain & \"' And Name='\" & strUser & \"'\")",
						"   For Each objItem in colItems",
						"      If lcase(objItem.Name) = lcase(strUser) Then",
						"         valid=0",
						"         wscript.echo \"Valid User \" & strUser",
						"         Wscript.Echo \"Domain: \" & objItem.Domain",
						"         Wscript.Echo \"Disabled: \" & objItem.Disabled",
						"         Wscript.Echo \"Local Account: \" & objItem.LocalAccount",
						"         Wscript.Echo \"Lockout: \" & objItem.Lockout",
						"         Wscript.Echo \"Status: \" & objItem.Status",
						"         Wscript.Echo",
						"       End if",
						"   Next",
						"End if",
						"If valid = 1 Then",
						"  wscript.echo \"Invalid User \" & strUser",
						"End if",
						"wscript.quit valid"
			};
		File f = createFile(win, ".vbs");
		// "//nologo" keeps cscript from printing its banner, so the output holds only what the
		// script echoes.
		ExecSupport es = new ExecSupport(new String[] {"cscript", "//nologo", f.getAbsolutePath(), userid});
		es.executeCommand();
		return es.getReturnValue() == 0;
	}
	/**
	 * The generic script reads passwd through getent and falls back to /etc/passwd when getent
	 * fails. Its pattern "^id:" must match the whole first field, so "db2" matches "db2:x:..." but
	 * not "db2inst1:x:...".
	 */
	private static boolean isValidUnixUser(String userid) throws IOException,
			InterruptedException {
		// the user id is passed to the script as its first argument
		String[] otherUnix = {"#!/bin/sh", 
                              "localgetent()", 
                              "(", 
                              "   getent $1 2>/dev/null", 
                              "   if [ $? -ne 0 ]",
                              "   then", 
                              "      cat /etc/$1", 
                              "   fi", 
                              ")",
                              "if localgetent passwd |grep \"^$1:\" >/dev/null",
                              "then",
                              "   echo 0",
                              "   exit 0",
                              "else",
                              "   echo 1",
                              "   exit 1",
                              "fi"};
		// On AIX the id must equal the user-name field of a line of the lsuser output.
		String[] aix = {"#!/bin/sh",
                        "if lsuser -a ALL |cut -d' ' -f1 |grep -x \"$1\" >/dev/null",
                        "then",
                        "   echo 0",
                        "   exit 0",
                        "else",
                        "   echo 1",
                        "   exit 1",
                        "fi"};
		String[] content = null;
		// AIX uses the lsuser-based script; every other non-Windows system gets the getent-based
		// one.
		if (OSInfo.getOSInfo() == OSInfo.OSType.AIX)
			content = aix;
		else
			content = otherUnix;
		File cmdFile = Utils.createFile(content, ".sh");
		//Run the command
		addExecPerm(cmdFile);
		ExecSupport es = new ExecSupport(new String[] {cmdFile.getAbsolutePath(), userid});
		es.executeCommand();
		return es.getReturnValue() == 0;
	}
	
	
	
	/**
	 * Creates a new file in the default temporary directory named with prefix "taddm_" and the
	 * given suffix, and marks it for deletion when the JVM exits. Each array element is written as
	 * one UTF-8 line.
	 */
	public static File createFile(String[] content, String suffix) throws IOException{
		File f = null;
		PrintWriter pwriter = null;
		try {
			f = File.createTempFile("taddm_", suffix);
			f.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(f);
			OutputStreamWriter osw = new OutputStreamWriter(fos,"UTF-8");
			pwriter = new PrintWriter(osw);
			for (int i=0; i<content.length; i++){
				pwriter.println(content[i]);
			}

		} finally{
			if (pwriter!=null){
				pwriter.flush();
				pwriter.close();
			}
		}
		return f;
	}
	
	public static int addExecPerm(File file) throws InterruptedException{
		int rc = 0;
		if (!OSInfo.isWindows()) {
			// Mode 500 gives the owner read and execute rights only, which is enough to run the
			// script. On Windows nothing runs and 0 is returned; elsewhere the result of
			// executeCommand is returned.
			String[] cmd = {"chmod", "500", file.getAbsolutePath()};
			ExecSupport es = new ExecSupport(cmd);
			rc = es.executeCommand();
		}
		return rc;
	}

}
