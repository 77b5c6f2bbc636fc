package com.ibm.cdb.integration.itm;

import com.ibm.cdb.integration.itm.exception.CommandLengthException;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;
import com.ibm.cdb.integration.itm.interactor.ITMInteractor;
import com.ibm.cdb.integration.itm.util.Base64Codec;
import com.ibm.cdb.integration.itm.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Main driver class for the ITM Integration 
 */

public class ITMIntegration implements Constants {
    /**
     * The interactor is created once per instance and reused by every login, so a later login()
     * re-initialises the same interactor.
     */
    private ITMInteractor itmInteractor = null;
    /**
     * Static: every constructor replaces this logger for all instances, so the log level of the
     * most recently constructed ITMIntegration applies everywhere.
     */
    private static Logger log = null;
    /**
     * Set only by login(), from the result of init(); every remote operation checks it first and
     * throws NotLoggedInException while it is false. Neither cleanUp() resets it.
     */
    private boolean isInit = false;
    private boolean timeoutSafe = false;
    /**
     * With the defaults, 600 checks spaced 1000 ms apart span 600 000 ms, about ten minutes.
     */
    private int numberOfProgressChecks = 600;
    private int progressCheckInterval = 1000; //number of ms to wait between checking if progress has been made during the timeout-safe version of data collection
    private int connectionCooldownPeriod = 6000;
    private int connectionRetryLimit = 5;
	
	/**
	 * Will use the default "ERROR" log level.
	 */
	public ITMIntegration() {
		// Built and initialised before the interactor so that the level is in force for anything
		// logged afterwards.
		log = new Logger();
		log.init("ERROR");
		itmInteractor = new ITMInteractor();		
	}
    
	/**
	 * Specify a log level. 
	 *  
	 * @param logLevel the log level to initialise the logger with
	 */
	public ITMIntegration(String logLevel) {
		log = new Logger();
		log.init(logLevel);
		itmInteractor = new ITMInteractor();
	}
	
	/**
	 * Log in to the ITM Integration. This is required before doing any
	 * subsequent work with the class.
	 * 
	 * @param hostname The hostname or IP address to pass to the ITM
	 * CLI. Usually this is just the host on which the ITM server is
	 * running.
	 * 
	 * @param port The port through which to communicate to the ITM server
	 * @param username The ITM username
	 * @param password the ITM password
	 * @throws NotLoggedInException if the credentials check fails
	 */
	public void login(String hostname, int port, String username, String password) throws NotLoggedInException, ITMVersionException, ITMConfigException {
		//setup the parameters for timeout Avoidances 
		itmInteractor.setTimeoutSafe(timeoutSafe, numberOfProgressChecks, progressCheckInterval, connectionCooldownPeriod, connectionRetryLimit);
		// The password is masked so it never reaches the log.
		log.logInformationMessage("login(" + hostname + ", " + port + ", " + username + ", **********)");
		// A false return from init() leaves the instance unusable. This overload always passes
		// rapidStart as false.
		this.isInit = itmInteractor.init(hostname, port, username, password, false);
	}	
	
	/**
	 * Log in to the ITM Integration. This is required before doing any
	 * subsequent work with the class.
	 * 
	 * @param hostname The hostname or IP address to pass to the ITM
	 * CLI. Usually this is just the host on which the ITM server is
	 * running.
	 * 
	 * @param port The port through which to communicate to the ITM server
	 * @param username The ITM username
	 * @param password the ITM password
	 * @param rapidStart - If set to true then the login procedure will attempt to skip some
	 * checks in order get the connection established as fast as possible.
	 * @throws NotLoggedInException if the credentials check fails
	 */
	public void login(String hostname, int port, String username, String password, boolean rapidStart) 
			throws NotLoggedInException, ITMVersionException, ITMConfigException {
		log.logInformationMessage("login(" + hostname + ", " + port + ", " + username + ", **********)");
		// The timeout values must reach the interactor before init(), so setTimeoutSafe() only has
		// an effect when called before login.
		itmInteractor.setTimeoutSafe(timeoutSafe, numberOfProgressChecks, progressCheckInterval, connectionCooldownPeriod, connectionRetryLimit);
		this.isInit = itmInteractor.init(hostname, port, username, password, rapidStart);
	}
	
