package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.SuSEVersion;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

/**
 * This class is a rule that evaluates whether the system on which the installer is running is
 * SUSE, optionally of a particular version
 */
public class SuSEPlatformRule extends CustomCodeRule {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	
	/** The name of this class  */
	private static final String CLASS_NAME = SuSEPlatformRule.class.getName();
	
	/** A constant containing the property name which defines the SUSE version */
	private static final String VERSION = "SuSEPlatformRule.VERSION"; //$NON-NLS-1$
	
	/** A helper class that encapsulates frequently used functions */
	private IAHelperClass iaHelper = null;
	
	// PROPERTIES //
	
	public String getVersion() {
		String value = iaHelper.getIASubVariable(VERSION);
		if (value == null || value.trim().equals("")) { //$NON-NLS-1$
			LogUtils.logp(Level.INFO, CLASS_NAME, "getVersion", VERSION + " is not set"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return value;
	}
	
	// PUBLIC FUNCTIONS //
	
	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {
			// The helper must exist before evaluate runs, because getVersion reads the property
			// through it.
			this.iaHelper = new IAHelperClass(this.ruleProxy);
		
			retValue = this.evaluate();
		} catch (Exception ex) {
			// Any exception, including one from the SUSE version lookup, is logged and the rule
			// evaluates false.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		
		return retValue;
	}

	// PRIVATE FUNCTIONS //
	
	private boolean evaluate() throws Exception {
		String methodName = "evaluateRule";
		LogUtils.entering(CLASS_NAME, methodName);
		
		SuSEVersion suseVersion = new SuSEVersion();
		
		// A non-null, non-empty version switches to a major-version match. A version of only
		// spaces counts as non-empty here.
		if (this.getVersion() != null && (this.getVersion() == null || !this.getVersion().equals(""))) { //$NON-NLS-1$
			
			// Only the property is trimmed and compared ignoring case. The detected major version
			// is used as returned.
			if (suseVersion.getMajor().equalsIgnoreCase(this.getVersion().trim())) {
				LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
				return true;
			} else {
				LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
				return false;
			}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
		// With no version set, the rule is true for any installed SUSE.
		return suseVersion.isInstalled();
	}
}
