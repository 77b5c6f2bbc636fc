/*
 * Shared constants for the installer. They are the names of installer variables that IAHelperClass
 * reads and writes, the fixed values compared against those variables, and message keys. A class
 * picks them up by implementing the interface or by qualifying them with IACommonI.
 */
package com.ibm.cdb.install.ia.utils;

public interface IACommonI {
	int ABORT_INSTALL_CODE      = -1;
	String IAGLOBAL_PARAMETER_DRAWTEXT_PANEL      ="IAGLOBAL_PARAMETER_DRAWTEXT_PANEL";
	String IAGLOBAL_PARAMETER_DRAWTEXT_PANEL_TITLE="IAGLOBAL_PARAMETER_DRAWTEXT_PANEL_TITLE";

	String IAGLOBAL_PARAMETER_NEXT_DISABLED       ="IAGLOBAL_PARAMETER_NEXT_DISABLED";
	String IAGLOBAL_CANNOT_CONTINUE               ="IAGLOBAL_CANNOT_CONTINUE";
	String IAGLOBAL_COI_INSTALL_SELECTED_COMP     ="IAGLOBAL_COI_INSTALL_SELECTED_COMP";
	String IAGLOBAL_DISK_SPACE_CHECK_OK           ="IAGLOBAL_DISK_SPACE_CHECK_OK";
	String IAGLOBAL_PREINSTALL_SUMMARY_CONTENT    ="IAGLOBAL_PREINSTALL_SUMMARY_CONTENT";
	String IAGLOBAL_INSTALL_LOCATION_SELECTION    ="IAGLOBAL_INSTALL_LOCATION_SELECTION";
	String USER_INSTALL_DIR                       ="USER_INSTALL_DIR";
	String IAGLOBAL_WAS_DEFAULTPORT               ="IAGLOBAL_WAS_DEFAULTPORT";
	/**
	 * The value is in mixed case, unlike the constant's name, and getWasServer substitutes it as
	 * $IAGLOBAL_WASServer$.
	 */
	String IAGLOBAL_WASSERVER                     ="IAGLOBAL_WASServer";

	String IAGLOBAL_TEMPREQUIRED                  ="IAGLOBAL_TEMPREQUIRED";
	/**
	 * 500*1000*1000 is evaluated in int arithmetic as 500,000,000, which fits below the int limit
	 * of about 2.147 billion, and is then boxed into a Long.
	 */
	Long   IAGLOBAL_TEMPREQUESTEDDEFAULT          =new Long(500*1000*1000);
	String IAGLOBAL_SPACETEMPOK                   ="IAGLOBAL_SPACETEMPOK";
    
	/**
	 * IAHelperClass.isReuse compares this value with IAGLOBAL_INSTALL_LOCATION_SELECTION.
	 */
	String SELECTION_REUSE                    ="reuse";
	String PREINSTALL_DESCRIPTION               ="PREINSTALL_DESCRIPTION";
	String PREINSTALL_SUMMARY_PANEL_RESUME_TEXT ="PREINSTALL_SUMMARY_PANEL_RESUME_TEXT";
	/**
	 * isTrue and isFalse compare against these strings, and getIAVariable converts Boolean
	 * variables to the same text.
	 */
	String IAGLOBAL_TRUE  ="true";
	String IAGLOBAL_FALSE ="false";
    
	String UNMATCHED_PASSWORD ="UNMATCHED_PASSWORD";
	String ALL_INPUT_REQUIRED ="ALL_INPUT_REQUIRED";
	
	String IAGLOBAL_USER_REGISTRY_LDAP_SELECTED ="IAGLOBAL_USER_REGISTRY_LDAP_SELECTED";
	/**
	 * isDefaultLDAP compares IAGLOBAL_DEFAULT_USER_REGISTRY_SELECTION against this value.
	 */
	String LDAP     ="LDAP";
	String FILE_BASED     ="FILE_BASED";
	String OBJECT_SERVER     ="OBJECT_SERVER";
	
	String IAGLOBAL_DEFAULT_USER_REGISTRY_SELECTION ="IAGLOBAL_DEFAULT_USER_REGISTRY_SELECTION";
	
	
	String INVALID_USERID_OR_PASSWORD ="INVALID_USERID_OR_PASSWORD";
	String WAS_NOT_STARTED ="WAS_NOT_STARTED";
	String WAS_CANNOT_VALIDATE ="WAS_CANNOT_VALIDATE";
	String WAS_PLEASE_WAIT ="WAS_PLEASE_WAIT";
    
	String IAGLOBAL_installLocation ="IAGLOBAL_installLocation";

	 
}
