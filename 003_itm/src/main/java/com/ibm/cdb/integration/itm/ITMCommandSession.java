package com.ibm.cdb.integration.itm;

import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;
import com.ibm.cdb.integration.itm.interactor.ITMInteractor;
import com.ibm.cdb.integration.itm.util.Logger;
import com.ibm.util.Base64;
import com.objectspace.jgl.Array;

import java.io.File;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ITM command session providing push, pull, and command execution operations
 * (protected) for use by subclasses.
 */
public class ITMCommandSession implements Constants {

	public static Properties props =null;
	private Logger log = Logger.getLogger();
	
	/**
	 * @param itmSessionTool
	 * @param ip
	 * @param remoteFileName
	 * @param remoteFilePath
	 * @param decode
	 * @return byte[] result
	 */
	protected byte[] pullFile(ITMInteractor itmSessionTool, String ip, 
		String remoteFileName, String remoteFilePath, boolean decode) throws OperationTimedOutException {
		byte[] result = null;
		boolean success = false;
		String msn = itmSessionTool.getMsnForIp(ip);
		String remoteAbsolPath = remoteFilePath + "//" + remoteFileName;
		String remoteOutputFile = remoteAbsolPath + ".b64";
		String affinityString = itmSessionTool.getAffinityByIp(ip);
		Affinity targetAffin = null;
		Array targetAffinityList = new Array();
		targetAffinityList.add(affinityString);
		boolean isWin = false;
		Affinity winAffin = null;
		Array winAffinityList = new Array();
		// If the affinity of the host intersects with Windows affinity, then this is
		// a Windows host. Otherwise, it is Unix.
		winAffinityList.add("0008000000000000000000000000000000000000000");
		try {
			targetAffin = new Affinity(targetAffinityList);
			winAffin = new Affinity(winAffinityList);
			if (targetAffin.intersectsWith(winAffin)) {
				// Windows host
				isWin = true;
				// Get java install string
				String javaHomeCommand = "%CANDLE_HOME%\\InstallITM\\CandleGetJavaHome.bat";
				String javaHome = itmSessionTool.runCommandOnIp(ip, javaHomeCommand, "%CANDLE_HOME%\\logs", affinityString);
				// Remove extraneous output from batch file
				String choppedJavaHome = javaHome.replaceAll("\r\n","");
				if (choppedJavaHome.length() > 0 && choppedJavaHome.endsWith("jre")) {
					String javaExe = "\"" + choppedJavaHome + "\\bin\\java\"";
					// Encode file on agent computer
					String encodeCommand = "%CANDLE_HOME%\\TMAITM6\\agentdepot\\D7\\062001000\\encode.bat " 
						+ remoteAbsolPath + " " + remoteOutputFile + " " + javaExe;
					String javaRunResult = itmSessionTool.runCommandOnIp(ip, encodeCommand, "%CANDLE_HOME%\\logs", 
						"0008000000000000000000000000000000000000000");
					log.logDebugMessage(javaRunResult);
					// Strip off newlines from the output to enable regex matching
					javaRunResult = javaRunResult.replaceAll("\r\n", " ");
					// Instantiate a pattern object for matching
					Pattern p = Pattern.compile(".*Input binary file result.*");
					// Try to match the output with the search pattern
					Matcher m = p.matcher(javaRunResult);
					success = m.matches();
				} else {
					log.logErrorMessage("CandleGetJavaHome.bat error at " + ip);
				}
			} else {
				// *nix host
				// Get java home
				String javaHomeCommand = "$CANDLEHOME/bin/CandleGetJavaHome";
				String javaHome = itmSessionTool.runCommandOnIp(ip, javaHomeCommand, "$CANDLEHOME/logs", affinityString);
				String choppedJavaHome = javaHome.replaceAll("\r","");
				choppedJavaHome = choppedJavaHome.replaceAll("\n","");
				if (choppedJavaHome.length() > 0) {
					String javaExe = "/" + choppedJavaHome + "/bin/java";
					String replacement = Matcher.quoteReplacement("$CANDLEHOME");
					String destinationFilePath = remoteOutputFile.replaceAll("%CANDLEHOME%", replacement);
					remoteAbsolPath = remoteAbsolPath.replaceAll("%CANDLEHOME%", replacement);
					// Build the command to encode it on the remote system
					String decodeCommand = "$CANDLEHOME/tmaitm6/agentdepot/D7/062001000/encode.sh " 
						+ remoteAbsolPath + " " + destinationFilePath + " " + javaExe;
					// Push the command via our push script 
					boolean pushSuccess = pushScript(itmSessionTool, ip, decodeCommand, 
						"%CANDLEHOME%/logs", "decodebundle.sh");
					if (pushSuccess) {
						success = true;
						// Run command to execute our push script
						String javaRunResult = itmSessionTool.runCommandOnIp(ip, "/bin/sh $CANDLEHOME/logs/decodebundle.sh", 
							"$CANDLEHOME/logs", "0000000000000000000000G00000000000000000000");
						log.logDebugMessage(javaRunResult);
					} else {
						log.logErrorMessage("Error encountered pushing encoding script to " + ip);
					}
				}
			}
		} catch (AffinityException e ) {
			log.logException(e, "The affinity is not supported: ");
		}
		if (success) {
			File theFile = new File(remoteOutputFile);
			String fileName = theFile.getName();
			String filePath = theFile.getParent();
			// Unix-ize the path if we are on a *nix system
			if (!isWin) {
				filePath = filePath.replaceAll("\\\\","/");
			}
			String stringResult = itmSessionTool.getRemoteTextFile(msn, filePath, fileName);
			if (stringResult == null) {
				return null;
			}
			stringResult = stringResult.replaceAll("\n","");
			stringResult = stringResult.replaceAll("\r","");
			result = Base64.toByteArray(stringResult);
			// Delete temporary encoded remote file
			if (isWin) {
				itmSessionTool.runSilentCommand(ip, "del " + filePath + "\\" + fileName);
			} else {
				itmSessionTool.runSilentCommand(ip, "rm -f " + filePath.replace("%CANDLEHOME%", "$CANDLEHOME") + "/" + fileName);
			}
		} else {
			log.logErrorMessage("Could not copy remote file " + remoteOutputFile);
		}	
		return result;
	}

