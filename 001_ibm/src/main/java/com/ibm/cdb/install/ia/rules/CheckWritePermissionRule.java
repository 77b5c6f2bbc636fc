/*
 * Checks whether the directory named by the installer variable CheckWritePermissionRule.DIRECTORY
 * can be written to, using the installer's FileService. evaluateRule creates the IAHelperClass
 * that getDirectory reads through, then runs the check. Any exception is logged as severe and
 * gives false. The rule fails only for a directory that exists but is not writable.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.ServiceAccess;

import java.util.logging.Level;

/**
 * Custom code rule to verify if the current logged in user has write permission on the specified directory
 *
 */
public class CheckWritePermissionRule extends CustomCodeRule {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = CheckWritePermissionRule.class.getName();
	
	private static final String DIRECTORY = "CheckWritePermissionRule.DIRECTORY";
	
	/**
	 * Null until evaluateRule assigns it; getDirectory depends on it.
	 */
	private IAHelperClass iaHelper = null;

	/**
	 * Returns the directory to check for write permission
	 * @return
	 */
	public String getDirectory (){
		String value = iaHelper.getIASubVariable(DIRECTORY);
		// An unset directory is only logged; the value is still passed on to FileService.
		if ( value == null || value.trim().equals("") )
			LogUtils.logp(Level.INFO, CLASS_NAME, "getDirectory", DIRECTORY + " is not set");

		return value;
	}

	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {			
			iaHelper = new IAHelperClass (ruleProxy);
			retValue = isDirectoryWritable();
		} catch (Exception e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}

		return retValue;		
	}

	/**
	 * Evaluates the rule
	 * 
	 * @return
	 * @throws Exception
	 */
	private boolean isDirectoryWritable (
			) throws Exception {
		String methodName = "isDirectoryWritable";
		boolean status = false;
		
		LogUtils.entering(CLASS_NAME, methodName);

		String msg = null;
		String dir = getDirectory();

		FileService fs = (FileService) ( (ServiceAccess) ruleProxy ).getService(FileService.class); 
		// A path that does not exist skips the write test and takes the else branch, so the rule
		// returns true for it.
		if ( fs.fileExists(dir) && fs.isDirectoryWritable(dir) == false ) {
			// The catalog message receives the directory as its argument before it is logged.
			msg = MessageCatalog.getMessage("DIR_NOT_WRITABLE", dir);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
			status = false;
		}
		else {
			status = true;
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Directory " + dir + " is writable");
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}

}
