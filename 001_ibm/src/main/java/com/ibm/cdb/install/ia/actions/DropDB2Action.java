/*
 * Drops a DB2 database during install or uninstall by generating a small script that starts DB2
 * and then runs a drop helper, with the database name, user, password and node read from installer
 * variables. Both entry points build the helper objects, then pick the Windows or UNIX path. Each
 * path retries the script up to MAX_WAIT times, with a 30-second pause after each failure, and
 * stores the last exit code in DROP_DB2_DB_EXIT_CODE. It then removes its helper scripts unless
 * debug mode is on. Exceptions are logged and not rethrown.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.logging.Level;

/**
 * This class is used to drop DB2 databases
 * Instantiation of this class:
 * This class always instantiated only with No-ARG constructor.
 */
public class DropDB2Action extends CustomCodeAction {

    private static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Northwind Systems\n5724-M19\n"
            + "(C)Copyright Northwind Systems 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

    // The name of this class
    private static final String CLASS_NAME = DropDB2Action.class.getName();

    // maximum number of attempts to drop db if the command fails
    private static final int MAX_WAIT = 10;

    // iaHelper instance
    private IAHelperClass iaHelper = null;

    /**
     * Created together with iaHelper at the start of each entry point; both drop paths use it to
     * write and run the generated script.
     */
    private Utils utils = null;

    public DropDB2Action() {
    }

