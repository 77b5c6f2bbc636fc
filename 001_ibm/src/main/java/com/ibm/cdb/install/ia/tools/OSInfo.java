/*
 * Reports the host operating system from the os.name, os.arch and os.version system properties,
 * which are read once when the class loads. getOSInfo maps them to an OSType the first time it is
 * needed and caches the result, and isWindows and isZos compare against that cached value.
 * isWindowsVista matches the raw name directly, and getArchInfo and getOSName hand back the stored
 * strings.
 */
package com.ibm.cdb.install.ia.tools;

public class OSInfo {
	
	private static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Acme Software\n" +
	"5724-M19\n" +
	"(C)Copyright Acme Software 2006.\n" +
	"All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \n" +
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	//OS Type
	public enum OSType {UNKNOWN, WINDOWS, AIX, SOLARIS, LINUX, ZLINUX, HP, ZOS, OS400}
	//System architecture values
	public static final String PPC_ARCH = "ppc";
	public static final String PPC64_ARCH = "ppc64";
	public static final String S390_ARCH = "s390";
	public static final String S390X_ARCH = "s390x";
	public static final String X86_ARCH = "x86";
	public static final String X86_64_ARCH = "x86_64";
	public static final String IA64_ARCH = "ia64";
	public static final String SPARC = "sparc";
	
	/**
	 * getOSInfo overwrites osName with its lower-case form, so getOSName returns lower case once
	 * any type check has run.
	 */
	private static String osName = System.getProperty("os.name");
	private static String osArch = System.getProperty("os.arch");
	private static String osVersion = System.getProperty("os.version");
	private static OSType osType = OSType.UNKNOWN;
	
	public static String getOSName() {
		return osName;
	}
	public static boolean isWindows() {
		if (getOSInfo() == OSType.WINDOWS)
			return true;
		else
			return false;
	}
	
	public static boolean isWindowsVista(){
		String temp = osName.toLowerCase();
		if (temp.trim().indexOf("windows server 2008")> -1 ||
				temp.trim().indexOf("windows 2008 server")>-1 ||
				temp.trim().indexOf("windows vista")>-1){
			return true;
		}else {
			return false;
		}
	}
	
	public static boolean isZos() {
		if (getOSInfo() == OSType.ZOS)
			return true;
		else
			return false;
	}	
	public static String getArchInfo() {
		return osArch;
	}	
	/**
	 * Only a non-UNKNOWN result is cached. An unrecognised system is classified again on every
	 * call. Windows is tested first, and a Linux name with an s390 architecture, such as os.arch
	 * "s390x", becomes ZLINUX.
	 */
	public static OSType getOSInfo() {
		if (osType == OSType.UNKNOWN) {
			osName = osName.toLowerCase();
			if (osName.indexOf("windows") >= 0) {
				osType = OSType.WINDOWS;
			} else if (osName.indexOf("aix") >= 0) {
				osType = OSType.AIX;
			} else if (osName.indexOf("solaris") >= 0 || osName.indexOf("sunos") >=0) {
				osType = OSType.SOLARIS;
			} else if (osName.indexOf("linux") >= 0) {
				osArch = osArch.toLowerCase();
				if (osArch.indexOf("s390") >= 0 || osArch.indexOf("s390x") >= 0) {
					osType = OSType.ZLINUX;
				}
				else {
					osType = OSType.LINUX;
				}
			} else if (osName.indexOf("z/os") >= 0) {
				// A z/OS name whose architecture lacks "390" leaves the type UNKNOWN.
				if (osArch.indexOf("390") >= 0) {
					osType = OSType.ZOS;
				}
			} else if (osName.indexOf("os/400") >= 0) {
				osType = OSType.OS400;
			} else {
				osType = OSType.UNKNOWN;
			}
		}		
		return osType;
	}
	
}