	/**
	 * Check various installation-related settings on a remote system. 
	 * Specifically, this method gets: 
	 * 	1. The full (dereferenced) java home directory 
	 * 		on the remote system.
	 * 	
	 * 	2. The full path of the remote deploy 
	 * 		directory (without a trailing slash) 
	 * 		IF this instance of the discovery-target jar 
	 * 		is currently deployed on the remote system, 
	 * 		and "UNDEPLOYED" otherwise
	 * 
	 * 	3. The version of the ITM agent for this system.
	 * 
	 * 
	 * @param remoteSystemIp The IP address of the system to check this 
	 *  data on
	 * @return Hashtable configData A Hashtable with the keys: "Java home 
	 * directory", detailed above, "Remote deploy directory", detailed above,
	 *  and "Agent version", detailed above. An empty Hashtable is returned
	 *  if the system's affinity is not supported.
	 * 
	 * @throws NotLoggedInException if the session is not 
	 * previously logged in (see ITM.login())
	 */
	public Hashtable checkRemoteConfiguration(String remoteSystemIp) throws NotLoggedInException, OperationTimedOutException {
		// Returned empty when the affinity is unsupported; otherwise all three documented keys are
		// filled.
		Hashtable remoteConfigData = new Hashtable();
		if(this.isInit == true) {
			// Find out the MSN of the client system 
			String msn = itmInteractor.getMsnForIp(remoteSystemIp);
			// figure out OS
			String affinity = itmInteractor.getAffinityByIp(remoteSystemIp);
			// The affinity is stripped before the support check; the raw value is still what
			// runCommandOnIp receives.
			String strippedAffin = itmInteractor.stripAffinity(affinity);
			if(!isSupported(strippedAffin)) {
				log.logErrorMessage("Affinity " + strippedAffin + " not supported by ITMIntegration for IP " + remoteSystemIp);
				return remoteConfigData;
			}
			String choppedJavaHome = null;
			
			//get the agent version for the system
			String version = itmInteractor.getAgentVersion(msn);
			// An empty version becomes "UNKNOWN", so the "Agent version" key is always present for
			// supported systems.
			if(version.equals("")) {
				log.logErrorMessage("Agent version could not be determined. Check that all TEPS queries have been installed.");
				version = "UNKNOWN";
			}
			String javaHomeCommand = null;
			String itmLogDir = null;
			String remoteDeployDirCommand = null;
			String remoteDeployDestination = "";

			// isSupported() accepts exactly the union of the isWindows() and isNix() values, so
			// one of these branches always runs and the commands are never null past this point.
			if(isWindows(strippedAffin)) {
				javaHomeCommand = "%CANDLE_HOME%\\InstallITM\\CandleGetJavaHome.bat";
				itmLogDir = "%CANDLE_HOME%\\logs";
				remoteDeployDirCommand = "dir %CANDLE_HOME%\\TMAITM6\\agentdepot\\D7\\062001000";
				// The reported deploy directory keeps the environment variable unexpanded, as
				// text.
				remoteDeployDestination = "%CANDLE_HOME%\\TMAITM6\\agentdepot\\D7\\062001000";
			} else if(isNix(strippedAffin)) {
				javaHomeCommand = "$CANDLEHOME/bin/CandleGetJavaHome";
				itmLogDir = "$CANDLEHOME/logs";
				remoteDeployDirCommand = "ls -l $CANDLEHOME/tmaitm6/agentdepot/D7/062001000";
				remoteDeployDestination = "$CANDLEHOME/tmaitm6/agentdepot/D7/062001000";
			}
			// This call gets the ITM java home directory on the remote system
			String javaHome = itmInteractor.runCommandOnIp(remoteSystemIp, javaHomeCommand, itmLogDir, affinity);
			choppedJavaHome = javaHome;
			// "\r\n" is removed before "\n"; in the other order a lone "\r" would be left behind.
			// Line breaks inside the output are removed too, joining it into one line.
			choppedJavaHome = choppedJavaHome.replaceAll("\r\n", ""); //remove tailing newlines
			choppedJavaHome = choppedJavaHome.replaceAll("\n", ""); //remove tailing newlines

			// Step 2: get the remote deploy directory listing
			String rdDir = itmInteractor.runCommandOnIp(remoteSystemIp, remoteDeployDirCommand, itmLogDir, affinity);
			// The listing is flattened to one line because "." in matches() does not cross line
			// terminators and matches() must cover the whole string.
			rdDir = rdDir.replaceAll("\r\n", ""); // chop off trailing newlines if necessary (windows)
			rdDir = rdDir.replaceAll("\n", ""); // chop off trailing newlines if necessary (unix)
			
			// does the remote deploy dir contain the discovery target jar?
			if(!rdDir.matches(".+taddm-discovery-target.jar.*")) rdDir = "UNDEPLOYED"; // output deployed status
			else rdDir = remoteDeployDestination;
			// The map keys are the literal names documented above; callers look them up by these
			// exact strings.
			remoteConfigData.put("Java home directory", choppedJavaHome);
			remoteConfigData.put("Remote deploy directory", rdDir);
			remoteConfigData.put("Agent version", version);
		} else {
			throw new NotLoggedInException(itmInteractor);
		}
		return remoteConfigData;
	}

