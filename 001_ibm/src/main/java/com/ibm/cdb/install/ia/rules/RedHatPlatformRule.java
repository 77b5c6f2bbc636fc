package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.RedhatVersion;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

/**
 * Custom code rule for evaluating if the target system is RedHat and if it is the user
 * expected version
 *
 */
public class RedHatPlatformRule extends CustomCodeRule {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = RedHatPlatformRule.class.getName();
	
	private static final String VERSION = "RedHatPlatformRule.VERSION";

	private IAHelperClass iaHelper = null;
	
	/**
	 * Returns the RH version to check for
	 * @return
	 */
	public String getVersion() {
		String value = iaHelper.getIASubVariable(VERSION);
		if ( value == null || value.trim().equals("") )
			LogUtils.logp(Level.INFO, CLASS_NAME, "getVersion", VERSION + " is not set");

		return value;
	}

	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {			
			// The helper must exist before evaluate calls getVersion; any exception is logged and
			// gives false.
			iaHelper = new IAHelperClass (ruleProxy);
			retValue = evaluate();
		} catch (Exception e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}

		return retValue;
	}

	private boolean evaluate (
			) throws Exception {
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);
		
/*
 * without a requested version, any installed Redhat release matches
 */
		RedhatVersion rhv = new RedhatVersion();
		if (getVersion() == null 
				|| getVersion() != null && getVersion().trim().equalsIgnoreCase("") ) {
			// This early return skips the exit log entry.
			return rhv.isInstalled();
		}
			
		// Only "3", "4" and "5" are recognised, after trimming and ignoring case. Any other version,
		// or a release that does not match, gives false.
		if ( rhv.isRelease3() && getVersion().trim().equalsIgnoreCase("3") ) {
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
			return true;
		}
		if ( rhv.isRelease4() && getVersion().trim().equalsIgnoreCase("4") || rhv.isRelease5() && getVersion().trim().equalsIgnoreCase("5") ) {
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
			return true;
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
		return false;
	}
	

}
