/*
 * Holds a four-part version (major, minor, maintenance and update) as strings, each changed only
 * through its own setter. The getters return the stored text as it is, and nothing here parses or
 * compares the parts.
 */
package com.ibm.cdb.install.ia.utils;

/**
 * Represents the generic software version.
 * 
 */
class SoftwareVersion {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5724-M19\n(C)Copyright Example Corp 2006.\nAll Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Corp.\n\n";

	private String major;
	private String minor;
	private String maintenance;
	private String update;

	/**
	 * All four parts start at "0", so a version that is never set reads as 0.0.0.0.
	 */
	public SoftwareVersion() {
		major = "0";
		minor = "0";
		maintenance = "0";
		update = "0";
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(final String value) {
		major = value;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(final String value) {
		minor = value;
	}

	public String getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(final String value) {
		maintenance = value;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(final String value) {
		update = value;
	}

	
}
