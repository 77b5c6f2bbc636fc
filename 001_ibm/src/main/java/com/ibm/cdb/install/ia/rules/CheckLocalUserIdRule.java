/*
 * Decides whether the user name held in the installer variable CheckLocalUserIdRule.USER_ID passes
 * Utils.isValidUser. evaluateRule first builds the IAHelperClass that getUserID reads through,
 * then runs evaluate. Any exception along the way is logged as severe and the rule answers false.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

/**
 * Custom code rule to verify if the current logged in user is valid
 *
 */
public class CheckLocalUserIdRule extends CustomCodeRule {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = CheckLocalUserIdRule.class.getName();
	
	private static final String USER_ID = "CheckLocalUserIdRule.USER_ID";
	
	/**
	 * Null until evaluateRule assigns it, so calling getUserID any earlier throws a
	 * NullPointerException.
	 */
	private IAHelperClass iaHelper = null;

	/**
	 * Returns the value of the local user name that is of interest
	 * @return
	 */
	public String getUserID (){
		String value = iaHelper.getIASubVariable(USER_ID);
		// A missing or blank value is only logged; it is still returned and handed to isValidUser
		// unchanged.
		if ( value == null || value.trim().equals("") )
			LogUtils.logp(Level.INFO, CLASS_NAME, "getUserID", USER_ID + " is not set");

		return value;
	}

	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {			
			// Must run before evaluate, because getUserID reads through this helper.
			iaHelper = new IAHelperClass (ruleProxy);
			retValue = evaluate();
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
	private boolean evaluate (
			) throws Exception {
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean result = false;

		Utils utils = new Utils (ruleProxy);
		String usr = getUserID();
		result = utils.isValidUser(usr);

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
		return result;
	}

}