	/**
	 * @param itmSessionTool
	 * @param ip
	 * @param remoteFileName
	 * @param remoteFilePath
	 * @param decode
	 * @return byte[] result
	 */
	protected byte[] pullFileTimeoutSafe(ITMInteractor itmSessionTool, String ip, 
		String remoteFileName, String remoteFilePath, boolean decode) throws OperationTimedOutException {
		byte[] result = null;
		boolean success = false;
		String msn = itmSessionTool.getMsnForIp(ip);
		String remoteAbsolPath = remoteFilePath + "//" + remoteFileName;
		String remoteOutputFile = remoteAbsolPath + ".b64";
		String affinityString = itmSessionTool.getAffinityByIp(ip);
		Affinity targetAffin = null;
		Array targetAffinityList = new Array();
		targetAffinityList.add(affinityString);
		boolean isWin = false;
		Affinity winAffin = null;
		Array winAffinityList = new Array();
		// If the affinity of the host intersects with Windows affinity, then this is
		// a Windows host. Otherwise, it is Unix.
		winAffinityList.add("0008000000000000000000000000000000000000000");
		try {
			targetAffin = new Affinity(targetAffinityList);
			winAffin = new Affinity(winAffinityList);
			if (targetAffin.intersectsWith(winAffin)) {
				// Windows host
				isWin = true;
				// Get java install string
				String javaHomeCommand = "%CANDLE_HOME%\\InstallITM\\CandleGetJavaHome.bat";
				String javaHome = itmSessionTool.runCommandOnIp(ip, javaHomeCommand, "%CANDLE_HOME%\\logs", affinityString);
				// Remove extraneous output from batch file
				String choppedJavaHome = javaHome.replaceAll("\r\n","");
				if (choppedJavaHome.length() > 0 && choppedJavaHome.endsWith("jre")) {
					String javaExe = "\"" + choppedJavaHome + "\\bin\\java\"";
					// Encode file on agent computer
					String encodeCommand = "%CANDLE_HOME%\\TMAITM6\\agentdepot\\D7\\062001000\\encode.bat " 
						+ remoteAbsolPath + " " + remoteOutputFile + " " + javaExe;
					String javaRunResult = itmSessionTool.runCommandOnIp(ip, encodeCommand, "%CANDLE_HOME%\\logs", 
						"0008000000000000000000000000000000000000000");
					log.logDebugMessage(javaRunResult);
					// Strip off newlines from the output to enable regex matching
					javaRunResult = javaRunResult.replaceAll("\r\n", " ");
					Pattern p = Pattern.compile(".*Input binary file result.*");
					Matcher m = p.matcher(javaRunResult);
					success = m.matches();
				} else {
					log.logErrorMessage("CandleGetJavaHome.bat error at " + ip);
				}
			} else {
				// *nix host
				String javaHomeCommand = "$CANDLEHOME/bin/CandleGetJavaHome";
				String javaHome = itmSessionTool.runCommandOnIp(ip, javaHomeCommand, "$CANDLEHOME/logs", affinityString);
				String choppedJavaHome = javaHome.replaceAll("\r","");
				choppedJavaHome = choppedJavaHome.replaceAll("\n","");
				if (choppedJavaHome.length() > 0) {
					String javaExe = "/" + choppedJavaHome + "/bin/java";
					String replacement = Matcher.quoteReplacement("$CANDLEHOME");
					String destinationFilePath = remoteOutputFile.replaceAll("%CANDLEHOME%", replacement);
					remoteAbsolPath = remoteAbsolPath.replaceAll("%CANDLEHOME%", replacement);
					// Build the command to encode it on the remote system
					String decodeCommand = "$CANDLEHOME/tmaitm6/agentdepot/D7/062001000/encode.sh " 
						+ remoteAbsolPath + " " + destinationFilePath + " " + javaExe;
					boolean pushSuccess = pushScript(itmSessionTool, ip, decodeCommand, 
						"%CANDLEHOME%/logs", "decodebundle.sh");
					if (pushSuccess) {
						success = true;
						String javaRunResult = itmSessionTool.runCommandOnIp(ip, "/bin/sh $CANDLEHOME/logs/decodebundle.sh", 
							"$CANDLEHOME/logs", "0000000000000000000000G00000000000000000000");
						log.logDebugMessage(javaRunResult);
					} else {
						log.logErrorMessage("Error encountered pushing encoding script to " + ip);
					}
				}
			}
		} catch (AffinityException e ) {
			log.logException(e, "The affinity is not supported: ");
		}
		if (success) {
			File theFile = new File(remoteOutputFile);
			String fileName = theFile.getName();
			String filePath = theFile.getParent();
			// Unix-ize the path if we are on a *nix system
			if (!isWin) {
				filePath = filePath.replaceAll("\\\\","/");
			}
			String stringResult = itmSessionTool.getRemoteTextFile(msn, filePath, fileName);
			if (stringResult == null) {
				return null;
			}
			stringResult = stringResult.replaceAll("\n","");
			stringResult = stringResult.replaceAll("\r","");
			result = Base64.toByteArray(stringResult);
			// Delete temporary encoded remote file
			if (isWin) {
				itmSessionTool.runSilentCommand(ip, "del " + filePath + "\\" + fileName);
			} else {
				itmSessionTool.runSilentCommand(ip, "rm -f " + filePath.replace("%CANDLEHOME%", "$CANDLEHOME") + "/" + fileName);
			}
		} else {
			log.logErrorMessage("Could not copy remote file " + remoteOutputFile);
		}	
		return result;
	}

