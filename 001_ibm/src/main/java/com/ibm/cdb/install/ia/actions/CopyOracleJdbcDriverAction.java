package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * This class is used to copy Oracle JDBC driver to the specified location
 */
public class CopyOracleJdbcDriverAction extends CustomCodeAction {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Widgets\n5724-M19\n(C)Copyright Acme Widgets 2006.\n" +
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.\n\n";

    private static final String CLASS_NAME = CopyOracleJdbcDriverAction.class.getName();

    /**
     * Paths relative to USER_INSTALL_DIR, written with '/' and converted to '\' on Windows.
     */
    private static final String [] relativeDest = {
    	"/dist/lib/jdbc/oracle-jdbc-9.2.jar",
    	"/dist/deploy-tomcat/birt-viewer/WEB-INF/lib/oracle-jdbc-9.2.jar",
    	"/dist/deploy-tomcat/reports/WEB-INF/lib/oracle-jdbc-9.2.jar",
    	"/dist/deploy-tomcat/birt-viewer/WEB-INF/platform/plugins/org.eclipse.birt.report.data.oda.jdbc_2.2.1.r22x_v20070919/drivers/oracle-jdbc-9.2.jar"
    };

    private IAHelperClass iaHelper = null;

    /**
     * Called by the installer to initiate install actions
     * @param ip the installer proxy (required for Installshield APIs)
     */
    public void install(InstallerProxy ip) {
    	final String method = "install";
    	LogUtils.entering(CLASS_NAME, method);

    	try {
    		iaHelper = new IAHelperClass(ip);
    		copy(ip);
     	} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
					ex.getMessage(), ex);
			if (iaHelper != null) {
				iaHelper.setIAVariable("INSTALL_ERROR", "true");
			}
		}

    	LogUtils.exiting(CLASS_NAME, method);
    }

    /**
     * Called by the installer to initiate uninstall actions
     * @param up the uninstaller proxy (required for Installshield APIs)
     */
    public void uninstall(UninstallerProxy up) {
    }

    /**
     * Returns a status message for the install process
     * @return string representing the status message
     */
    public String getInstallStatusMessage() {
        return "";
    }

    /**
     * Returns a status message for the uninstall process
     * @return string representing the status message
     */
    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * execute method, invoke this method to run this action
     *
     * @param ia either InstallerProxy or UninstallerProxy
     * @throws Exception if any error happens
     */
    public void copy(Object ia) throws Exception {
    	final String method = "copy";
    	LogUtils.entering(CLASS_NAME, method);

    	String src = iaHelper.getIASubVariable("ORACLE_JDBC_DRIVER_PATH");
    	String dest = null;

    	// Windows copies directly. Elsewhere a shell script does the copies, so each file can be
    	// chowned to RUN_AS_USER.
    	if (OSInfo.isWindows()) {
    		src = src.replace('/', '\\');
    		for (int i=0; i < relativeDest.length; i++) {
    			dest = iaHelper.getIASubVariable("USER_INSTALL_DIR") +
    			   relativeDest[i];
    			dest = dest.replace('/', '\\');
				// An existing destination is never overwritten. Each of the four paths is checked
				// on its own.
				if (FileSupport.fileExists(dest)) {
					LogUtils.logp(Level.WARNING, CLASS_NAME, method,
							"File exists: " + dest);
				} else {
    	    		if (FileSupport.fileExists(src)) {
    	    			FileSupport.copyFile(src, dest, false);
    	    		} else {
    					LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
    							"File not found " + src);
    					// A missing source flags INSTALL_ERROR once per destination and does not
    					// stop the install.
    					iaHelper.setIAVariable("INSTALL_ERROR", "true");
    	    		}
				}
    		}
    	} else {
    		ArrayList list = new ArrayList();
    		list.add("#!/bin/sh");
    		list.add("USER=" + shellQuote(iaHelper.getIASubVariable("RUN_AS_USER")));
    		list.add("RC=0");
    		// Falls back to reading /etc/passwd when getent fails or is absent.
    		list.add("localgetent()");
    		list.add("{");
    		list.add("  getent $1 2>/dev/null");
    		list.add("  if [ $? -ne 0 ]; then");
    		list.add("     cat /etc/$1");
    		list.add("  fi");
    		list.add("}");
            // The "^$USER:" anchor matches the whole first field, so user "db" does not match a
            // "db2inst1" line.
            list.add("if localgetent passwd | grep \"^$USER:\" >/dev/null");
            list.add("then");
            // Field 4 of a passwd entry is the user's primary group id, used by chown below.
            list.add("   GROUP=`localgetent passwd | grep \"^$USER:\" | awk -F: '{print $4}'`");
    		list.add("else");
    		// An unknown user stops the script before any copy, and the non-zero exit flags
    		// INSTALL_ERROR.
    		list.add("   echo \"$USER does not exist\"");
    		list.add("   exit 1");
    		list.add("fi");

        	for (int i=0; i < relativeDest.length; i++) {
        		dest = iaHelper.getIASubVariable("USER_INSTALL_DIR") +
  			       relativeDest[i];
        		if (FileSupport.fileExists(dest)) {
        			LogUtils.logp(Level.WARNING, CLASS_NAME, method,
    			        "File exists: " + dest);
        		} else {
        			if (FileSupport.fileExists(src)) {
        				// The echo leaves a trace of each copy in the captured stdout.
        				list.add("echo " + shellQuote("cp " + src + " " + dest));
        			    list.add("cp " + shellQuote(src) + " " + shellQuote(dest) + " || RC=1");
        			    list.add("chmod 644 " + shellQuote(dest) + " || RC=1");
        			    list.add("chown $USER:$GROUP " + shellQuote(dest) + " || RC=1");
        			} else {
        				LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
			                "File not found " + src);
        				iaHelper.setIAVariable("INSTALL_ERROR", "true");
        			}
        		}
        	}
        	// The script's exit code is non-zero if any cp, chmod or chown above failed.
        	list.add("exit $RC");

    		String [] content = new String[list.size()];
    	    content = (String[])list.toArray(content);

            Utils utils = new Utils(ia);
            RunCommandResult cmdResult = utils.runCommand(content, ".sh");

    	    LogUtils.logp(Level.INFO, CLASS_NAME, method,
    	    	"Exit Code: " + cmdResult.getReturnValue());
    		LogUtils.logp(Level.INFO, CLASS_NAME, method,
    			"Stdout: " + cmdResult.getStdout());
    		LogUtils.logp(Level.INFO, CLASS_NAME, method,
        		"Stderr: " + cmdResult.getStderr());
    	    // Any non-zero script exit marks the whole install as failed through INSTALL_ERROR.
    	    if (cmdResult.getReturnValue() != 0) {
   				LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
			       "Failed to copy Oracle JDBC Driver");
   				iaHelper.setIAVariable("INSTALL_ERROR", "true");
    	    }
    	}

    	LogUtils.exiting(CLASS_NAME, method);
    }

    /**
     * Wraps a value in single quotes so the shell takes it literally.
     */
    private static String shellQuote(String value) {
    	// Each embedded quote closes, escapes and reopens. O'Neil becomes 'O'\''Neil'. Null
    	// becomes 'null'.
    	return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