    /**
     * Get the scope assignment information for this ITM server.  The format is: 
     * 
     * 		"<range start>-<range end>,,<scope name>" for each line of output
     * 
     * ... where <range end> will not be present if it is the same as <range start>
     * 
     * @return String containing the range/scope information
     * @throws NotLoggedInException 
     */
    public String getScopeData() throws NotLoggedInException {
        if(this.isInit == true) {
	        // A new loader is built per call and holds no state between calls.
	        ITMScopeLoader scopeLoader = new ITMScopeLoader();
	        return scopeLoader.getScopeData(itmInteractor);
        } else {
        	throw new NotLoggedInException(itmInteractor);
        }
    }
	
	/**
	 * Run the given command on the remote system.
	 * 
	 * @param ip The IP of the remote system (usually the gateway)
	 * @param command The command to be run on the remote system.
	 * @param affinity Affinity of the system (retrieved during 
	 * 	   discovery)
	 
	 * @return The result of running the command on the
	 * remote system, an empty String for an empty command, or null
	 * if the affinity is not supported.
	 * 
	 * @throws NotLoggedInException if the logon() credentials were invalid 
	 * @throws CommandLengthException if the command is longer than 204 characters
	 * 
	 */
	public String runCommand(String ip, String command, String affinity)
			throws NotLoggedInException, CommandLengthException, OperationTimedOutException {
       // A null or empty command returns "" before the login check, so it succeeds even when not
       // logged in.
       if(command == null || command.length() == 0) {
         	return new String();
   	   }
       // The length limit is enforced before the login check: 204 characters pass, 205 throw.
       if(command.length() > 204) {
       		throw new CommandLengthException(command);
       }
       if(this.isInit == true) {
           ITMCommandSession commandSession = new ITMCommandSession();
           
           String writeDir = null;
           String strippedAffin = itmInteractor.stripAffinity(affinity);
           // Unsupported affinities return null rather than throwing.
           if(isSupported(strippedAffin)) {
	           	if(isWindows(strippedAffin))
	           		writeDir = "%CANDLE_HOME%\\logs";
	           	else if(isNix(strippedAffin))
	           		writeDir = "$CANDLEHOME/logs";
           } else {
           		log.logErrorMessage("Affinity not supported by ITMIntegration \"" + affinity + "\". Returning null.");
           		return null;
           }
           // writeDir is the log directory chosen by platform; it is passed through to the session
           // as its working location.
           return commandSession.runCommand(itmInteractor, ip, command, writeDir, affinity);
       } else {
       	throw new NotLoggedInException(itmInteractor);
       }
	}
    
    /**
     * Perform a discovery on all ITM-monitored systems and associated devices.
     * See outputDiscoveryData() in ITMDiscovery for information on the output 
     * of this method.
     * 
     * @return Vector of node data with each item in the vector specifying
     * a device, and its associated data (type, IP, etc.).
     * 
     * @throws NotLoggedInException if the logon() credentials were invalid
     */
    
