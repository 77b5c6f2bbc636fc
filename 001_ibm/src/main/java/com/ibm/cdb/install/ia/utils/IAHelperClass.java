/*
 * Wraps an installer VariableAccess to read, write and test installer variables with type
 * conversion and logging. Reads use getVariable for the raw object or substitute for text
 * expansion, and getIASubVariable adds the $ delimiters. Writes log the name and value, then call
 * setVariable. Only the String overload masks values whose names contain "password". All boolean
 * tests build on isVariableEqual, and the installer checks pair it with names from IACommonI.
 */
package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.logging.Level;

public class IAHelperClass {
	public static final String CLASS_NAME = IAHelperClass.class.getName();

	private VariableAccess va;

	public IAHelperClass(VariableAccess va) {
		this.va = va;
	}

	public String resolveString(String vName) {
		return va.substitute(vName);
	}

	public String getIASubVariable(String vName) {
		// For example, "USER_INSTALL_DIR" becomes "$USER_INSTALL_DIR$" before substitution.
		return va.substitute("$" + vName + "$");
	}

	public String getIAMessage(String messid) {
		return va.substitute(messid);
	}

	/**
	 * Accepts a Long, an Integer or a decimal String. The default applies only when the variable
	 * is absent. Any other type fails on the String cast, and non-numeric text throws
	 * NumberFormatException.
	 */
	public Long getIALong(String vname, Long def) {
		Object o = va.getVariable(vname);
		if (o == null) {
			return def;
		}
		if (o instanceof Long) {
			return (Long) o;
		}
		if (o instanceof Integer) {
			Integer i = (Integer) o;
			return new Long(i.intValue());
		}
		return Long.parseLong((String) o);
	}

	public String getIAVariable(String vname) {
		Object o = va.getVariable(vname);
		if (o == null) {
			return null;
		}
		// Boolean values are mapped to "true" or "false", so isTrue and isFalse work whether a
		// flag was stored as a Boolean or as a String.
		if (o instanceof java.lang.Boolean) {
			Boolean b = (Boolean) o;
			if (b.booleanValue()) {
				return "true";
			} else {
				return "false";
			}
		}
		return (String) va.getVariable(vname);
	}

	public void setIAVariable(String vName, String val) {
		final String methodName = "setIAVariable(String vName, String val)";
		// values of password variables are masked in the log
		if (vName.toLowerCase().indexOf("password") == -1) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, vName + " = " + val);

		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, vName + " = xxxxx");

		}
		va.setVariable(vName, val);
	}

	public void setIAVariable(String vName, Long val) {
		final String methodName = "setIAVariable(String vName, Long val)";

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, vName + " = " + val);

		va.setVariable(vName, val);
	}

	public void setIAVariable(String vName, boolean val) {
		final String methodName = "setIAVariable(String vName, boolean val)";

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, vName + " = " + val);

		va.setVariable(vName, val);
	}

	public void setIAVariableTrue(String vname) {
		setIAVariable(vname, "true");
	}

	public void setIAVariableFalse(String vname) {
		setIAVariable(vname, "false");
	}

	public boolean isFalse(String vName) {
		return isVariableEqual(vName, "false");
	}

	public boolean isTrue(String vName) {
		return isVariableEqual(vName, "true");
	}

	public boolean isVariableEqual(String vName, String val) {
		String v = IAHelperClass.this.getIAVariable(vName);
		// An absent variable makes both isTrue and isFalse return false, so a false from one does
		// not imply the other.
		if (v == null) {
			return false;
		} else {
			return v.equals(val);
		}
	}
	
	public boolean isLDAPRegistry(){
		return isTrue(IACommonI.IAGLOBAL_USER_REGISTRY_LDAP_SELECTED);
	}
	
	public boolean isDefaultLDAP(){
		return isVariableEqual(IACommonI.IAGLOBAL_DEFAULT_USER_REGISTRY_SELECTION, IACommonI.LDAP);
	}

	public boolean isReuse() {
		if (isVariableEqual(IACommonI.IAGLOBAL_INSTALL_LOCATION_SELECTION, IACommonI.SELECTION_REUSE)) {
			return true;
		} else {
			return false;
		}
	}

	public String getUserDir() {
		return getIASubVariable(IACommonI.IAGLOBAL_installLocation);
	}
	
	public String getWasServer() {
		return getIASubVariable(IACommonI.IAGLOBAL_WASSERVER);
	}
	
	public boolean isSilent(){
		// The UI mode is compared to SILENT without regard to case.
		final String uType=va.substitute("$INSTALLER_UI$");
		return uType.equalsIgnoreCase("SILENT");
	}
}
