package com.ibm.cdb.integration.itm;

import com.ibm.cdb.integration.itm.exception.CommandLengthException;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;
import com.ibm.cdb.integration.itm.interactor.ITMExtendedInteractor;
import com.ibm.cdb.integration.itm.interactor.ITMInteractor;
import com.ibm.cdb.integration.itm.util.Base64Codec;
import com.ibm.cdb.integration.itm.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Facade over one ITMExtendedInteractor. Every remote operation except doCmd, doPrintAgents and
 * doGetAgent first requires a successful login(...), otherwise it throws NotLoggedInException.
 */
public class ITMExtendedIntegration implements Constants {

    private ITMExtendedInteractor itmInteractor = null;

    /**
     * Static, so every constructor call replaces the logger and its level for all instances of
     * this class.
     */
    private static Logger log = null;

    /**
     * Set only from the interactor's init result. If init throws, the previous value stays.
     */
    private boolean isInit = false;

    /**
     * These five values reach the interactor only inside login(...). Changing them through
     * setTimeoutSafe after login has no effect until the next login.
     */
    private boolean timeoutSafe = false; // Default

    private int numberOfProgressChecks = 600; // Default

    private int progressCheckInterval = 1000; // Default

    private int connectionCooldownPeriod = 6000; // Default

    private int connectionRetryLimit = 5; // Default
    
    
        /**
     * Default Constructor. The user must call one of the login(...) methods, or use the
     * getItmInteractor method to initialize the ITM connection.
     */
    public ITMExtendedIntegration() {
        // The no-argument form logs at ERROR level only.
        log = new Logger();
        log.init("ERROR");

        itmInteractor = new ITMExtendedInteractor();
    }

    /**
     * Constructor with log level. The user must call one of the login(...)
     * methods, or use the getItmInteractor method to initialize the ITM
     * connection.
     */
    public ITMExtendedIntegration(String logLevel) {
        log = new Logger();
        log.init(logLevel);

        itmInteractor = new ITMExtendedInteractor();
    }

    /**
     * Logs in to the ITM TEPS server
     * 
     * @param hostname
     *            - ITM TEPS hostname or IP
     * @param port
     *            - TEPS port number
     * @param username
     *            - TEPS username
     * @param password
     *            - TEPS password
     * @throws NotLoggedInException
     *             - If initial login to TEPS fails.
     * @throws ITMVersionException 
     * 			   - Thrown when the version of your ITM or TEPS instance is not supported.
     */
    public void login(String hostname, int port, String username, String password) throws NotLoggedInException,
            ITMVersionException, ITMConfigException {
        // The timeout settings are pushed to the interactor before init, so the connection is
        // opened with the current values.
        itmInteractor.setTimeoutSafe(timeoutSafe, numberOfProgressChecks, progressCheckInterval,
                connectionCooldownPeriod, connectionRetryLimit);
        // The password is never written to the log. A fixed mask is logged in its place.
        log.logInformationMessage("login(" + hostname + ", " + port + ", " +
                username + ", **********)");

        // rapidStart is always false through this overload.
        isInit = itmInteractor.init(hostname, port, username, password, false);
    }
    
    /**
     * Same as login(String, int, String, String), but the caller chooses rapidStart.
     */
    public void login(String hostname, int port, String username, String password, boolean rapidStart) throws NotLoggedInException, ITMVersionException, ITMConfigException {
        log.logInformationMessage("login(" + hostname + ", " + port + ", " + 
                username + ", **********)");
        itmInteractor.setTimeoutSafe(timeoutSafe, numberOfProgressChecks, progressCheckInterval, 
                connectionCooldownPeriod, connectionRetryLimit);
        
        isInit = itmInteractor.init(hostname, port, username, password, rapidStart);
    }