	/**
	 * @param itmSessionTool
	 * @param ip
	 * @param sourceFileName
	 * @param sourceFilePath
	 * @param destinationFilePath
	 * @param isBinaryPush
	 * @param finalFileName
	 * @return boolean result
	 */
	protected boolean pushFile(ITMInteractor itmSessionTool, String ip, String sourceFileName, 
		String sourceFilePath, String destinationFilePath, boolean isBinaryPush, String finalFileName) 
		throws OperationTimedOutException {
		boolean result = false;
		String delimitedFile = itmSessionTool.readPushFile(sourceFileName, sourceFilePath, isBinaryPush);
		String msn = itmSessionTool.getMsnForIp(ip);
		int delimitedFileLength = 0;
		if (delimitedFile != null) {
			delimitedFileLength = delimitedFile.length();
			String encodedFileName = finalFileName;
			// Encoded blob of a binary push is a text file
			if (isBinaryPush) {
				encodedFileName = finalFileName + ".txt";
			}
			boolean pushStepSuccessful = false;
			// No point in pushing an empty file
			if (delimitedFileLength == 0) {
				return result;
			}
			if (delimitedFileLength > 0 && delimitedFileLength < 4001) {
				pushStepSuccessful = itmSessionTool.runSinglePush(delimitedFile, msn, 
					encodedFileName, destinationFilePath);
			} else {
				// Too large for a single push, so use a bulk push
				pushStepSuccessful = itmSessionTool.runBulkPush(delimitedFile, msn, 
					encodedFileName, destinationFilePath);
			}
			// A text push is done here; a binary one once it is decoded below
			result = pushStepSuccessful && !isBinaryPush;
			if (pushStepSuccessful && isBinaryPush && finalFileName != null) {
				// Once the file is uploaded, decode it back into the binary file
				String affinityString = itmSessionTool.getAffinityByIp(ip);
				Affinity targetAffin = null;
				Array targetAffinityList = new Array();
				targetAffinityList.add(affinityString);
				Affinity winAffin = null;
				Array winAffinityList = new Array();
				winAffinityList.add("0008000000000000000000000000000000000000000");
				try {
					targetAffin = new Affinity(targetAffinityList);
					winAffin = new Affinity(winAffinityList);
					if (targetAffin.intersectsWith(winAffin)) {
						// Get java home
						String javaHomeCommand = "%CANDLE_HOME%\\InstallITM\\CandleGetJavaHome.bat";
						String javaHome = itmSessionTool.runCommandOnIp(ip, javaHomeCommand, "%CANDLE_HOME%\\logs", affinityString);
						// Remove extraneous output from batch file
						String choppedJavaHome = javaHome.replaceAll("\r\n","");
						if (choppedJavaHome.length() > 0 && choppedJavaHome.endsWith("jre")) {
							String javaExe = "\"" + choppedJavaHome + "\\bin\\java\"";						
							// Decode the uploaded file
							String decodeCommand = "%CANDLE_HOME%\\TMAITM6\\agentdepot\\D7\\062001000\\decode.bat " 
								+ destinationFilePath + "\\" + encodedFileName + " " + destinationFilePath 
									+ "\\" + finalFileName + " " + javaExe;
							String javaRunResult = itmSessionTool.runCommandOnIp(ip, decodeCommand, "%CANDLE_HOME%\\logs", 
								"0008000000000000000000000000000000000000000");
							javaRunResult = javaRunResult.replaceAll("\r\n", " ");
							// Instantiate a pattern object for matching
							Pattern p = Pattern.compile(".*Reading.*");
							// Try to match the output with the search pattern
							Matcher m = p.matcher(javaRunResult);
							result = m.matches();
							log.logDebugMessage(javaRunResult);
						} else {
							log.logErrorMessage("CandleGetJavaHome.bat error at " + ip);
						}
					} else {
						// Get java directory from CandleHome
						String javaHomeCommand = "$CANDLEHOME/bin/CandleGetJavaHome";
						String javaHome = itmSessionTool.runCommandOnIp(ip, javaHomeCommand, "$CANDLEHOME/logs", affinityString);
						// if Java home is found, proceed
						String choppedJavaHome = javaHome.replaceAll("\r","");
						choppedJavaHome = choppedJavaHome.replaceAll("\n","");
						if (choppedJavaHome.length() > 0) {
							String javaExe = "/" + choppedJavaHome + "/bin/java";
							String replacement = Matcher.quoteReplacement("$CANDLEHOME");
							destinationFilePath = destinationFilePath.replaceAll("%CANDLEHOME%", replacement);
							// Decode the uploaded file
							String decodeCommand = "sh $CANDLEHOME/tmaitm6/agentdepot/D7/062001000/decode.sh " 
								+ destinationFilePath + "/" + encodedFileName 
								+ " " + destinationFilePath + "/" + finalFileName + " " + javaExe;
							String javaRunResult = itmSessionTool.runCommandOnIp(ip, decodeCommand, "$CANDLEHOME/logs", 
								"0000000000000000000000G00000000000000000000");
							javaRunResult = javaRunResult.replaceAll("\n"," ");
							// Instantiate a pattern object for matching
							Pattern p = Pattern.compile(".*Reading.*");
							// Try to match the output with the search pattern
							Matcher m = p.matcher(javaRunResult);
							result = m.matches();	
							log.logDebugMessage(javaRunResult);
						}
					}
				} catch (AffinityException e ) {
					log.logException(e, "The affinity is not supported: ");
				}
			}
			
		}
		return result;
	}
	
	
	/**
	 * @param itmSessionTool
	 * @param ip
	 * @param script
	 * @param destinationFilePath
	 * @param destinationFileName
	 * @return boolean result
	 */
	protected boolean pushScript(ITMInteractor itmSessionTool, String ip, String script,
		 String destinationFilePath, String destinationFileName) {
		boolean result = false;
		// Replace line feeds with a delimiter for the push
		String delimitedFile = script.replace("\n", "$@$");
		String msn = itmSessionTool.getMsnForIp(ip);
		int delimitedFileLength = 0;
		if (delimitedFile != null) {
			delimitedFileLength = delimitedFile.length();
		}
		if (delimitedFileLength != 0) {
			if (delimitedFileLength > 0 && delimitedFileLength < 4001) {
				result = itmSessionTool.runSinglePush(delimitedFile, msn, 
					destinationFileName, destinationFilePath);
			} else {
				result = itmSessionTool.runBulkPush(delimitedFile, msn,
					destinationFileName, destinationFilePath);
			}	
		}
		if (!result) {
			log.logErrorMessage("Push of script failed. Return code not available from TEPS.");
		}
		return result;
	}

	
	/**
	 * @param itmSessionTool
	 * @param ip
	 * @param command
	 * @param writeDir
	 * @param affinity
	 * @return String commandOutput
	 * @throws OperationTimedOutException
	 */
	protected String runCommand(ITMInteractor itmSessionTool, String ip, String command, 
		String writeDir, String affinity) throws OperationTimedOutException {
		return itmSessionTool.runCommandOnIp(ip, command, writeDir, affinity);
	}

}
