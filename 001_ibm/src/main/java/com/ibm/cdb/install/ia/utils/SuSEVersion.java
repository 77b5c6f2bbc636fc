package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Represents the SuSE software version. Contains the information about an
 * installed SuSE version.
 * 
 * 
 */

public class SuSEVersion extends SoftwareVersion {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5724-M19\n(C)Copyright Example Corp 2006.\nAll Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Corp.\n\n";

	private static final String CLASS_NAME = "SuSEVersion";
	private static final String SUSE_RELEASE = "/etc/SuSE-release";

	private boolean foundPPC;

	private boolean found390;

	public SuSEVersion() {

		// initialise the default values (unknown version)
		setMajor("0");
		setMinor("0");
		setMaintenance("0");
		setUpdate("0");

		// Any exception resets every part to "0", which isInstalled reads as not installed.
		try {

			if (suseReleaseExists()) {
				String[] lines = getSuseReleaseLines();

				// find the "VERSION" string
				int i = 0;
				// The first line containing VERSION is used; "VERSION = 10.1" gives major 10 and
				// minor 1.
				while ((i < lines.length) && (lines[i].indexOf("VERSION") == -1))
					i++;
				// extract the version number, i.e. VERSION = 10

				String versionString = "";
				int idx = lines[i].indexOf("=");
				if (idx >= 0) {
					versionString = lines[i].substring(idx + 1).trim();
				}

				// some Suse only have major version info, others have major and
				// minor
				String[] vals = versionString.split("\\.");
				if (vals.length == 0) {
					setMajor(versionString);
				} else {
					if (vals.length >= 1) {
						setMajor(vals[0]);
					}
					if (vals.length >= 2) {
						setMinor(vals[1]);
					}
				}
				// Maintenance and update are always "0"; the release file supplies only major and
				// minor.
				setMaintenance("0");
				setUpdate("0");

				// look for the SuSE architecture string
				foundPPC = false;
				found390 = false;
				// Every line is scanned. "ppc" in any case sets foundPPC, and "390" anywhere in a
				// line sets found390, even inside another value.
				for (i = 0; i < lines.length; i++) {
					if (lines[i].toLowerCase().indexOf("ppc") != -1) {
						foundPPC = true;
					}
					if (lines[i].indexOf("390") != -1) {
						found390 = true;
					}
				}

			}
		} catch (Exception e) {
			// if anything happened we'll leave the version at the default
			// values
			setMajor("0");
			setMinor("0");
			setMaintenance("0");
			setUpdate("0");
		}
	}

	/**
	 * Returns true if the SUSE_RELEASE file exists; false otherwise.
	 * 
	 * @return
	 */
	public boolean suseReleaseExists() {
		File file = new File(SUSE_RELEASE);
		return file.exists();
	}

	/**
	 * Opens SUSE_RELEASE file and reads its lines.
	 * 
	 * @return array of lines of SUSE_RELEASE file
	 * @throws IOException
	 */
	private String[] getSuseReleaseLines() throws IOException {
		String methodName = "getSuseReleaseLines";
		LogUtils.entering(CLASS_NAME, methodName);

		Vector lines = new Vector();

		BufferedReader reader = new BufferedReader(new FileReader(SUSE_RELEASE));
		try {
			String line = reader.readLine();

			// read all lines including the first one
			while (line != null) {
				lines.add(line);
				line = reader.readLine();
			}
		} finally {
			reader.close();
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		return (String[]) lines.toArray(new String[0]);
	}

	/**
	 * Returns false if not installed
	 * 
	 * @return
	 */
	public boolean isInstalled() {

		// Only major is tested, so the default "0" or a parse failure counts as not installed.
		if (getMajor().equals("0")) {
			// not installed or invalid version
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Is PPC only system?
	 * 
	 * @return
	 */
	public boolean isPPC() {
		return foundPPC;
	}

	/**
	 * Is 390 only system?
	 * 
	 * @return
	 */
	public boolean is390() {
		return found390;
	}

}
