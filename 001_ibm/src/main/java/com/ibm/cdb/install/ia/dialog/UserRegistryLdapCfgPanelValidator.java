/*
 * Checks the five LDAP schema settings of the LDAP configuration panel, addressing each by its
 * *_INDEX position from the panel helper. Each field has a pair of checks. A no-argument form
 * reads inputValues at the field's index and sets currentIndex and focusIndex. A value form tests
 * only for a missing value and sets errorMsg, errorPanel and okToContinueOnError when it fails.
 * validateConsoleInput applies the value form to one console entry, validate walks the inherited
 * list of pending indexes and stops at the first failure, and validateResponseFileValues fills
 * blank variables with built-in defaults before loading them into inputValues and validating all
 * five.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

public class UserRegistryLdapCfgPanelValidator extends AbstractValidator {

	private static final String COPYRIGHT = 
        "\n\n" +
        "Licensed Materials - Property of Contoso\n" +
        "5724-M19\n" +
        "(C)Copyright Contoso Ltd. 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";

	private static final String CLASS_NAME = UserRegistryLdapCfgPanelValidator.class.getName();

	public UserRegistryLdapCfgPanelValidator(Object proxy, Vector<String> vals) {
		super(proxy,vals);
	}

	public UserRegistryLdapCfgPanelValidator(Object proxy, String[] inputValues) {
		super(proxy,inputValues);
	}

	public UserRegistryLdapCfgPanelValidator(Object proxy, String[] inputValues, ArrayList indexes) {
		super(proxy,inputValues, indexes);
	}

	/**
	 * Checks one console entry, ival, by its field index using the value form of the matching
	 * check; an index outside 0 to 4 matches no case, so isOK stays true and the entry is
	 * accepted.
	 */
	public boolean validateConsoleInput(int index, Vector val, String ival) throws Exception {
		String methodName = "validate(i)";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean isOK = true;		
		switch(index) {
		case UserRegistryLdapCfgPanelHelper.USER_OBJECT_INDEX: //user object
			isOK = checkUserObject(ival);
			break;
		case UserRegistryLdapCfgPanelHelper.UID_NAMING_INDEX: //uid naming
			isOK = checkUIDNaming(ival);
			break;
		case UserRegistryLdapCfgPanelHelper.GROUP_OBJECT_INDEX: //group object
			isOK = checkGroupObject(ival);
			break;
		case UserRegistryLdapCfgPanelHelper.GROUP_NAMING_INDEX: //group naming
			isOK = checkGroupNaming(ival);
			break;
		case UserRegistryLdapCfgPanelHelper.GROUP_MEMBER_INDEX: //group member
			isOK = checkGroupMember(ival);
			break;
		}

		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(isOK));
		return isOK;
	}

	/**
	 * Works through listOfIndexToValidate from its head, checking the head index and removing it
	 * only when it passes. On a failure that index stays first, so a later call resumes there. For
	 * example, with [0,1,2] and an empty value at index 1, index 0 is checked and removed, index 1
	 * fails, and the list is left as [1,2]. okToContinueOnError is reset to false before any check
	 * runs.
	 */
	protected boolean validate() throws Exception {
		String methodName = "validate";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean isOK = true;
		okToContinueOnError = false;
		int index = -1;
		while (hasMoreIndexToValidate()) {
			index = listOfIndexToValidate.get(0).intValue();
			switch(index) {
			case UserRegistryLdapCfgPanelHelper.USER_OBJECT_INDEX: //user object
				isOK = checkUserObject();
				break;
			case UserRegistryLdapCfgPanelHelper.UID_NAMING_INDEX: //uid naming
				isOK = checkUIDNaming();
				break;
			case UserRegistryLdapCfgPanelHelper.GROUP_OBJECT_INDEX: //group object
				isOK = checkGroupObject();
				break;
			case UserRegistryLdapCfgPanelHelper.GROUP_NAMING_INDEX: //group naming
				isOK = checkGroupNaming();
				break;
			case UserRegistryLdapCfgPanelHelper.GROUP_MEMBER_INDEX: //group member
				isOK = checkGroupMember();
				break;
			}
			// Breaking before the removal keeps the failing index at the head of the list.
			if (!isOK) {
				break;
			}
			removeCurrentIndexFromValidation();
		}

		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(isOK));
		return isOK;
	}

	/**
	 * Sets currentIndex and focusIndex to this field's index before checking, so after a failure
	 * both point at it.
	 */
	private boolean checkUserObject() {
		currentIndex = new Integer(UserRegistryLdapCfgPanelHelper.USER_OBJECT_INDEX);
		String value = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		return checkUserObject(value);
	}

	private boolean checkUserObject(String value) {
		String methodName = "checkUserObject";
		LogUtils.entering(CLASS_NAME, methodName, value);

		boolean valid = true;
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified LDAP user object is " + value);
		// Check whether LDAP user object is specified
		if (value == null || value.trim().equals("")) {
			errorMsg = MessageCatalog.getMessage("LDAP_USER_OBJECT_CLASS_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		}

		// In a silent install the variable name is appended to the message, giving the catalog
		// text followed by " LDAP_USER_OBJECT_CLASS", which names the key to set.
		if (!valid && isSilentInstall()) {
			errorMsg += " " + UserRegistryLdapCfgPanelHelper.LDAP_USER_OBJECT_CLASS;
		}

		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		return valid;
	}

	private boolean checkUIDNaming() {
		currentIndex = new Integer(UserRegistryLdapCfgPanelHelper.UID_NAMING_INDEX);
		String value = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		return checkUIDNaming(value);
	}

	private boolean checkUIDNaming(String value) {
		String methodName = "checkUIDNaming";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified LDAP UID naming is " + value);
		// Check whether LDAP naming attribute is specified
		if (value == null || value.equals("")) {
			errorMsg = MessageCatalog.getMessage("LDAP_UID_NAMING_ATTRIBUTE_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		}

		if (!valid && isSilentInstall()) {
			errorMsg += " " + UserRegistryLdapCfgPanelHelper.LDAP_UID_NAMING_ATTRIBUTE;
		}

		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		return valid;
	}

	private boolean checkGroupObject() {
		currentIndex = new Integer(UserRegistryLdapCfgPanelHelper.GROUP_OBJECT_INDEX);
		focusIndex = currentIndex;
		String value = inputValues[currentIndex.intValue()];

		return checkGroupObject(value);
	}

	private boolean checkGroupObject(String value) {
		String methodName = "checkGroupObject";
		LogUtils.entering(CLASS_NAME, methodName);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified LDAP group object is " + value);

		boolean valid = true;
		// Check whether LDAP group object is specified 
		if (value == null || value.equals("")) {
			errorMsg = MessageCatalog.getMessage("LDAP_GROUP_OBJECT_CLASS_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		}

		if (!valid && isSilentInstall()) {
			errorMsg += " " + UserRegistryLdapCfgPanelHelper.LDAP_GROUP_OBJECT_CLASS;
		}

		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		return valid;
	}

	private boolean checkGroupNaming() {
		currentIndex = new Integer(UserRegistryLdapCfgPanelHelper.GROUP_NAMING_INDEX);
		focusIndex = currentIndex;
		String value = inputValues[currentIndex.intValue()];
		return checkGroupNaming(value);
	}

	private boolean checkGroupNaming(String value) {
		String methodName = "checkGroupNaming";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;
		// Check whether LDAP group naming attribute is specified
		if (value == null || value.equals("")) {
			errorMsg = MessageCatalog.getMessage("LDAP_GROUP_NAMING_ATTRIBUTE_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		}

		// The silent-install suffix names LDAP_GROUP_NAMING_ATTRIBUTE as the key to correct.
		if (!valid && isSilentInstall()) {
			errorMsg += " " + UserRegistryLdapCfgPanelHelper.LDAP_GROUP_NAMING_ATTRIBUTE;
		}

		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		return valid;
	}

	private boolean checkGroupMember() {
		currentIndex = new Integer(UserRegistryLdapCfgPanelHelper.GROUP_MEMBER_INDEX);
		String value = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		return checkGroupMember(value);
	}

	private boolean checkGroupMember(String value) {
		String methodName = "checkGroupMember(value)";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;
		// Check whether LDAP group membership attribute is specified
		if (value == null || value.equals("")) {
			errorMsg = MessageCatalog.getMessage("LDAP_GROUP_MEMBER_ATTRIBUTE_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		}

		if (!valid && isSilentInstall()) {
			errorMsg += " " + UserRegistryLdapCfgPanelHelper.LDAP_GROUP_MEMBER_ATTRIBUTE;
		}

		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		return valid;
	}

	/**
	 * Returns true without any checks unless USER_REGISTRY_OPTION equals ldap, compared
	 * case-insensitively; that variable must be set, because equalsIgnoreCase is called on it.
	 * Each unset or blank LDAP variable is then replaced by its built-in default with a warning,
	 * so the required checks that follow fail only if a variable still reads back empty.
	 */
	public boolean validateResponseFileValues() {
		String methodName = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;

		// Check whether user registry option is set to LDAP to validate
		String registryOption = getIAHelper().getIASubVariable("USER_REGISTRY_OPTION");
		if (!registryOption.equalsIgnoreCase("ldap")) {
			// Not ldap registry, no need to check any other values
			return true;
		}

		// Check to see whether LDAP_USER_OBJECT_CLASS is specified.
		// If not specified set to the default
		String value = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_USER_OBJECT_CLASS);
		// Because of the trim, a value of only spaces is also replaced by the default, here
		// person.
		if (value == null || value.trim().equals("")) {
			value = "person";
			getIAHelper().setIAVariable(UserRegistryLdapCfgPanelHelper.LDAP_USER_OBJECT_CLASS, value);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, UserRegistryLdapCfgPanelHelper.LDAP_USER_OBJECT_CLASS + " is not specified. Default to " + value);
		} 

		// Check to see whether LDAP_UID_NAMING_ATTRIBUTE is specified.
		// If not specified set to the default
		value = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_UID_NAMING_ATTRIBUTE);
		if (value == null || value.trim().equals("")) {
			value = "cn";
			getIAHelper().setIAVariable(UserRegistryLdapCfgPanelHelper.LDAP_UID_NAMING_ATTRIBUTE, value);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, UserRegistryLdapCfgPanelHelper.LDAP_UID_NAMING_ATTRIBUTE + " is not specified. Default to " + value);
		} 

		// Check to see whether LDAP_GROUP_OBJECT_CLASS is specified.
		// If not specified set to the default
		value = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_GROUP_OBJECT_CLASS);
		if (value == null || value.trim().equals("")) {
			value = "groupofuniquenames";
			getIAHelper().setIAVariable(UserRegistryLdapCfgPanelHelper.LDAP_GROUP_OBJECT_CLASS, value);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, UserRegistryLdapCfgPanelHelper.LDAP_GROUP_OBJECT_CLASS + " is not specified. Default to " + value);
		} 

		// Check to see whether LDAP_GROUP_NAMING_ATTRIBUTE is specified.
		// If not specified set to the default
		value = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_GROUP_NAMING_ATTRIBUTE);
		if (value == null || value.trim().equals("")) {
			value = "cn";
			getIAHelper().setIAVariable(UserRegistryLdapCfgPanelHelper.LDAP_GROUP_NAMING_ATTRIBUTE, value);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, UserRegistryLdapCfgPanelHelper.LDAP_GROUP_NAMING_ATTRIBUTE + " is not specified. Default to " + value);
		} 

		// Check to see whether LDAP_GROUP_MEMBER_ATTRIBUTE is specified.
		// If not specified set to the default
		value = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_GROUP_MEMBER_ATTRIBUTE);
		if (value == null || value.trim().equals("")) {
			value = "uniquemember";
			getIAHelper().setIAVariable(UserRegistryLdapCfgPanelHelper.LDAP_GROUP_MEMBER_ATTRIBUTE, value);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, UserRegistryLdapCfgPanelHelper.LDAP_GROUP_MEMBER_ATTRIBUTE + " is not specified. Default to " + value);
		}

		// Rebuilds inputValues from the variables, which now hold either the given values or the
		// defaults just written, in *_INDEX order so the no-argument checks read the right slot.
		inputValues = new String[5];
		inputValues[UserRegistryLdapCfgPanelHelper.USER_OBJECT_INDEX] = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_USER_OBJECT_CLASS);
		inputValues[UserRegistryLdapCfgPanelHelper.UID_NAMING_INDEX] = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_UID_NAMING_ATTRIBUTE);
		inputValues[UserRegistryLdapCfgPanelHelper.GROUP_OBJECT_INDEX] = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_GROUP_OBJECT_CLASS);
		inputValues[UserRegistryLdapCfgPanelHelper.GROUP_NAMING_INDEX] = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_GROUP_NAMING_ATTRIBUTE);
		inputValues[UserRegistryLdapCfgPanelHelper.GROUP_MEMBER_INDEX] = getIAHelper().getIASubVariable(UserRegistryLdapCfgPanelHelper.LDAP_GROUP_MEMBER_ATTRIBUTE);

		// Queues all five indexes in order; validate consumes them from the head and leaves the
		// first failing one in place.
		listOfIndexToValidate = new ArrayList();
		listOfIndexToValidate.add(new Integer(0));
		listOfIndexToValidate.add(new Integer(1));
		listOfIndexToValidate.add(new Integer(2));
		listOfIndexToValidate.add(new Integer(3));
		listOfIndexToValidate.add(new Integer(4));

		// Any exception thrown during validation is logged as SEVERE and turns the result into
		// false instead of propagating to the caller.
		try {
			while(hasMoreIndexToValidate()) {
				valid = validate();
				if (!valid) {
					return valid;
				}
				removeCurrentIndexFromValidation();
			}
		} catch (final Exception ex) {
		  valid = false;
		  LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
		}
		
		return valid;
	}
}