    public Vector levelOneDiscovery(boolean skipPre621) throws NotLoggedInException, ITMVersionException {
		Vector data = null;
		log.logDebugMessage("Skip ITM TEPS versions prior to 6.2.1: " + skipPre621);
		if(this.isInit == true) {
			ITMDiscovery discovery = new ITMDiscovery();
			// The collected data is also written out by outputDiscoveryData() before being
			// returned to the caller.
			data = discovery.levelOneDiscoveryData(itmInteractor, skipPre621);
			discovery.outputDiscoveryData(data);
		} else {
			throw new NotLoggedInException(itmInteractor);
		}
		return data;
    }
    
    /**
     * returns true if the system with the given IP address is listed with
     * the ITM installation. This is useful as a pre-check condition.
     * @param ip
     * @return true if the system with the given IP address is listed with
     * the ITM installation
     * @throws NotLoggedInException if the Teps login attempt failed.
     */
    public boolean isOnline(String ip) throws NotLoggedInException {
	   	if(this.isInit == true) {
            return itmInteractor.isOnline(ip);           
	   	} else {
	   		throw new NotLoggedInException(itmInteractor);
	   	}  
    }
    
    
	/**
	 * Get the shortened Affinity of the host. This will be used for pre-checks like
	 * isWindows, isNix, etc.
	 * @return the affinity of the host with the given IP
	 */
	public String getAffinity(String ip) throws NotLoggedInException {
		if(this.isInit == true) {
            ITMDiscovery discovery = new ITMDiscovery();
            return discovery.getAffinity(itmInteractor, ip);           
	   	} else {
	   		throw new NotLoggedInException(itmInteractor);
	   	}
	}
	
    /**
	 * copyToRemote copies the locally-specified file to the remote
	 * system's specified location.
	 * 
	 * @param ip The IP of the remote system
	 * 
	 * @param localFilePath the directory from which to copy the file on
	 * the local machine
	 * 
	 * @param localFileName The name of the file to copy on the local machine
	 * 
	 * @param remoteFilePath the directory in which to copy to the file on the remote system
	 * 
	 * @param remoteFileName the name of the file on the remote system
	 * 
	 * @param uncompress Flag passed on to the push operation
	 * 	  
	 * @return true if the file was copied, false if the local file could not be read
	 * or the copy failed
	 * 
	 * @throws NotLoggedInException if the ITM logon() credentials were invalid
	 */
	public boolean copyToRemote(String ip, String localFilePath, String localFileName, String remoteFilePath, String remoteFileName, boolean uncompress) throws NotLoggedInException, OperationTimedOutException {
		boolean result = false;
        if(this.isInit == true) {        			    	
			// The path is joined with the local separator, so localFilePath should carry no
			// trailing separator.
			File sourceFile = new File(localFilePath + File.separator + localFileName);

			// A missing, non-regular or unreadable local file returns false without any push
			// attempt and without logging.
			if(sourceFile.exists() == true && sourceFile.isFile() == true && sourceFile.canRead() == true) {
		        ITMCommandSession copySession = new ITMCommandSession();
			    // The remote file name is passed as the last argument, separately from the local
			    // name.
			    String remoteFilePathNew = remoteFileName;	        
			    result = copySession.pushFile(itmInteractor, ip, localFileName, localFilePath, remoteFilePath, uncompress, remoteFilePathNew); 
			}
        } else {
        	throw new NotLoggedInException(itmInteractor);
        }
		return result;
	}

