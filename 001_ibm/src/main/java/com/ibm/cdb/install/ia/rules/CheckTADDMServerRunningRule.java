/*
 * Reports whether any TADDM server process is running by asking the shared Utils instance for its
 * running-process list. A non-blank list gives true. A null or blank list, or any exception while
 * querying, gives false, and the exception is logged as severe.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

/**
 * Custom code rule to check to see if TADDM server is running
 *
 */
public class CheckTADDMServerRunningRule extends CustomCodeRule {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = CheckTADDMServerRunningRule.class.getName();

	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {
			Utils utils = Utils.getInstance(ruleProxy);
			
			String proc = utils.getTADDMRunningProcesses();
			// Output made only of whitespace counts as no process running.
			if ( proc != null && !proc.trim().equals("") )
				retValue = true;

		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		return retValue;
		
	}
	
}
