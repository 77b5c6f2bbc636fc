package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.logging.Level;

/**
 * The validator class for allowing the installer to choose to use a file based,
 * LDAP based or VMM based user registry.
 */
public class UserRegistryOptionPanelValidator extends AbstractValidator 
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    /** Standard classname for logging purposes */
	private static final  String CLASS_NAME = UserRegistryOptionPanelValidator.class.getName();
	
	public UserRegistryOptionPanelValidator(Object proxy, String[] inputValues) 
	{
		super(proxy, inputValues);
	}
	
	/**
	 * Validate a variable in a response file for correctness.
	 * @return boolean true if the variable is valid. False otherwise.
	 */
	public boolean validateResponseFileValues() 
	{
		String methodName = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		
		String registryOption = getIAHelper().getIASubVariable(UserRegistryOptionPanelHelper.USER_REGISTRY_OPTION);
		// A missing or blank value is not an error. It is replaced by file and validation passes.
		if(registryOption == null || registryOption.trim().equals(""))
		{
			// no value is specified. Default to file based.
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "USER_REGISTRY_OPTION is not specified. Default to " + UserRegistryOptionPanelHelper.FILE);
			getIAHelper().setIAVariable(UserRegistryOptionPanelHelper.USER_REGISTRY_OPTION, UserRegistryOptionPanelHelper.FILE);
			LogUtils.exiting(CLASS_NAME, methodName, true);
			return true;
		}
		// The value is trimmed and compared only here, ignoring case. For example, " LDAP "
		// passes, but the stored variable keeps its original spacing and case.
		registryOption = registryOption.trim();
		String FILE = UserRegistryOptionPanelHelper.FILE;
		String LDAP = UserRegistryOptionPanelHelper.LDAP;
		String VMM = UserRegistryOptionPanelHelper.VMM;
		if(!(registryOption.equalsIgnoreCase(FILE) ||
				registryOption.equalsIgnoreCase(LDAP) ||
				registryOption.equalsIgnoreCase(VMM)))
		{
			//invalid value is specified.
			String validValues = FILE + ", " + LDAP + ", " + VMM;
			// The message gets the variable name, the rejected value and the list "file, ldap,
			// vmm".
			errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[]{UserRegistryOptionPanelHelper.USER_REGISTRY_OPTION, registryOption, validValues});
			LogUtils.exiting(CLASS_NAME, methodName, false);
			return false;				
		}
	
		LogUtils.exiting(CLASS_NAME, methodName, true);
		return true;	
	}
}