    /**
     * Entry point for running this class during install
     */
	 public void install(InstallerProxy installerProxy) {
        final String METHOD_NAME = "install";
        LogUtils.entering(CLASS_NAME, METHOD_NAME);
        try {
            // The helpers must exist before the OS branch, because both drop paths read variables
            // and run commands through them.
            iaHelper = new IAHelperClass(installerProxy);
            utils = new Utils(installerProxy);
            if (OSInfo.isWindows()) {
                dropDB2Win(installerProxy);
            } else {
                dropDB2Unix(installerProxy);
            }
        } catch (Exception e) {
            // Any exception, such as one from setFileExecutable on UNIX, is logged and swallowed,
            // so the installer goes on; DROP_DB2_DB_EXIT_CODE is then not set by this run.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, METHOD_NAME);
    }

    /**
     * Entry point for running this class during uninstall
     */
	public void uninstall(UninstallerProxy uninstallerProxy) {
        final String METHOD_NAME = "uninstall";
        LogUtils.entering(CLASS_NAME, METHOD_NAME);
        try {
            // initalize iaHelper instance
            iaHelper = new IAHelperClass(uninstallerProxy);

            // initialize Utils instance
            utils = new Utils(uninstallerProxy);

            // check if this is Windows or UNIX operating system
            if (OSInfo.isWindows()) {
                dropDB2Win(uninstallerProxy);
            } else {
                dropDB2Unix(uninstallerProxy);
            }
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, METHOD_NAME);
    }

    /**
     * Reads DB_NAME_TO_DROP through iaHelper, which stays null until install or uninstall has
     * created it, so this must be called after an entry point.
     */
    public String getInstallStatusMessage() {
        return MessageCatalog.getMessage("DROPPING_DB2_DB",
                                         iaHelper.getIASubVariable("DB_NAME_TO_DROP"));
    }

    public String getUninstallStatusMessage() {
        return MessageCatalog.getMessage("DROPPING_DB2_DB",
                                         iaHelper.getIASubVariable("DB_NAME_TO_DROP"));
    }

    private void dropDB2Win(Object proxy) {
        final String METHOD_NAME = "dropDB2Win";
        LogUtils.entering(CLASS_NAME, METHOD_NAME);
        String userInstallDir = iaHelper.getIASubVariable("USER_INSTALL_DIR");
        // Both paths are wrapped in quotes so that spaces in USER_INSTALL_DIR survive the batch
        // parser; db2cmd_run.bat gets the drop script and its arguments appended.
        String db2Cmd = "\"" + userInstallDir + "\\installLogs\\db2cmd_run.bat" + "\"";
        String dropCmd = "\"" + userInstallDir + "\\installLogs\\cdb_db2_drop.bat" + "\"";
        String cmd = db2Cmd + " " + dropCmd;
        // The generated batch runs db2start, then the drop with four escaped arguments, and exits
        // with the errorlevel so that runCommand sees the drop result.
        String content[] = {
                "@echo off", "db2start", cmd + " " +
                                         escapeBatchArg(iaHelper.getIASubVariable("DB_NAME_TO_DROP")) + " " +
                                         escapeBatchArg(iaHelper.getIASubVariable("DB_USER")) + " " +
                                         escapeBatchArg(iaHelper.getIASubVariable("DB_PASSWORD")) + " " +
                                         escapeBatchArg(iaHelper.getIASubVariable("DB_NODE_NAME")),
                "exit %errorlevel%"
        };
        // retVal starts at 1 so that the loop body runs at least once.
        int retVal = 1, waitCounter = 0;
        RunCommandResult cmdResult = null;
        LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, "Run command " + cmd);
        // A zero exit code ends the loop at once; a drop that keeps failing runs MAX_WAIT = 10
        // times and sleeps 30 s after each failure, including the last, which is 300 s of waiting
        // in all.
        while (retVal != 0 && waitCounter < MAX_WAIT) {
            cmdResult = utils.runCommand(content, ".bat");
            retVal = cmdResult.getReturnValue();
            String msg = "Drop DB2 exit code: " + retVal;
            LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
            msg = "Drop DB2 stderr: " + cmdResult.getStderr();
            LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
            msg = "Drop DB2 stdout: " + cmdResult.getStdout();
            LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
            if (retVal != 0) {
                waitCounter++;
                try {
                    Thread.sleep(30000);
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
        // Holds 0 on success, or the non-zero code of the tenth failed attempt.
        iaHelper.setIAVariable("DROP_DB2_DB_EXIT_CODE", String.valueOf(retVal));

        // In debug mode the helper scripts stay on disk for inspection.
        if (!Debug.isDebug()) {
            // the command paths are quoted for the batch file only
            deleteFile(db2Cmd.replace("\"", ""));
            deleteFile(dropCmd.replace("\"", ""));
        }
        LogUtils.exiting(CLASS_NAME, METHOD_NAME);
    }

    private void dropDB2Unix(Object proxy) throws Exception {
        final String METHOD_NAME = "dropDB2Unix";
        LogUtils.entering(CLASS_NAME, METHOD_NAME);
        String taddmDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR");
        String cmd = taddmDir + "/cdb_dropdb2.sh";
        // cdb_dropdb2.sh in TADDM_TEMP_DIR must be executable, because the wrapper runs it by
        // path; if this throws, no drop is attempted at all.
        utils.setFileExecutable(cmd);
        // The wrapper runs db2start as the database user through su, then runs the drop script and
        // exits with its status.
        String[] content = new String[]{
                "#!/bin/sh",
                "su - " + shellQuote(iaHelper.getIASubVariable("DB_USER")) + " -c \"db2start\"",
                shellQuote(cmd),
                "exit $?"
        };
        // The drop script gets its connection details as environment variables, not as
        // command-line arguments.
        String env[] = new String[]{"DBNAME=" + iaHelper.getIASubVariable("DB_NAME_TO_DROP"),
                "DBUSER=" + iaHelper.getIASubVariable("DB_USER"),
                "DBPASSWORD=" + iaHelper.getIASubVariable("DB_PASSWORD"),
                "DBNODE=" + iaHelper.getIASubVariable("DB_NODE_NAME"),
                "INSTHOME=" + iaHelper.getIASubVariable("DB2_HOME_DIR")
        };
        int retVal = 1, waitCounter = 0;
        RunCommandResult cmdResult = null;
        LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, "Run command " + cmd);
        while (retVal != 0 && waitCounter < MAX_WAIT) {
            cmdResult = utils.runCommand(content, env, ".sh");
            retVal = cmdResult.getReturnValue();
            String msg = "Drop DB2 exit code: " + retVal;
            LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
            msg = "Drop DB2 stderr: " + cmdResult.getStderr();
            LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
            msg = "Drop DB2 stdout: " + cmdResult.getStdout();
            LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
            if (retVal != 0) {
                waitCounter++;
                try {
                    Thread.sleep(30000);
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
        iaHelper.setIAVariable("DROP_DB2_DB_EXIT_CODE", String.valueOf(retVal));

        if (!Debug.isDebug()) {
            // Only the drop script is removed here; the generated wrapper is passed to runCommand,
            // and this method never refers to it again.
            deleteFile(cmd);
        }
        LogUtils.exiting(CLASS_NAME, METHOD_NAME);
    }

    /**
     * The caret is doubled first so that carets added by the later replacements are not doubled
     * again, and percent signs are doubled so they are not expanded. Example: a&b%c becomes
     * a^&b%%c. A null value becomes the text null through String.valueOf.
     */
    private static String escapeBatchArg(String value) {
        return String.valueOf(value).replace("^", "^^").replace("&", "^&")
                .replace("|", "^|").replace("<", "^<").replace(">", "^>")
                .replace("%", "%%");
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen). Example: it's becomes 'it'\''s'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * The result of delete is ignored, and a file that does not exist is simply skipped.
     */
    private void deleteFile(String fileName) {
        final String METHOD_NAME = "deleteFile";
        LogUtils.entering(CLASS_NAME, METHOD_NAME);
        File f = new File(fileName);
        if (f.exists()) {
            f.delete();
        }
        LogUtils.exiting(CLASS_NAME, METHOD_NAME);
    }

}
