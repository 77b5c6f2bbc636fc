/*
 * Runs an external command as an InstallAnywhere custom action. The command, its comma-separated
 * arguments, extra environment entries, working directory and output files all come from installer
 * variables. install and uninstall both pass the proxy to execute, which builds a helper over it,
 * calls runCommand and copies the exit code into the variable named by the exit-code variable.
 * runCommand starts the process and two StatusUpdater threads, which drain stdout and stderr into
 * their files while the caller waits for the process. After every run, failed or not, the input
 * variables are reset to their defaults.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.SystemEnvironment;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * One instance holds the helper, the debug flag and the process across execute and the getters, so
 * the getters and status messages only work after execute has set iaHelper.
 */
public class CMDBExecProcess extends CustomCodeAction {
    private static final String COPYRIGHT = "\n\n" + "Licensed Materials - " + "Property of Acme\n"
            + "5724-M19\n" + "(C)Copyright Acme Corporation 2006.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    private static final String CLASS_NAME = CMDBExecProcess.class.getName();

    private static final String ACTION_MSG = "ACTION_MSG";

    private static final String START = "START";



    /**
     * These hold the names of the installer variables this action reads, not their values;
     * resetVariables writes them back to empty, except ignoreStderr, which becomes "false".
     */
    private String STDOUT_DESTINATION = "CMDBExecProcess.stdOutDestination";
    private String STDERR_DESTINATION = "CMDBExecProcess.stdErrDestination";
    private String EXIT_CODE_VARIABLE_ID = "CMDBExecProcess.exitCodeVariableId";
    private String IGNORE_STDERR = "CMDBExecProcess.ignoreStderr";
    private String WORKING_DIR = "CMDBExecProcess.workingDir";
    private String COMMAND = "CMDBExecProcess.command";
    private String ARGUMENTS = "CMDBExecProcess.arguments";
    private String ENVIRONMENT = "CMDBExecProcess.environment";

    /**
     * Holds the cdb.debug system property, read again on each execute; only "true", ignoring case
     * and surrounding spaces, turns on logging of arguments, environment entries and output lines.
     */
    private String debug = null;

    /**
     * These are the process pipes kept after exec; each one is handed to its own StatusUpdater,
     * which closes it when reading ends.
     */
    protected InputStream inputStream;
    protected InputStream errorStream;
    private Process p;

    /**
     * Set by execute from the proxy; every getter reads through it, so calling one before execute
     * dereferences null.
     */
    IAHelperClass iaHelper = null;

    /**
     * Copies one process pipe line by line into a UTF-8 file and records whether any line arrived.
     * Running one thread per pipe keeps the child from stalling on a full pipe buffer while
     * waitFor blocks.
     */
    class StatusUpdater extends Thread {
        private final String CLASS_NAME = StatusUpdater.class.getName();
        private InputStream stream = null;
        private String destination;
        private File destFile = null;
        /**
         * Cleared by the first line read, even a line held back for mentioning a password, so
         * hasData can report output that never reached the file.
         */
        private boolean isEmpty = true;
        private boolean writeToFile = false;

        public boolean hasData() {
            return !isEmpty;
        }

        /**
         * destFile is assigned only inside writeData, and only when a destination was given.
         */
        public String getFileLocation() {
            return destFile.getAbsolutePath();
        }

        public StatusUpdater(InputStream stream, String destination) {
            this.stream = stream;
            this.destination = destination;
        }

        public void run() {

            String methodName = "run";
            LogUtils.entering(CLASS_NAME, methodName);

            // Only the last directory level is created, since mkdir makes no missing ancestors:
            // for "/tmp/logs/out.txt" it makes "/tmp/logs/" only if "/tmp" exists. Its result is
            // not checked, so a failure shows up later when the file is opened.
            if ((destination != null) && (destination.length() > 0)) {
                int index = destination.lastIndexOf(File.separator);
                if (index != -1) {
                    File checkDir = new File(destination.substring(0, index + 1));
                    if (!checkDir.isDirectory()) {
                        checkDir.mkdir();
                    }
                }

                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "new StatusUpdater thread started");
                writeToFile = true;
            } else {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                        "StatusUpdater: destination is null, writing not started.");
            }
            // writeData runs even without a destination, so the pipe is still drained and hasData
            // still tracks output.
            writeData();

