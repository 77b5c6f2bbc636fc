package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;

/**
 * The major version comes from the first line of /etc/redhat-release. Minor, maintenance and
 * update always stay "0".
 */
public class RedhatVersion extends SoftwareVersion {

	private static final String CLASS_NAME = "RedhatVersion";
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\n"
		 + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	
	private static final String REDHAT_RELEASE = "/etc/redhat-release";
	private static final String THREE = "3";
	private static final String RELEASE_3 = "release " + THREE;
	private static final String FOUR = "4";
	private static final String RELEASE_4 = "release " + FOUR;
	private static final String RELEASE_5 = "release 5";
	private static final String FIVE = "5";

    /**
     * Default Constructor
     */
	public RedhatVersion() {
		// Check for /etc/redhat-release
		// Set the major version from its first line
		
		setMajor("0");
		setMinor("0");
		setMaintenance("0");
		setUpdate("0");

		try {
			// indexOf > 0 requires the text "release N" to follow other text, as the distribution
			// name does. A first line matching none of the patterns leaves the major version at
			// "0".
			if (redhatReleaseExists()) {
				String[] lines = getRedhatReleaseLines();
				// check release 3
				if (lines[0].indexOf(RELEASE_3) > 0) {
					setMajor(THREE);
				} // checking release 4
				else if (lines[0].indexOf(RELEASE_4) > 0) {
					setMajor(FOUR);
				} // checking release 5
				else if (lines[0].indexOf(RELEASE_5) > 0) {
					setMajor(FIVE);
				}
			}
		} catch (Exception e) {
			// Any failure, including an empty file where lines[0] does not exist, resets every
			// part to "0", so isInstalled() returns false.
			setMajor("0");
			setMinor("0");
			setMaintenance("0");
			setUpdate("0");
		}
	}
	
	/**
	 * Check for version 3.
	 * @return true if version 3 otherwise false.
	 */
	public boolean isRelease3() {
		if (getMajor().equalsIgnoreCase(THREE)) {
			return true;
		}
		return false;
	} // end isRelease3
	
	/**
	 * Check for version 4.
	 * @return true if version 4 otherwise false.
	 */
	public boolean isRelease4() {
		if (getMajor().equalsIgnoreCase(FOUR)) {
			return true;
		}
		return false;
	} // end isRelease4
	
	/**
	 * Check for version 5.
	 * @return true if version 5 otherwise false.
	 */
	public boolean isRelease5() {
		if (getMajor().equalsIgnoreCase(FIVE)) {
			return true;
		}
		return false;
	} // end isRelease5
	
	/**
	 * Check whether the redhat-release file exists.
	 * @return true if redhat-release file exists otherwise false.
	 */
	public boolean redhatReleaseExists() {
		File file = new File(REDHAT_RELEASE);
		return file.exists();
	} // end redhatReleaseExists
	
	private String[] getRedhatReleaseLines() throws  IOException {
		String methodName = "getRedhatRelaseLines";
		LogUtils.entering(CLASS_NAME, methodName);
		String line = null;
		Vector lines = new Vector();		
		BufferedReader reader = new BufferedReader(new FileReader(REDHAT_RELEASE));
		try {
			// Lines starting with "#" are not collected. Only lines[0] is used by the constructor.
			while (reader.ready()) {
				line = reader.readLine();
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, line);
				if (line != null && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		} finally {
			reader.close();
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		return (String[]) lines.toArray(new String[0]);
	} // end getRedhatReleaseLines
	
	/**
	 * Return true, if Redhat is installed.
	 * @return true, if Redhat is installed
	 */
	public boolean isInstalled() {
		// The class will default to version 0 if nothing is found. This method
		// returns if this class has been initialized to something.
		
		// Check major versions
		if (this.getMajor().equals("0")) {
			// A major version of "0" means the file was absent, unreadable or unrecognized.
			return false;
		} else {
			return true;
		}
	} // end isInstalled
}