    /**
     * Public method used to fetch Scope Data from the ITM system
     * 
     * @return - Scope data string which has to be parsed by a caller.
     * @throws NotLoggedInException
     *             - Thrown if a user calls this method with no login.
     */
    public String getScopeData() throws NotLoggedInException {
        if (isInit) {
            ITMScopeLoader scopeLoader = new ITMScopeLoader();
            return scopeLoader.getScopeData(itmInteractor);
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * Method that executes a command on the remote system via ITM
     * 
     * @param ip
     *            - IP address to run command against
     * @param command
     *            - Command to execute
     * @param affinity
     *            - Affinity string related to the ip and targeted system
     * @return - Result of command from ITM
     * @throws NotLoggedInException
     *             - Thrown if a user calls this method with no login
     */
    public String runCommand(String ip, String command, String affinity)
            throws NotLoggedInException, CommandLengthException, OperationTimedOutException {
        // Guard against a null or empty command string
        if (command == null || command.length() == 0) {
            // An empty or null command returns an empty string without contacting the remote
            // system. This is distinct from the null returned for an unsupported affinity.
            return new String("");
        }

        // The length limit is checked before the login check. An over-long command throws
        // CommandLengthException even when not logged in.
        if (command.length() > 204) {
            throw new CommandLengthException(command);
        }

        if (isInit) {
            ITMCommandSession commandSession = new ITMCommandSession();
            // Strip affinity from targeted hostname
            String strippedAffin = itmInteractor.stripAffinity(affinity);

            // Only supported affinities will be "supported" by the connector
            if (isSupported(strippedAffin)) {
                // Execute runCommand w/ default runline dependent on affinity
                String writeDir = null;

                // With the current lists, every supported affinity is either Windows or Unix-like,
                // so writeDir is always set here.
                if (isWindows(strippedAffin)) {
                    // Windows agents expand %VAR% in the command line, and Unix-like agents expand
                    // $VAR. That is why the two paths use different variable syntax.
                    writeDir = "%CANDLE_HOME%\\logs";
                } else if (isNix(strippedAffin)) {
                    writeDir = "$CANDLEHOME/logs";
                }

                return commandSession.runCommand(itmInteractor, ip, command, writeDir, affinity);
            } else {
                // Log an error and return null
                log.logErrorMessage("Affinity not supported by ITMIntegration \"" + affinity + "\". Returning null.");
                // Callers must handle null separately from the empty-string result of a blank
                // command.
                return null;
            }
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * Method that performs Level 1 Discovery using ITM and returns the
     * collected discovery data.
     * 
     * @pre The user must call login(...) first.
     * @param skipPre621 - Boolean, whether to skip ITM TEPS versions prior to 6.2.1
     * @return The level one discovery data.
     * @throws NotLoggedInException
     * @throws ITMVersionException 
     * 			   - Thrown when the version of your ITM or TEPS instance is not supported.
     */
     public Vector levelOneDiscovery(boolean skipPre621) throws NotLoggedInException, ITMVersionException {
    	 log.logDebugMessage("Skip ITM TEPS versions prior to 6.2.1: " + skipPre621);
    	 Vector data = null;
         if (isInit) {
             ITMDiscovery discovery = new ITMDiscovery();
             data = discovery.levelOneDiscoveryData(itmInteractor, skipPre621);
             // The data is output before it is returned. The caller receives the same Vector.
             discovery.outputDiscoveryData(data);
             return data;
         } else {
             throw new NotLoggedInException(itmInteractor);
         }
     }
     

    /**
     * Public method used to check a given IP to ensure that it is currently OK
     * in ITM.
     * 
     * @param ip
     *            - The IP of the system being checked
     * @return - Status of the given system in ITM
     * @throws NotLoggedInException
     */
    public boolean isOnline(String ip) throws NotLoggedInException {
        if (isInit) {
            return itmInteractor.isOnline(ip);
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * Public method used to get the ITM Affinity mapped to a particular IP on
     * the TEPS server.
     * 
     * @param ip
     *            - The IP of the system being checked
     * @return - String representation of the affinity value
     * @throws NotLoggedInException
     */
    public String getAffinity(String ip) throws NotLoggedInException {
        if (isInit) {
            ITMDiscovery discovery = new ITMDiscovery();
            return discovery.getAffinity(itmInteractor, ip);
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * This method writes the actual local file specified by the localFilePath
     * and localFileName to the remote system specified by ip
     * 
     * @param ip
     *            IP address of the remote system to target
     * @param localFilePath
     *            Full path of local file
     * @param localFileName
     *            Filename of local file
     * @param remoteFilePath
     *            System path of where to save the local file on the remote
     *            system
     * @param remoteFileName
     *            Name to save the file as on the remote system
     * @param decode
     *            Boolean, passed on to the push of the file
     * @throws OperationTimedOutException 
     */
    public boolean copyToRemote(String ip, String localFilePath, String localFileName, String remoteFilePath,
            String remoteFileName, boolean decode) throws NotLoggedInException, OperationTimedOutException {
        boolean result = false;
        if (isInit) {
            // The local path is built by plain concatenation, for example "/tmp" and "a.txt" give
            // "/tmp/a.txt".
            File sourceFile = new File(localFilePath + File.separator + localFileName);
            // Only readable regular files are copied to the remote system
        	if ((sourceFile.exists() && sourceFile.isFile()) && sourceFile.canRead()) {
                ITMCommandSession copySession = new ITMCommandSession();
                // The remote file name, not a path, is passed as the final argument to pushFile.
                String remoteFilePathNew = remoteFileName;
                // Push the file to the remote system
                result = copySession.pushFile(itmInteractor, ip, localFileName, localFilePath, remoteFilePath, decode,
                        remoteFilePathNew);
            }

            // False when the source file is missing, is a directory or is unreadable. Nothing is
            // logged in that case.
            return result;
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * This method retrieves a file from the remote system and stores it locally
     * based on the input variables
     * 
     * @param ip
     *            IP address of the remote system to query against
     * @param remoteFileName
     *            Reference file on the remote system to copy locally (Filename
     *            only)
     * @param remoteFilePath
     *            Path of the remote file on the remote system
     * @param localFileName
     *            Desired name of the copied file on the local system
     * @param localFilePath
     *            Path to save the remote file locally
     * @param decode
     *            Boolean, passed on to the pull of the file
     * @throws OperationTimedOutException 
     * @return
     * @throws IOException
     */
    public boolean copyToLocal(String ip, String remoteFileName, String remoteFilePath,
            String localFileName, String localFilePath, boolean decode) throws NotLoggedInException, IOException, OperationTimedOutException {

        boolean copySuccess = false;

        if (isInit) {
            ITMCommandSession copySession = new ITMCommandSession();

            // A null result means the pull failed. It is logged below and the method returns
            // false.
            byte[] file = copySession.pullFile(itmInteractor, ip, remoteFileName, 
                    remoteFilePath, decode);

            if (file != null) {

                String targetFileName = localFilePath + File.separator + localFileName;
                File targetFile = new File(targetFileName);
                
                // Writable check
                targetFile = checkForWritable(targetFile);
                
                if (targetFile != null) {
                    // The byte array from the pull is written unchanged, so any decoding must
                    // already have happened inside pullFile.
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    try {
                        fos.write(file);
                    } finally {
                        fos.close();
                    }
                    copySuccess = true;
                }
            } else {
                log.logErrorMessage("File could not be copied from remote system. Path: "
                        + remoteFilePath + " File: " + remoteFileName);
            }
            // False when the pull returned null or the target could not be prepared. IOException
            // from the write propagates.
            return copySuccess;
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * Executes the given command on the remote system through an extended
     * command session.
     * @param ip
     * @param cmd
     */
    public void doCmd(String ip, String cmd) {
        // No isInit check is made here. The call goes straight to the interactor whatever the
        // login state.
        ITMExtendedCommandSession session = new ITMExtendedCommandSession();
        session.dCmd(this.itmInteractor, ip, cmd);
    }

    /**
     * Executes the given command on the remote system through an extended
     * command session. This also lets the user select between sync or async
     * @param ip
     * @param cmd
     * @param sync
     */
    public void doCmd(String ip, String cmd, boolean sync) {
        ITMExtendedCommandSession session = new ITMExtendedCommandSession();
        session.dCmd(this.itmInteractor, ip, cmd, sync);
    }

    /**
     * Prints through the session, so nothing is returned. Use doGetAgent for a string result.
     */
    public void doPrintAgents() {
        ITMExtendedCommandSession session = new ITMExtendedCommandSession();
        session.printAgents(itmInteractor);
    }

    /**
     * Returns agent information as a string instead of printing it.
     * @param i
     * @return
     */
    public String doGetAgent(int i) {
        ITMExtendedCommandSession session = new ITMExtendedCommandSession();
        return session.getAgents(itmInteractor, i);
    }

    /**
     * A timeout is not thrown. Its message is returned as the result, so callers cannot tell it
     * apart from command output by type alone.
     */
    public String doCmd(String ip, String cmd, String writeDir, String affinity) {
        ITMExtendedCommandSession session = new ITMExtendedCommandSession();

        String retVal = null;
        try {
            retVal = session.doCmd(itmInteractor, ip, cmd, writeDir, affinity);
        } catch (OperationTimedOutException ex) {
            log.logException(ex, ex.getMessage());
            retVal = ex.getMessage();
        }
        return retVal;
    }

    /**
     * This method retrieves a remote file as text and stores it locally
     *
     * @param ip
     * @param remoteFileName
     * @param remoteFilePath
     * @param localFileName
     * @param localFilePath
     * @return
     * @throws OperationTimedOutException 
     */
    public boolean copyTextToLocal(String ip, String remoteFileName, String remoteFilePath,
            String localFileName, String localFilePath) throws NotLoggedInException, IOException, OperationTimedOutException {
        boolean copySuccess = false;

        if (isInit) {
            ITMExtendedCommandSession copySession = new ITMExtendedCommandSession();
            // Unlike copyToLocal, there is no decode flag. The text pull is done by the extended
            // session.
            byte[] file = copySession.pullTextFile(itmInteractor, ip, remoteFileName, remoteFilePath);

            if (file != null) {
                String targetFileName = localFilePath + File.separator + localFileName;
                File targetFile = new File(targetFileName);
                // Writable check
                targetFile = checkForWritable(targetFile);

                if (targetFile != null) {
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    try {
                        fos.write(file);
                    } finally {
                        fos.close();
                    }
                    copySuccess = true;
                }
            } else {
                log.logErrorMessage("File could not be copied from remote system. Path: "
                        + remoteFilePath + " File: " + remoteFileName);
            }
            return copySuccess;
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * Same as copyToLocal
     * @param ip
     * @param remoteFileName
     * @param remoteFilePath
     * @param localFileName
     * @param localFilePath
     * @param decode
     * @return
     * @throws NotLoggedInException
     * @throws IOException
     * @throws OperationTimedOutException 
     */
    public boolean copyToLocalTimeoutSafe(String ip, String remoteFileName, String remoteFilePath,
            String localFileName, String localFilePath, boolean decode) throws NotLoggedInException, IOException, OperationTimedOutException {
        // The body matches copyToLocal step for step, with the same null handling and writable
        // check.
        boolean copySuccess = false;

        if (isInit) {
            ITMCommandSession copySession = new ITMCommandSession();

            byte[] file = copySession.pullFileTimeoutSafe(itmInteractor, ip, remoteFileName,
                remoteFilePath, decode);

            if (file != null) {
                // Target File Name and local path
                String targetFileName = localFilePath + File.separator + localFileName;
                File targetFile = new File(targetFileName);

                // Writable check
                targetFile = checkForWritable(targetFile);

                if (targetFile != null) {
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    try {
                        fos.write(file);
                    } finally {
                        fos.close();
                    }
                    copySuccess = true;
                }
            } else {
                        log.logErrorMessage("File could not be copied from remote system. Path: "
                        + remoteFilePath + " File: " + remoteFileName);
            }
            return copySuccess;
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * Prepares the target for a fresh write. An existing regular file is deleted first, so its old
     * content is gone even if the later write fails. Returns null, after logging, when the target
     * is a directory, the delete fails, or createNewFile throws.
     */
    private File checkForWritable(File targetFile) {
        String targetFileAbsolPath = targetFile.getAbsolutePath();
        if (targetFile.exists()) {
            if (targetFile.isFile()) {
                if (targetFile.delete()) {
                    // A new File object for the same absolute path is created after the delete.
                    targetFile = new File(targetFileAbsolPath);
                } else {
                    log.logErrorMessage("Cannot overwrite existing  " + targetFile.getAbsolutePath());
                    targetFile = null;
                }
            } else {
                log.logErrorMessage("Target filename same as existing directory  " + targetFile.getAbsolutePath() + " ...skipping");
                targetFile = null;
            }
        }
        if (targetFile != null) {
            try {
                // The boolean result of createNewFile is not checked. Only an IOException marks
                // the target unusable.
                targetFile.createNewFile();
            } catch (IOException e) {
                log.logException(e, "Cannot write " + targetFile.getAbsolutePath());
                targetFile = null;
            }
        }
        return targetFile;
    }

    /**
     * This method is responsible for writing a script to the remote affected
     * system and then running the file on the remote system using the Affinity
     * specified as a parameter
     * 
     * @param ip
     *            IP address of the remote system to query against
     * @param script
     *            Script to write to the remote system
     * @param destinationFileName
     *            Filename of the script on the remote system
     * @param affinity
     *            Affinity string related to the ip and targeted system
     * @return - Result of command from ITM
     * @throws NotLoggedInException
     *             - Thrown if a user calls this method with no login
     * @throws OperationTimedOutException 
     */
    public String runScriptOnRemote(String ip, String script, String destinationFileName, String affinity) throws NotLoggedInException, OperationTimedOutException {
        String result = null;
        String fullCommand = null;

        // Affinity Check
        String writeDir = null;
        String runDir = null;
        String deleteCommand = null;
        // Affinity is validated before the login check. A bad affinity returns null even when not
        // logged in.
        if (affinity == null || affinity.equalsIgnoreCase("") || itmInteractor.stripAffinity(affinity) == null) {
            log.logErrorMessage("null or invalid affinity passed to runScriptOnRemote. Returning null");
            return null;
        }

        // Strip affinity and execute
        if (isSupported(affinity)) {
            if (isWindows(affinity)) {
                writeDir = "%CANDLE_HOME%\\logs";
                runDir = "%CANDLE_HOME%\\logs";
                fullCommand = writeDir + "\\" + destinationFileName;
                deleteCommand = "del /Q " + writeDir + "\\" + destinationFileName;
            } else if (isNix(affinity)) {
                writeDir = "%CANDLEHOME%/logs";
                runDir = "$CANDLEHOME/logs";
                String linuxLogs = "$CANDLEHOME/logs";
                // The script is run through /bin/sh, so it does not need execute permission on the
                // remote system.
                fullCommand = "/bin/sh " + linuxLogs + "/" + destinationFileName;
                deleteCommand = "rm -f " + linuxLogs + "/" + destinationFileName;
            }
        } else {
            log.logErrorMessage("Affinity not supported by ITMIntegration \"" + affinity + "\". Returning null.");
            return null;
        }

        if (isInit) {
            ITMCommandSession copySession = new ITMCommandSession();

            // Push the file/script to the remote system
            if (copySession.pushScript(itmInteractor, ip, script, writeDir, destinationFileName)) {
                // Pattern.matches must match the whole script, and '.' does not cross line
                // terminators. Only a single-line script with text on both sides of
                // "TaddmTool.exe" and of " GetFileInfo " takes this branch.
                if (Pattern.matches(".+TaddmTool.exe.+", script) && Pattern.matches(".+ GetFileInfo .+", script)) {
                    // Try using the GetFileInfo call
                    result = runGetFileInfoCommand(ip, fullCommand, writeDir, affinity);
                } else {
                    result = copySession.runCommand(itmInteractor, ip, fullCommand, runDir, affinity);
                }

                // Delete the file after it is run
                itmInteractor.runSilentCommand(ip, deleteCommand);
            }

            // Null when the push failed. Otherwise it is whatever the run returned.
            return result;
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * This method is responsible for deleting a given destinationFile from the remote system
     * 
     * @param ip
     *            IP address of the remote system to query against
     * @param srcDir
     *            the directory of the file to delete
     * @param destinationFileName
     *            Filename of file name to delete from the remote system
     * @param affinity
     *            Affinity string related to the ip and targeted system
     * @return - Always null
     * @throws NotLoggedInException
     *             - Thrown if a user calls this method with no login
     * @throws OperationTimedOutException 
     */
    public String deleteFileOnRemote(String ip, String srcDir, String destinationFileName, String affinity) throws NotLoggedInException, OperationTimedOutException {
        String result = null;
        String fullCommand = null;

        // Affinity Check
        String writeDir = null;
        String deleteCommand = null;
        // As in runScriptOnRemote, affinity is validated before the login check.
        if (affinity == null || affinity.equalsIgnoreCase("") || itmInteractor.stripAffinity(affinity) == null) {
            log.logErrorMessage("null or invalid affinity passed to runScriptOnRemote. Returning null");
            return null;
        }

        // Strip affinity and execute
        if (isSupported(affinity)) {
            if (isWindows(affinity)) {
                fullCommand = srcDir + "\\" + destinationFileName;
                // srcDir is inserted as given, so it must use the remote system's own path syntax.
                deleteCommand = "del /Q " + srcDir + "\\" + destinationFileName;
            } else if (isNix(affinity)) {
                fullCommand = "/bin/sh " + srcDir + "/" + destinationFileName;
                deleteCommand = "rm -f " + srcDir + "/" + destinationFileName;
            }
        } else {
            log.logErrorMessage("Affinity not supported by ITMIntegration \"" + affinity + "\". Returning null.");
            return null;
        }

            if (isInit) {
            new ITMCommandSession();

            // Delete the file on the remote system
            itmInteractor.runSilentCommand(ip, deleteCommand);

            return result;
        } else {
            throw new NotLoggedInException(itmInteractor);
        }
    }

    /**
     * Runs a GetFileInfo command through TaddmTool.exe on a remote system,
     * redirecting its output to a remote text file and then reading that file
     * back.
     * 
     * @param ip
     *            IP address of the remote system to query against
     * @param command
     *            Full command including path to write to remote system
     * @param path
     *            Remote directory for the redirected output file
     * @param affinity
     *            Affinity string related to the ip and targeted system
     * @return - String representation of the getFileInfo Data
     * @throws OperationTimedOutException 
     */
    private String runGetFileInfoCommand(String ip, String command, String path, String affinity) throws OperationTimedOutException {
        new Base64Codec();

        // The remote separator below is chosen from this value, so it must not be null.
        String msn = itmInteractor.getMsnForIp(ip);

        // Unique file name that will be used on the remote system
        String redirectFileName = itmInteractor.generateRedirectFilename();

        // Generate a command that will redirect the output of our command to a
        // text file
        String redirectedOutputCommand = itmInteractor.generateRedirectedOutputCommand(
                msn, command, redirectFileName, path);

        // Run our command and redirect it to the text file
        itmInteractor.runSilentCommand(ip, redirectedOutputCommand);

        // Use a backslash path delimiter for Windows agents
        String separatorChar = "/";
        // Agents whose MSN ends in ":NT", in any case, get a backslash separator, for example path
        // + "\" + file name. All others get "/".
        if (msn.toUpperCase().endsWith(":NT")) {
            separatorChar = "\\";
        }

        return itmInteractor.getRemoteBulkTextFile(msn, path + separatorChar + redirectFileName);
    }

    private boolean isWindows(String affinity) {
        // String.equals makes the match exact and case-sensitive against the stripped affinity. A
        // null from stripAffinity would throw here, so callers check it first.
        if (itmInteractor.stripAffinity(affinity).equals("0008000000000000000000000000000000000000000")) { // Windows
            return true;
        }
        return false;
    }

    /**
     * This list together with the Windows value in isWindows must equal the list in isSupported.
     * Otherwise a supported affinity would reach runCommand with no write directory.
     */
    private boolean isNix(String affinity) {
        if (itmInteractor.stripAffinity(affinity).equals("0080000000000000000000000000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("00f2000000000000000000000000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("00W0000000000000000000000000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("0000000000000000000000G00000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("0002000000000000000000000000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("0010000000000000000000000000000000000000000")) {
            return true;
        }

        return false;
    }

    private boolean isSupported(String affinity) {
         // Null affinity check
        if (affinity == null) {
            return false;
        }
        // Support for the Unix-like and Windows affinities. Otherwise return false
        if (itmInteractor.stripAffinity(affinity).equals("0080000000000000000000000000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("00f2000000000000000000000000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("00W0000000000000000000000000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("0000000000000000000000G00000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("0008000000000000000000000000000000000000000") || // Windows
                itmInteractor.stripAffinity(affinity).equals("0002000000000000000000000000000000000000000") ||
                itmInteractor.stripAffinity(affinity).equals("0010000000000000000000000000000000000000000")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Cleans up the interactor's connection state. Call when you are finished
     * making requests to the TEPS server. The method cleanUp(String, boolean)
     * relies on this method when closeTepsConnection is true.
     */
    public void cleanUp() {
        itmInteractor.cleanUp();
    }
    
    public boolean cleanUp(String ip, boolean closeTepsConnection){
    	boolean success = false;
    	// The return value reflects only the per-IP cleanup. The TEPS connection is still closed
    	// when requested, even if that cleanup failed.
    	if (itmInteractor.cleanUp(ip)) {
    		success = true;
    	}
    	if(closeTepsConnection){
    		cleanUp();
    	}
    	return success;
    }
    
    /**
     * For when you need to access the itm interactor directly
     */
    public ITMInteractor getItmInteractor() {
        // Returns the live interactor held by this object. Changes made through it affect all
        // later calls here.
        return itmInteractor;
    }
    
    public boolean isTimeoutSafe() {
        return timeoutSafe;
    }
    
    /**
     * Only stores the values. They reach the interactor at the next login(...).
     */
    public void setTimeoutSafe(boolean timeoutSafe, int progressChecks, int checkInterval, int cooldownPeriod, int retryLimit) {
        this.timeoutSafe = timeoutSafe;
        this.numberOfProgressChecks = progressChecks;
        this.progressCheckInterval = checkInterval;
        this.connectionCooldownPeriod = cooldownPeriod;
        this.connectionRetryLimit = retryLimit;
    }

}