	/**
	 * copyToLocal copies the remote-specified file to the local
	 * system's specified location.
	 * 
	 * @param remoteFilePath the absolute directory name on the remote system
	 * from which to pull the file.
	 * 
	 * @param remoteFileName the name of the file on the remote system
	 * 
	 * @param localFilePath the directory to which to copy the file on
	 * the local machine
	 * 
	 * @param localFileName the name to give the file copied from the remote system
	 * (this may be the same as remoteFileName)
	 * 
	 * @param compressed Flag passed on to the pull operation
	 * 
	 * @throws IOException thrown if the file copied from the remote system cannot be written locally
	 * @throws NotLoggedInException if the ITM logon() credentials were invalid
	 * 		
	 * @return true if the copy operation succeeds, false if the file could not be found
	 * or could not be written on the local system
	 */
	public boolean copyToLocal(String ip, String remoteFileName, String remoteFilePath, String localFileName, String localFilePath, boolean compressed) throws NotLoggedInException, IOException, OperationTimedOutException {
    	boolean copySuccess = false;
	    if(this.isInit == true) {        			    	
    		ITMCommandSession copySession = new ITMCommandSession();
    		
    		// pulled file MIGHT be null here!
    		byte[] file = copySession.pullFile(itmInteractor, ip, remoteFileName, remoteFilePath, compressed);
    		// A null pull is logged and yields false; nothing is written locally.
    		if(file != null) {
            	String targetFileName = localFilePath + File.separator + localFileName;
            	File targetFile = new File(targetFileName);
            	// Any existing regular file at the target is deleted here before the new bytes are
            	// written.
            	targetFile = checkForWritable(targetFile);
            	if(targetFile != null) {
            		// An IOException while opening or writing propagates to the caller instead of
            		// returning false.
            		FileOutputStream fos = new FileOutputStream(targetFile);
	            	try {
	            		fos.write(file);
	            	} finally {
	            		fos.close();
	            	}
        	    	copySuccess = true;            	
        		}                        	
    		} else {
    			log.logErrorMessage("File could not be copied from remote system. Path: " + remoteFilePath + " File: "+remoteFileName);
    		}   	
	    } else {
	    	throw new NotLoggedInException(itmInteractor);
	    }
    	return copySuccess;
	}
    
	/** 
	 * Copies the remote-specified file to the local system's specified location;
	 * behaves the same as copyToLocal.
	 * 
	 * @param ip
	 * @param remoteFileName
	 * @param remoteFilePath
	 * @param localFileName
	 * @param localFilePath
	 * @param compressed
	 * @return true if the copy operation succeeds
	 * @throws NotLoggedInException
	 * @throws IOException
	 */
	public boolean copyToLocalTimeoutSafe(String ip, String remoteFileName, String remoteFilePath, String localFileName, String localFilePath, boolean compressed) throws NotLoggedInException, IOException,OperationTimedOutException  {
    	boolean copySuccess = false;
	    if(this.isInit == true) {        			    	
    		ITMCommandSession copySession = new ITMCommandSession();
    		
    		// pulled file MIGHT be null here!
    		byte[] file = copySession.pullFileTimeoutSafe(itmInteractor, ip, remoteFileName, remoteFilePath, compressed);
    		if(file != null) {
            	String targetFileName = localFilePath + File.separator + localFileName;
            	File targetFile = new File(targetFileName);
            	targetFile = checkForWritable(targetFile);
            	if(targetFile != null) {
            		FileOutputStream fos = new FileOutputStream(targetFile);
	            	try {
	            		fos.write(file);
	            	} finally {
	            		fos.close();
	            	}
        	    	copySuccess = true;            	
        		}                        	
    		} else {
    			log.logErrorMessage("File could not be copied from remote system. Path: " + remoteFilePath + " File: "+remoteFileName);
    		}   	
	    } else {
	    	throw new NotLoggedInException(itmInteractor);
	    }
    	return copySuccess;
	}
	
