package com.ibm.cdb.integration.itm;

import candle.kjr.util.Affinity;

import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;
import com.ibm.cdb.integration.itm.interactor.ITMExtendedInteractor;
import com.ibm.cdb.integration.itm.util.Logger;
import com.objectspace.jgl.Array;

import java.io.File;
import java.util.Hashtable;

/**
 * Extended ITM command session adding agent listing, direct command
 * execution (printAgents(), dCmd(), doCmd()) and text file retrieval
 * to the parent session.
 */
public class ITMExtendedCommandSession extends ITMCommandSession {
	
	public static void main(String[] args) {
		new ITMExtendedCommandSession();
	}
	
	private Logger log = Logger.getLogger();
	
	
	/**
	 * @param itmSessionTool
	 */
	public void printAgents(ITMExtendedInteractor itmSessionTool) {
		Hashtable m = itmSessionTool.getMsnToIpMap();
		Utility.dump(m);
	}
	
	
	/**
	 * @param itmSessionTool
	 * @param index
	 * @return String
	 */
	public String getAgents(ITMExtendedInteractor itmSessionTool, int index) {
		Hashtable m = itmSessionTool.getMsnToIpMap();
		return Utility.getKeyIndex(m, index);
	}
	
	
	/**
	 * @param itmSessionTool
	 * @param ip
	 * @param remoteFileName
	 */
	public void dCmd(ITMExtendedInteractor itmSessionTool, String ip, String remoteFileName) {
		itmSessionTool.runSilentCommand(ip, remoteFileName);
	}
	
	
	/**
	 * @param itmSessionTool
	 * @param ip
	 * @param remoteFileName
	 * @param sync
	 */
	public void dCmd(ITMExtendedInteractor itmSessionTool, String ip, String remoteFileName, boolean sync) {
		itmSessionTool.runSilentCommand(ip, remoteFileName, sync);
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
	public String doCmd(ITMExtendedInteractor itmSessionTool, String ip, String command, 
		String writeDir, String affinity) throws OperationTimedOutException {
		return itmSessionTool.runCommandOnIp(ip, command, writeDir, affinity);
	}
	
	
	/**
	 * @param itmSessionTool
	 * @param ip
	 * @param remoteFileName
	 * @param remoteFilePath
	 * @return byte[] result
	 */
	protected byte[] pullTextFile(ITMExtendedInteractor itmSessionTool, String ip, 
		String remoteFileName, String remoteFilePath) throws OperationTimedOutException {
		byte[] result = null;
		boolean decode = false;
		boolean success = true;
		String msn = itmSessionTool.getMsnForIp(ip);
		String remoteAbsolPath = remoteFilePath + "//" + remoteFileName;
		String remoteOutputFile = remoteAbsolPath;
		String affinityString = itmSessionTool.getAffinityByIp(ip);
		Affinity targetAffin = null;
		Array targetAffinityList = new Array();
		targetAffinityList.add(affinityString);
		boolean isWin = false;
		Affinity winAffin = null;
		Array winAffinityList = new Array();
		winAffinityList.add("0008000000000000000000000000000000000000000");
		if (success) {
			File theFile = new File(remoteOutputFile);
			String fileName = theFile.getName();
			String filePath = theFile.getParent();
			// Unix-ize the path if we are on a *nix system
			if (!isWin) {
				filePath = filePath.replaceAll("\\\\","/");
			}
			String stringResult = itmSessionTool.getRemoteTextFile(msn, filePath, fileName);
			result = stringResult == null ? null : stringResult.getBytes();
		} else {
			log.logErrorMessage("Could not copy remote file " + remoteOutputFile);
		}	
		return result;
	}


}
