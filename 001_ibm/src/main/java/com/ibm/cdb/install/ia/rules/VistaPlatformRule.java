/*
 * Decides whether the installer runs on Windows Vista by asking OSInfo.isWindowsVista.
 * evaluateRule wraps evaluate so that any exception is logged at SEVERE and the rule then reads
 * false. No installer variables are read, so the rule proxy is not used.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

/**
 * This class is a rule that evaluates whether the system on which the installer is running is
 * Vista
 */
public class VistaPlatformRule extends CustomCodeRule {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	
	private static final String CLASS_NAME = VistaPlatformRule.class.getName();
	
	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {
			retValue = this.evaluate();
			
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		
		return retValue;
	}
	
	/**
	 * The answer comes straight from OSInfo; each branch logs the outcome on exit before returning
	 * it, so the log always shows the result.
	 */
	private boolean evaluate() throws Exception {
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);
		
		if (OSInfo.isWindowsVista()) {
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
			return true;
		} else {
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}
	}
}