	/**
	 * Determine whether a local file which has been specified as a copy target
	 * already exists and, if so, if it can be overwritten with the new data.
	 * Then return the appropriate File object if it is possible.
	 * 
	 * @param targetFile the file to be verified writable
	 * 
	 * @return the appropriate File object if it is possible. Otherwise, return null.
	 */
	private File checkForWritable(File targetFile) {
		// The path is saved first so a fresh File object can be built after the delete.
		String targetFileAbsolPath = targetFile.getAbsolutePath();

		//is target filename a current directory/file?
		if(targetFile.exists() == true) {
			//yes - is it a file?
			if(targetFile.isFile() == true) {
				//yes - overwrite
				if(targetFile.delete() == true) {
					//make new object, copy may be successful
					targetFile = new File(targetFileAbsolPath);
				} else {
					//cannot delete
					log.logErrorMessage("Cannot overwrite existing  " + targetFile.getAbsolutePath());
					// An undeletable existing file and an existing directory both yield null.
					targetFile = null;
				}
			} else {
				log.logErrorMessage("Target filename same as existing directory  " + targetFile.getAbsolutePath() + " ...skipping");
				targetFile = null;				
			}					
		} 
		// createNewFile() returns false rather than throwing when the file exists; only an
		// IOException rejects the target here.
		if (targetFile != null) {
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				log.logException(e, "Cannot write " +  targetFile.getAbsolutePath());
				targetFile = null;
			}
		}
		return targetFile;
	}

	/**
	 * copies a given script to the remote host and runs it, returning the result
	 * of the command. On UNIX/Linux systems the script is run with /bin/sh.
	 * 
	 * @param ip The IP address of the remote system
	 * @param script The text of the script to be sent to the remote system
	 * @param destinationFileName The name of the file to be written to disk
	 * @param affinity The affinity of the remote system (Windows/Linux/Unix)
	 * @return the result of running the script 
	 * @throws NotLoggedInException
	 */
    public String runScriptOnRemote(String ip, String script, String destinationFileName, String affinity) throws NotLoggedInException, OperationTimedOutException {
    	String result = null;
    	String fullCommand = null;
    	String runDir = null;
    	String deleteCommand = null;
    	
    	// An empty affinity, or one that strips to null, returns null before the support checks.
    	if(affinity == null || affinity.equalsIgnoreCase("") || itmInteractor.stripAffinity(affinity) == null) {
    		log.logErrorMessage("null or invalid affinity passed to runScriptOnRemote. Returning null");
    		return null;
    	}
    	String writeDir = null;
        // The raw affinity is passed here; isSupported(), isWindows() and isNix() strip it
        // themselves.
        if(isSupported(affinity)) {
        	if(isWindows(affinity)) {
           		writeDir = "%CANDLE_HOME%\\logs";
           		runDir = "%CANDLE_HOME%\\logs";
           		fullCommand = writeDir + "\\" + destinationFileName;
           		// /Q stops del from asking for confirmation, which could not be answered remotely.
           		deleteCommand = "del /Q " + writeDir + "\\" + destinationFileName;
        	} else if(isNix(affinity)) {
           		writeDir = "%CANDLEHOME%/logs";
           		runDir = "$CANDLEHOME/logs";
           		String linuxLogs = "$CANDLEHOME/logs";
           		// Running the file through /bin/sh means it needs no execute permission.
           		fullCommand = "/bin/sh " + linuxLogs + "/" + destinationFileName;
           		// -f keeps rm quiet when the file is already gone.
           		deleteCommand = "rm -f " + linuxLogs + "/"  + destinationFileName; 
        	}

        } else {
        		log.logErrorMessage("Affinity not supported by ITMIntegration \"" + affinity + "\". Returning null.");
        		return null;
        }
       	
        // The login check comes after the affinity checks, so an unsupported affinity returns null
        // even when not logged in.
        if(this.isInit == true) {
    		ITMCommandSession copySession = new ITMCommandSession();
        	if(copySession.pushScript(itmInteractor, ip, script, writeDir, destinationFileName) == true) {
	            // Both patterns must match the whole script. Without DOTALL, "." stops at line
	            // breaks, so only a one-line script takes the GetFileInfo path.
	            if(Pattern.matches(".+TaddmTool.exe.+", script) == true && Pattern.matches(".+ GetFileInfo .+", script) == true) {
	            	result = runGetFileInfoCommand(ip, fullCommand, writeDir, affinity);
	            } else {
	            	result = copySession.runCommand(itmInteractor, ip, fullCommand, runDir, affinity);
	            }
	            // Printed to standard output regardless of the log level.
	            System.out.println(result);
	            // The script is deleted only when the push succeeded; if the push fails the result
	            // stays null.
	            itmInteractor.runSilentCommand(ip, deleteCommand); // delete afterwards
        	}
        } else {
       		throw new NotLoggedInException(itmInteractor);
        }
        return result;
    }
    
    private String runGetFileInfoCommand(String ip, String command, String path, String affinity) throws OperationTimedOutException {
    	new Base64Codec();
    	String msn = itmInteractor.getMsnForIp(ip);
    	// The output is redirected into a generated file and read back as bulk text, rather than
    	// being taken from the command result.
    	String redirectFileName = itmInteractor.generateRedirectFilename();
    	String redirectedOutputCommand = itmInteractor.generateRedirectedOutputCommand(msn, command, redirectFileName, path);
    	itmInteractor.runSilentCommand(ip, redirectedOutputCommand);
    	// Defaults to "/"; only the same stripped affinity that isWindows() tests for switches the
    	// separator to a backslash.
    	String separatorChar = "/";
    	String strippedAffinity = itmInteractor.stripAffinity(affinity);
    	// Windows systems use a backslash as path separator
    	if(strippedAffinity != null && strippedAffinity.equals("0008000000000000000000000000000000000000000"))
    		separatorChar = "\\";
    	return itmInteractor.getRemoteBulkTextFile(msn, path + separatorChar + redirectFileName);
    }
    
    private boolean isWindows(String affinity) {
    	// The affinity is stripped again here, so both raw and already-stripped values are
    	// accepted.
    	if(itmInteractor.stripAffinity(affinity).equals("0008000000000000000000000000000000000000000")) {
    		return true;
    	}
    	return false;
    }
    
    private boolean isNix(String affinity) {
    	// affinities of the supported UNIX and Linux platforms
    	if(itmInteractor.stripAffinity(affinity).equals("0080000000000000000000000000000000000000000") ||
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
    	// Null is rejected here; isWindows() and isNix() have no such check.
    	if(affinity == null)
    		return false;
    	
    	// This list must stay the union of the isWindows() and isNix() values, otherwise a
    	// supported system would get no command or directory.
    	if(itmInteractor.stripAffinity(affinity).equals("0080000000000000000000000000000000000000000") ||
    	   itmInteractor.stripAffinity(affinity).equals("00f2000000000000000000000000000000000000000") ||
    	   itmInteractor.stripAffinity(affinity).equals("00W0000000000000000000000000000000000000000") ||
    	   itmInteractor.stripAffinity(affinity).equals("0000000000000000000000G00000000000000000000") ||
    	   itmInteractor.stripAffinity(affinity).equals("0008000000000000000000000000000000000000000") || 		// windows
    	   itmInteractor.stripAffinity(affinity).equals("0002000000000000000000000000000000000000000") ||
    	   itmInteractor.stripAffinity(affinity).equals("0010000000000000000000000000000000000000000")) {
    		return true;
    	}
    	return false;
    }
	
    /**
     * This method cleans up after the data collection. 
     * Note: After calling this method, this instance
     * cannot be used again without re-running
     * the login() method.
     * 
	 */
    public void cleanUp() {
   		// isInit stays true after this call; the Javadoc still requires a new login() before
   		// further use.
   		itmInteractor.cleanUp();
    }
    
    /**
     * A more specific cleanUp method for a single remote system.
     *
     * @param ip The IP of the remote system to clean up
     * @param closeTepsConnection Whether to also close the TEPS connection afterwards
     * @return true if the cleanup of the remote system succeeded
     */
    public boolean cleanUp(String ip, boolean closeTepsConnection) {
    	boolean success = false;
   		// The result reflects only the remote cleanup; the TEPS connection is closed afterwards
   		// whether or not that cleanup succeeded.
   		if(itmInteractor.cleanUp(ip)){
   			success = true;
   		}
   		if(closeTepsConnection)
   			cleanUp();
   		
    	return success;
    }


	/**
	 * @return Returns the itmInteractor associated with this class.
	 */
	public ITMInteractor getItmInteractor() {
		return itmInteractor;
	}
	/**
	 * @return If true, then the data collection will be performed with a 
	 * timeout safe mechanism
	 */
	public boolean isTimeoutSafe() {
		return timeoutSafe;
	}
	/**
	 * This method is used to enter special timeout recovery values beyond the max timeout built into the system but 
	 * are functional if the call takes too long to return. The values are handed to the
	 * interactor on the next login().
	 *
	 * @param timeoutSafe - true if the timeout safe mechanism is to be used
	 * @param progressChecks number of progress checks
	 * @param checkInterval number of ms between progress checks
	 * @param cooldownPeriod connection cooldown period
	 * @param retryLimit connection retry limit
	 */
	public void setTimeoutSafe(boolean timeoutSafe, int progressChecks, int checkInterval, int cooldownPeriod, int retryLimit) {
		// The values are only stored here; they reach the interactor at the next login().
		this.timeoutSafe = timeoutSafe;
		this.numberOfProgressChecks = progressChecks;
		this.progressCheckInterval = checkInterval;
		this.connectionCooldownPeriod = cooldownPeriod;
		this.connectionRetryLimit = retryLimit;
	}
	
}
