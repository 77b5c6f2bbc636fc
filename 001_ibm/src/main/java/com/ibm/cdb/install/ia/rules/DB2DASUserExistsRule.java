/*
 * Reports whether a local DB2 DAS user exists, delegating the check to
 * DBUtils.existsLocalDB2DASUser. Any exception is logged as severe and leaves the result false.
 * The exit log is written after the catch, so it records the outcome either way.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

public class DB2DASUserExistsRule extends CustomCodeRule {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final String CLASS_NAME = DB2DASUserExistsRule.class.getName();
	
	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean result = false;
		
		try {
			// A fresh DBUtils is built from the rule proxy on each evaluation.
			DBUtils ut = new DBUtils (ruleProxy);
			result = ut.existsLocalDB2DASUser();
		}
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));			
		return result;
	}

}
