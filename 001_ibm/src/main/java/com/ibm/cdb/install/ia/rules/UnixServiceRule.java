package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.ServiceAccess;

import java.util.logging.Level;

/**
 * Rule that is true when /etc/services has a non-comment line whose first field is the service name in
 * UnixServiceRule.SERVICE_NAME.
 */
public class UnixServiceRule extends CustomCodeRule {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	
	private static final String CLASS_NAME = UnixServiceRule.class.getName();
	
	private static final String SERVICE_FILE_NAME = "/etc/services"; //$NON-NLS-1$
	private static final String SERVICE_NAME = "UnixServiceRule.SERVICE_NAME"; //$NON-NLS-1$
	
	private IAHelperClass iaHelper = null;
	
	// PROPERTIES //
	
	public String getServiceName() {
		String value = iaHelper.getIASubVariable(SERVICE_NAME);
		if (value == null || value.trim().equals("")) { //$NON-NLS-1$
			LogUtils.logp(Level.INFO, CLASS_NAME, "getServiceName", SERVICE_NAME + " is not set"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return value;
	}
	
	// PUBLIC FUNCTIONS //
	
	public boolean evaluateRule() {
		String methodName = "evaluateRule";
		boolean retValue = false;
		
		try {
			// Built before the check because getServiceName reads through it.
			this.iaHelper = new IAHelperClass(this.ruleProxy);
		
			retValue = this.checkFileService();
		} catch (Exception ex) {
			// Any failure, such as an unreadable services file, is logged and the rule evaluates
			// false.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		return retValue;
	}

	// PRIVATE FUNCTIONS //
	
	private boolean checkFileService() throws Exception {
		String methodName = "evaluateRule";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean found = false;
		
		FileService fileService = (FileService) ((ServiceAccess) this.ruleProxy).getService(FileService.class);
		new IAHelperClass(this.ruleProxy);
		
		String[] content = fileService.readAsciiFile(UnixServiceRule.SERVICE_FILE_NAME);
		String line = ""; //$NON-NLS-1$
		String service = this.getServiceName();
		
		for (int i = 0; i < content.length; i++) {
			line = content[i].trim();
			
			// Ignore comments
			if (line.startsWith("#")) { //$NON-NLS-1$
				continue;
			}
			
			// The name must be the whole first field of the trimmed line, so "db" does not match a line for "db2".
			// An empty name matches the first non-comment line.
			if (line.startsWith(service) && (service.length() == 0 || line.length() == service.length()
					|| Character.isWhitespace(line.charAt(service.length())))) {
				found = true;
				break;
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(found));
		return found;
	}
}
