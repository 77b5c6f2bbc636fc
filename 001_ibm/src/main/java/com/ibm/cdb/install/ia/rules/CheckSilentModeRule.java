package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.logging.Level;

/**
 * Custom code rule use to verify if the installer runs in silent mode
 *
 */
public class CheckSilentModeRule extends CustomCodeRule {

	private static final String CLASS_NAME = CheckSilentModeRule.class.getName();
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Any exception during evaluation is logged and reported as not silent.
	 */
	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {			
			retValue = evaluate();
		} catch (Exception e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}

		return retValue;
	}

	private boolean evaluate (
		) {
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);
/*
 * INSTALLER_UI sub var
 * Use to determine whether the installer is running in silent or graphical mode. 
 * Possible values are SILENT, SWING (for GUI installers), and AWT (for older 
 * GUI installers). 
 */		
		String installer_ui = ( (VariableAccess) ruleProxy).substitute("$INSTALLER_UI$");
		boolean isSilent = false;
		// The match ignores case, so "silent" also matches; SWING, AWT and any other value count
		// as not silent.
		if ( installer_ui.equalsIgnoreCase("SILENT") )
			isSilent = true;
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isSilent));
		return isSilent;
	}

}