            LogUtils.exiting(CLASS_NAME, methodName);

        }

        private void writeData() {
            String methodName = "writeData";
            LogUtils.entering(CLASS_NAME, methodName);
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            PrintWriter pWriter = null;

            if (writeToFile) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "writeData(): destination: " + destination);
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "creating PrintWriter");
                // If opening the file fails, pWriter stays null and the error is logged, but the
                // pipe is still read to the end without writing.
                try {
                    destFile = new File(destination);
                    fos = new FileOutputStream(destFile);
                    osw = new OutputStreamWriter(fos, "UTF-8");
                    pWriter = new PrintWriter(osw);
                } catch (IOException e) {
                    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
                }
            }

            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "creating BufferedReader");
            // Reads with the platform default charset, while the file is written as UTF-8.
            BufferedReader bReader = new BufferedReader(new InputStreamReader(stream));
            String line = null;

            try {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "starting loop to read pipe");
                // Loops until the process closes its end of the pipe, which normally happens when
                // it exits.
                while ((line = bReader.readLine()) != null) {
                    isEmpty = false;
                    // don't log or write anything with a password in the line
                    if (debug != null && debug.trim().equalsIgnoreCase("true")
                            && line.toLowerCase().indexOf("password") < 0) {
                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "writeData(): data read from pipe: " + line);
                    }
                    // The password check compares in lower case, so lines with "Password" or
                    // "PASSWORD" are also kept out of the file.
                    if (writeToFile && line.toLowerCase().indexOf("password") < 0 && pWriter != null) {
                        pWriter.print(line);
                        pWriter.println();

                    }
                }
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "finished reading pipe");

            } catch (IOException e) {
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
            } finally {
                try {
                    // Closing the writer flushes the buffered lines into the file; without it the
                    // file could be left short.
                    if (pWriter != null) {
                        pWriter.close();
                    }
                    bReader.close();
                    stream.close();
                } catch (IOException e) {
                    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
                }
            }
            LogUtils.exiting(CLASS_NAME, methodName);
        }
    }

    /**
     * Resets all variables
     * 
     * @param proxy
     *            is an object reference.
     * 
     */
    private void resetVariables(Object proxy) {
        ((VariableAccess) proxy).setVariable(this.STDOUT_DESTINATION, "");
        ((VariableAccess) proxy).setVariable(this.STDERR_DESTINATION, "");
        ((VariableAccess) proxy).setVariable(this.EXIT_CODE_VARIABLE_ID, "");
        ((VariableAccess) proxy).setVariable(this.IGNORE_STDERR, "false");
        ((VariableAccess) proxy).setVariable(this.WORKING_DIR, "");
        ((VariableAccess) proxy).setVariable(this.COMMAND, "");
        ((VariableAccess) proxy).setVariable(this.ARGUMENTS, "");
        ((VariableAccess) proxy).setVariable(this.ENVIRONMENT, "");
    }

    /**
     * Called by the InstallAnywhere Runtime during installation.
     * 
     * @param proxy
     *            is an object reference.
     */
    public void install(InstallerProxy proxy) {

        String methodName = "install";
        LogUtils.entering(CLASS_NAME, methodName);

        try {
            // execute throws when a required variable is unset; the exception is logged here, and
            // install returns normally.
            execute(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        } finally {
            // Runs in finally so every run, failed or not, leaves the variables at their defaults
            // for the next use of this action.
            this.resetVariables(proxy);
        }

        LogUtils.exiting(CLASS_NAME, methodName);

    }

    /**
     * Called by the InstallAnywhere Runtime during uninstallation.
     * 
     * @param proxy
     *            is an object reference.
     */
    public void uninstall(UninstallerProxy proxy) {
        String methodName = "uninstall";
        LogUtils.entering(CLASS_NAME, methodName);

        try {
            execute(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        } finally {
            this.resetVariables(proxy);
        }

        LogUtils.exiting(CLASS_NAME, methodName);

    }

    /**
     * Reads ACTION_MSG through the helper built in execute.
     */
    public String getInstallStatusMessage() {
        return iaHelper.getIASubVariable(ACTION_MSG);
    }

    public String getUninstallStatusMessage() {
        return iaHelper.getIASubVariable(ACTION_MSG);
    }

    public void execute(Object proxy) throws Exception {
        String methodName = "execute";
        LogUtils.entering(CLASS_NAME, methodName);

        int returnValue = -1;

        // Read on every execute, so a changed property takes effect on the next run.
        debug = System.getProperty("cdb.debug");
        iaHelper = new IAHelperClass((VariableAccess) proxy);

        // Any exception from runCommand skips the exit-code step below and goes to the caller.
        returnValue = runCommand();

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "exit value: " + returnValue);

        String exitCodeVariableId = iaHelper.getIASubVariable(EXIT_CODE_VARIABLE_ID);
        // The exit code is stored only when a variable name was given: for name "RC" and exit 3,
        // RC becomes "3". An exec failure or an interrupted wait stores -1.
        if (exitCodeVariableId != null && exitCodeVariableId.trim().length() > 0) {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Set exit code variable " + exitCodeVariableId
                    + " to value " + returnValue);
            iaHelper.setIAVariable(exitCodeVariableId, String.valueOf(returnValue));
        }

        LogUtils.exiting(CLASS_NAME, methodName);

    }

    public int runCommand() throws Exception {
        String methodName = "runCommand";
        LogUtils.entering(CLASS_NAME, methodName);

        // The return value of the command, coming from the exit code
        int returnValue = -1;

        // The individual argument to the command line
        String arg = null;
        // The individual environment setting (homePath=/opt/ibm/homepath)
        String env = null;

        // Build the command line array
        String cmdArray[] = new String[getArguments().length + 1];
        // getCommand throws when the command is empty, before any process starts.
        cmdArray[0] = getCommand();
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command " + cmdArray[0]);
        // Arguments fill positions 1..n after the command, and tokens are trimmed, so "-a, b ,c"
        // gives [cmd, -a, b, c]. A comma cannot appear inside one argument, and empty tokens such
        // as in "a,,b" are dropped. getArguments is called anew on each pass and splits the
        // variable again.
        for (int i = 1; i < cmdArray.length; i++) {
            arg = getArguments()[i - 1];
            cmdArray[i] = arg;
            if ((debug != null) && (debug.trim().equalsIgnoreCase("true"))) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "CMD " + i + ": " + cmdArray[i]);
            }
        }

        // Get the System environment into an ArrayList
        ArrayList sysEnv = new ArrayList(SystemEnvironment.getAsArrayList());

        // Add the selected environment to it
        for (int i = 0; i < getEnvironment().length; i++) {
            // Extra entries such as "A=1,B=2" are appended after the whole current environment, so
            // the child gets both.
            env = getEnvironment()[i];
            sysEnv.add(env);
            if ((debug != null) && (debug.trim().equalsIgnoreCase("true"))) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "ENV " + i + ": " + sysEnv.get(sysEnv.size() - 1));
            }
        }

        String environmentArry[] = null;

        // exec only accepts a String array
        if (!sysEnv.isEmpty()) {
            // The array stays null only when both the system environment and the extra list are
            // empty; Runtime.exec treats a null environment as inheriting the parent's.
            environmentArry = new String[sysEnv.size()];
            sysEnv.toArray(environmentArry);
        }

        // Both destinations are read before the try block, so the exception for an unset one is
        // not caught by the IOException handler and leaves runCommand.
        String errDestination = getStdErrDestination();
        String outDestination = getStdOutDestination();
        try {
            // If the working directory is empty, do not set it
            if (getWorkingDir() == null || getWorkingDir().equals("")) {
                if (environmentArry == null) {
                    p = Runtime.getRuntime().exec(cmdArray);
                } else {
                    p = Runtime.getRuntime().exec(cmdArray, environmentArry);
                }
            } else {
                // With a working directory set, the environment array is passed as is, null or
                // not.
                p = Runtime.getRuntime().exec(cmdArray, environmentArry, new File(getWorkingDir()));
            }

            // Get the output and error streams from the process
            errorStream = p.getErrorStream();
            inputStream = p.getInputStream();

            // Both destinations are required; an unset one has thrown before the process started.
            StatusUpdater readErrorStream = new StatusUpdater(errorStream, errDestination);
            Thread readInputStream = new StatusUpdater(inputStream, outDestination);

            // start reading from stdout and stderr destinations
            readInputStream.start();
            readErrorStream.start();

            // An interrupt during waitFor leaves returnValue at -1; an interrupt during a join
            // keeps the exit code already read.
            try {
                // wait for process to complete
                returnValue = p.waitFor();
                // after process completes, wait for stdout and stderr threads to
                // complete...
                // set maximum wait time in milliseconds
                readErrorStream.join(5000);
                // Each join waits at most five seconds; if a reader is still busy, hasData below
                // reflects only the lines read so far.
                readInputStream.join(5000);
            } catch (InterruptedException ie) {
                // We waited as long as we could.. END
            }

            // If the command returned exit 0 but wrote to stderr and ignoreStderr
            // is not set, report it; on Windows send back -11111
            if ((returnValue == 0) && (readErrorStream.hasData()) && (!getIgnoreStderr())) {
                // Example: exit 0, one stderr line and ignoreStderr "no" is logged here;
                // runCommand then returns -11111 on Windows and 0 elsewhere.
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "STDERR stream is not empty. Verify file: "
                        + readErrorStream.getFileLocation());
                if (OSInfo.isWindows()) {
                    returnValue = -11111;
                }
            }

            // Logged at SEVERE level, although it only notes the setting.
            if (getIgnoreStderr()) {
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Ignore stderr is set to true.");
            }

        } catch (IOException e) {
            // An exec failure, such as a missing program or a working directory that does not
            // exist, is printed and logged, and runCommand returns -1.
            e.printStackTrace();
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
        }

        LogUtils.exiting(CLASS_NAME, methodName, String.valueOf(returnValue));
        return returnValue;
    }

    public String getCommand() throws Exception {
        String value = iaHelper.getIASubVariable(COMMAND);

        if (value == null || value.equals("")) {
            throw new Exception(COMMAND + " is not set");
        }

        return value;
    }

    /**
     * Splits ARGUMENTS on commas and trims each token; countTokens sizes the array, so the loop
     * fills it exactly.
     */
    public String[] getArguments() {

        String args = iaHelper.getIASubVariable(ARGUMENTS);

        StringTokenizer tokens = new StringTokenizer(args, ",");
        String retValues[] = new String[tokens.countTokens()];

        int counter = 0;
        while (tokens.hasMoreTokens()) {
            retValues[counter] = tokens.nextToken().trim();
            counter++;
        }

        return retValues;
    }

    /**
     * Splits ENVIRONMENT the same way as getArguments; each token is expected as NAME=value and is
     * passed on unchecked.
     */
    public String[] getEnvironment() {

        String args = iaHelper.getIASubVariable(ENVIRONMENT);

        StringTokenizer tokens = new StringTokenizer(args, ",");
        String retValues[] = new String[tokens.countTokens()];

        int counter = 0;
        while (tokens.hasMoreTokens()) {
            retValues[counter] = tokens.nextToken().trim();
            counter++;
        }

        return retValues;
    }

    /**
     * Returns the raw value; runCommand treats null or "" as no working directory.
     */
    public String getWorkingDir() {
        return iaHelper.getIASubVariable(WORKING_DIR);
    }

    /**
     * Only "true" or "yes", ignoring case, count as set; any other value, null included, means
     * stderr output is reported.
     */
    public boolean getIgnoreStderr() {
        String state = iaHelper.getIASubVariable(IGNORE_STDERR);

        if ((state != null) && (state.equalsIgnoreCase("true") || state.equalsIgnoreCase("yes"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Throws for null or ""; a value of only spaces passes and becomes a file name.
     */
    public String getStdOutDestination() throws Exception {
        String value = iaHelper.getIASubVariable(STDOUT_DESTINATION);

        if (value == null || value.equals("")) {
            throw new Exception(STDOUT_DESTINATION + " is not set");
        }

        return value;
    }

    public String getStdErrDestination() throws Exception {
        String value = iaHelper.getIASubVariable(STDERR_DESTINATION);

        if (value == null || value.equals("")) {
            throw new Exception(STDERR_DESTINATION + " is not set");
        }

        return value;
    }

    /**
     * Throws when the variable is empty, like the other checked getters; execute reads the
     * variable directly and skips storing when it is blank, rather than throwing.
     */
    public String getExitCodeVariableId() throws Exception {
        String value = iaHelper.getIASubVariable(EXIT_CODE_VARIABLE_ID);

        if (value == null || value.equals("")) {
            throw new Exception(EXIT_CODE_VARIABLE_ID + " is not set");
        }

        return value;
    }

}
