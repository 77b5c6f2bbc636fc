package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;

import java.io.File;
import java.util.logging.Level;

/**
 * Utility class used to return information about operating system on which we are running.
 */
public class OSInfo {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String CLASS_NAME = "OSInfo";
	
	// Architecture types
	public static final String PPC_ARCH = "ppc";
	public static final String PPC64_ARCH = "ppc64";
	public static final String S390_ARCH = "s390";
	public static final String S390X_ARCH = "s390x";
	public static final String X86_ARCH = "x86";
	public static final String X86_64_ARCH = "x86_64";
	public static final String IA64_ARCH = "ia64";
	public static final String SPARC = "sparc";
	
	// Define constants for types of operating systems that we run on
	public static final int UNKNOWN = -1;
	public static final int WINDOWS = 1;
	public static final int AIX = 2;
	public static final int SOLARIS = 3;
	public static final int LINUX = 4;
	public static final int ZLINUX = 5;
	public static final int HP = 6;
	public static final int ZOS = 7;
	public static final int OS400 = 8;

	/**
	 * These are read once when the class loads. The first call to getOSInfo lowercases osName in
	 * place, so getOSName returns the lowercased name after that call.
	 */
	public static String osName = System.getProperty( "os.name" );
	public static String osArch = System.getProperty( "os.arch" );
	public static String osVersion = System.getProperty( "os.version" );

	/**
	 * Cache for getOSInfo. UNKNOWN also marks "not yet computed", so an unrecognized OS is
	 * classified again on every call.
	 */
	public static int osType = UNKNOWN;

	public static int archType = UNKNOWN;

	
	public static String getOSName () {
		return osName;
	}
	
	/**
	 * Return if the OS is Windows.
	 * 
	 * @return true if Windows
	 */
	public static boolean isWindows() {
		if (OSInfo.getOSInfo() == WINDOWS) {
			return true;
		}
		return false;
	}

	/**
	 * Return if the OS is Windows Vista.
	 * 
	 * @return true if Windows Vista
	 */
	public static boolean isWindowsVista () {
		// Matching is on the lowercased name, so Windows Server 2008 also counts as Vista here.
		String temp = osName.toLowerCase();
		// check for Windows 2008 server or Windows Vista
		if (temp.trim().indexOf("windows server 2008") > -1 ||
		    temp.trim().indexOf("windows 2008 server") > -1 || 
		    temp.trim().indexOf("windows vista") > -1) {
			return true;
		}
		return false;
	}

	/**
	 * Return if the OS is z/OS.
	 * 
	 * @return true if z/OS
	 */
	public static boolean isZos() {
		if (OSInfo.getOSInfo() == ZOS) {
			return true;
		}
		return false;
	}
	
	/**
	 * Return if the OS is System i (OS/400).
	 * 
	 * @return true if OS/400
	 */
	public static boolean isOS400() {
		if (OSInfo.getOSInfo() == OS400) {
			return true;
		}
		return false;
	}
	
	/**
	 * Return the architecture information for the OS.
	 * 
	 * @return String with the architecture information for the OS
	 */
	public static String getArchInfo () {
		return osArch;
	}
	
	/**
	 * Return an integer representing the type of OS that we are running installer on.
	 * 
	 * @return one of the constants defined for operating systems, like WINDOWS, AIX, LINUX, ....
	 */
	public static int getOSInfo() {
		// Branch order matters: the first match wins. For example, a name containing both
		// "windows" and "linux" is classified as WINDOWS.
		String methodName = "getOSInfo";
		// Calculate the OS type if not already complete
		if (osType == UNKNOWN) {
			osName = osName.toLowerCase ();
			if (osName.indexOf("windows") >= 0) {
				osType = WINDOWS;
			} else if (osName.indexOf("aix") >= 0) {
				osType = AIX;
			} else if (osName.indexOf("solaris") >= 0 || osName.indexOf("sunos") >= 0) { 
				osType = SOLARIS;
			} else if (osName.indexOf("linux") >= 0) {
				// osArch is lowercased only on the Linux path. "s390x" contains "s390", so the
				// first test alone already catches both.
				osArch = osArch.toLowerCase();
				if (osArch.indexOf(S390_ARCH) < 0 && osArch.indexOf(S390X_ARCH) < 0) {
					osType = LINUX;
				} else {
					osType = ZLINUX;
				}
			} else if (osName.indexOf("z/os") >= 0) {
				// A z/OS name whose arch lacks "390" leaves osType UNKNOWN, so it is classified
				// again on the next call.
				if (osArch.indexOf("390") >= 0) {
					osType = ZOS;
				}
			} else if (osName.indexOf("os/400") >= 0) {
				// System i (OS/400) is reported by JVM as "OS/400"
				osType = OS400;
			} else {
				osType = UNKNOWN;
			}
		}

		return osType;
	}

