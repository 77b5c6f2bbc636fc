/*
 * Reports whether the target system is Solaris 9. OSInfo.getOSInfo must first identify Solaris,
 * and only then is OSInfo.isSolaris9 asked with the rule proxy. Any other platform gives false.
 * Any exception also gives false and is logged as severe.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

/**
 * Custom code rule for evaluating if the target system is Solaris 9
 *
 */
public class Solaris9PlatformRule extends CustomCodeRule {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = Solaris9PlatformRule.class.getName();
	
	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {			
			retValue = evaluate();
		} catch (Exception ex) {
			// Catching here keeps the exception from propagating out of evaluateRule; the rule
			// simply answers false.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		return retValue;
	}

	private boolean evaluate (
			) throws Exception {
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);
		// 3 is the Solaris code returned by OSInfo.getOSInfo()
		if ( OSInfo.getOSInfo() == OSInfo.SOLARIS ) {
			if ( OSInfo.isSolaris9(ruleProxy) ) {
				LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
				return true;
			}
			else {
				LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
				return false;
			}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
		return false;
	}
	
}
