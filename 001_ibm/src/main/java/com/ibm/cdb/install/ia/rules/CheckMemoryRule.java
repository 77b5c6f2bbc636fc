/*
 * Answers true when the machine lacks the memory named by the installer variable
 * CheckMemoryRule.SIZE, so a true result means the requirement fails. The required amount is read
 * through IAHelperClass and the total comes from Utils.getSystemTotalMemory. Both are compared as
 * whole numbers. An unset requirement or any exception gives false.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.math.BigInteger;
import java.util.logging.Level;

public class CheckMemoryRule extends CustomCodeRule {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = CheckMemoryRule.class.getName();
	
	public String MEMORY_SIZE = "CheckMemoryRule.SIZE";
	
	private IAHelperClass	iaHelper = null;
	
	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {			
			iaHelper = new IAHelperClass (ruleProxy);
			retValue = evaluate();
		} catch (Exception e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}

		return retValue;
	}
	
	private String getMemorySize () throws Exception {
		String value = iaHelper.getIASubVariable(MEMORY_SIZE);
		if ( value == null || value.trim().equals("") )
			LogUtils.logp(Level.INFO, CLASS_NAME, "getMemorySize", MEMORY_SIZE + " is not set");

		return value;
	}

	private boolean evaluate () throws Exception {
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);

		// return false if memory size is not set
		String size = getMemorySize();
		// A blank or missing requirement skips the memory check entirely and reports enough
		// memory.
		if ( size == null || size.trim().equals("") )
			return false;
		
		Utils utils = new Utils (ruleProxy);
		
		boolean notEnoughMem = false;
		
		// The total arrives as a decimal string; a non-numeric one throws here, which evaluateRule
		// turns into false.
		BigInteger totalMem = new BigInteger (utils.getSystemTotalMemory());
		long availMem = totalMem.longValue();

		// Integer parsing limits the requirement to the int range; text such as "2GB" throws, and
		// the rule yields false.
		long requiredMem = new Integer (size).longValue();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Required memory in KB: " + requiredMem);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Available memory in KB: " + availMem);
		
		// Equality counts as too little: with 2048000 required and 2048000 available, the result
		// is true.
		if ( availMem <= requiredMem ) {
			notEnoughMem = true;
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(notEnoughMem));
		
		return notEnoughMem;
	}	
	
}