	/**
	 * Return default extension for executables.
	 * 
	 * @return default extension
	 */
	public static String getDefaultExecutableExtension() {
		String result;
		result = ".sh";
		if (isWindows()) {
			result = ".bat";
		}
		return result;
	}
	
	/**
	 * Return if the OS is 64-bit capable.
	 * 
	 * @param proxy proxy used to run the commands
	 * @return true 64-bit capable otherwise 32-bit
	 */
	public static boolean is64bitCapable(Object proxy) {
		// The marker searched for depends on the platform command run by getOSArchString. It is
		// "64" for AIX bootinfo, "64-bit" for the Windows script and Solaris isainfo, "s390x" for
		// zLinux, and x86_64 or ia64 for Linux uname -m. z/OS, OS/400 and unknown systems only log
		// and return false.
		String methodName = "is64bitCapable";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean result = false;
		String archString = OSInfo.getOSArchString(proxy);
		if (archString == null) {
			archString = "";
		}
		if (OSInfo.getOSInfo() == OSInfo.AIX) {
			if (archString.trim().indexOf("64") > -1) {
				result = true;
			}
		} else if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
			if (archString.trim().indexOf("64-bit") > -1) {
				result = true;
			}
		} else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
			if (archString.trim().indexOf("64-bit") > -1) {
				result = true;
			}
		} else if (OSInfo.getOSInfo() == OSInfo.ZLINUX) {
			if (archString.indexOf("s390x") > -1) {
				result = true;
			}
		} else if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			if (archString.indexOf(X86_64_ARCH) > -1 || 
				archString.indexOf(IA64_ARCH) > -1) {
				result = true;
			}
		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Unknown OS " + OSInfo.getOSInfo());
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
		return result;
	}

	/**
	 * Checks if OS version is 5.8
	 * @param proxy proxy used to run the commands
	 * @return true if OS version is 5.8 otherwise false.
	 */
	public static boolean isSolaris8(Object proxy) {
		String methodName = "isSolaris8";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = false; 
		// Solaris reports releases as SunOS numbers, so "5.8" is Solaris 8. The value is trimmed
		// because the raw stdout ends with a newline.
		String version = OSInfo.getOSVersion(proxy); 
		if (version != null && version.trim().equals("5.8")) {
			ok = true;
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
		return ok;
	}
	
	/**
	 * Checks if OS version is 5.9
	 * @param proxy proxy used to run the commands
	 * @return true if OS version is 5.9 otherwise false.
	 */
	public static boolean isSolaris9(Object proxy) {
		String methodName = "isSolaris9";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = false; 
		String version = OSInfo.getOSVersion(proxy); 
		if (version != null && version.trim().equals("5.9")) {
			ok = true;
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
		return ok;
	}
	
	/**
	 * Checks if OS version is 5.10
	 * @param proxy proxy used to run the commands
	 * @return true if OS version is 5.10 otherwise false.
	 */
	public static boolean isSolaris10(Object proxy) {
		String methodName = "isSolaris10";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = false; 
		String version = OSInfo.getOSVersion(proxy); 
		if (version != null && version.trim().equals("5.10")) {
			ok = true;
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
		return ok;
	}
	
	/**
	 * Checks if OS version is 5.11
	 * @param proxy proxy used to run the commands
	 * @return true if OS version is 5.11 otherwise false.
	 */
	public static boolean isSolaris11(Object proxy) {
		String methodName = "isSolaris11";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = false; 
		String version = OSInfo.getOSVersion(proxy); 
		if (version != null && version.trim().equals("5.11")) {
			ok = true;
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
		return ok;
	}
	
	/**
	 * Get the OS Version from OS
	 * 
	 * @param proxy proxy used to run the commands
	 * @return String
	 */
	public static String getOSVersion(Object proxy) {
		// Only Solaris runs a command (uname -r). The value returned is the raw stdout, for
		// example "5.10\n", so callers must trim it. An unknown OS returns null.
		String methodName = "getOSVersion";
		LogUtils.entering(CLASS_NAME, methodName);
		String retVal = null;
		String[] content = null;
		RunCommandResult result = null;
		try {
			Utils utils = new Utils(proxy);
			if (OSInfo.getOSInfo() == OSInfo.WINDOWS 
					|| OSInfo.getOSInfo() == OSInfo.AIX
					|| OSInfo.getOSInfo() == OSInfo.LINUX ) {
				// No version command is run for these platforms
			} else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
				content = new String[] { "#!/bin/sh", "uname -r" };
				result = utils.runCommand(content, ".sh");
				//Output for Solaris : 5.8
			} else {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Unknown OS");
				LogUtils.exiting(CLASS_NAME, methodName, (retVal));
				return retVal;
			}
			if (result != null) {
				retVal = result.getStdout();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName, (retVal));
		return retVal;
	}

	/**
     * Get the OS Architecture String from OS
     * 
	 * @param proxy proxy used to run the commands
	 * @return String
	 */
	public static String getOSArchString(Object proxy) {
		String methodName = "getOSArchString";
		LogUtils.entering(CLASS_NAME, methodName);
		String out = null;
		File f = null;
		String[] cmd = null;
		RunCommandResult result = null;
		try {
			Utils utils = new Utils(proxy);

			// Set the command to run
			if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {

				// %programfiles(x86)% exists only on 64-bit Windows. Appending XXX makes an
				// undefined variable compare equal to "XXX", so the script prints "32-bit";
				// otherwise it prints "64-bit".
				cmd = new String[] {
					"@echo off",
					"if \"%programfiles(x86)%XXX\"==\"XXX\" echo 32-bit && goto END", 
					"echo 64-bit",
					":END"};
				result = utils.runCommand(cmd, SystemEnvironment.getAsStringArray(), ".bat");
			} else if (OSInfo.getOSInfo() == OSInfo.AIX) {
				// bootinfo -y prints the hardware bit width, 32 or 64.
				cmd = new String[] {"#!/bin/sh", "bootinfo -y"};
				result = utils.runCommand(cmd, ".sh");
			} else if (OSInfo.getOSInfo() == OSInfo.LINUX || 
						OSInfo.getOSInfo() == OSInfo.ZLINUX) {
				cmd = new String[] {"#!/bin/sh", "uname -m"};
				result = utils.runCommand(cmd, ".sh");
			} else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
				// isainfo -v lists a line containing "64-bit" when 64-bit applications are
				// supported.
				cmd = new String[] {"#!/bin/sh", "isainfo -v"};
				result = utils.runCommand(cmd, ".sh");
			} else {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Unknown OS " + OSInfo.getOSInfo());
				return null;
			}
			
			// Output is kept only on exit status 0. Any other status returns null.
			if (result.getReturnValue() == 0) {
		        out = result.getStdout().trim();
			} else {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to get OS Arch string");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName, (out));
		return out;
	}
	
	/**
	 * Returns the output of "oslevel -r" if the OS is AIX.
	 * <b>This method should only be called if the OS is AIX</b>
	 * 
     * @param proxy proxy used to run the commands
	 * @return the OS level, or null if the OS is not AIX
	 */
	public static String getAixOSLevel(Object proxy) {
		String methodName = "getAixOSLevel";
		LogUtils.entering(CLASS_NAME, methodName);
		if (OSInfo.getOSInfo() != OSInfo.AIX) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method " + methodName + " only run AIX");
			return null;
		}
		// "exit $?" passes the exit status of oslevel on as the status of the script.
		String[] contents = {"#!/bin/sh", "oslevel -r", "exit $?"};
		Utils utils = new Utils(proxy);
		// The exit is logged before the command runs. The stdout is returned untrimmed.
		LogUtils.exiting(CLASS_NAME, methodName);
		return utils.runCommand(contents).getStdout();
	}
	
	/**
	 * returns true if installed AIX is level 5.3
	 * @return true if the OS version is 5.3
	 */
	public static boolean isAix53()
	{
		// This reads the os.version system property, not oslevel, and does not check that the OS
		// is AIX.
		if (OSInfo.osVersion.equals("5.3"))
			return true;
		return false;
	}
	
	/**
	 * returns true if installed AIX is level 6.1
	 * @param proxy proxy used to run the commands
	 * @return true if the AIX OS level starts with 6100
	 */
	public static boolean isAix61(Object proxy)
	{
		// oslevel -r prints a technology level such as "6100-04", so the prefix "6100" identifies
		// AIX 6.1.
		String value = getAixOSLevel(proxy);
		if (null != value) {
			value = value.trim();
			if (value.startsWith ("6100")) {
				return true;
			}
		}
		return false;
	}
}
