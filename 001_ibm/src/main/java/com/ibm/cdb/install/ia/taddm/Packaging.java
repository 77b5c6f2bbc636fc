/*
 * Picks the relative path of a bundled Java 5 executable under the external directory, using the
 * operating system that OSInfo reports.
 */
package com.ibm.cdb.install.ia.taddm;

import com.ibm.cdb.install.ia.utils.OSInfo;

import java.io.File;

public class Packaging {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	
	private static final String javaCommon = File.separator + "jre" + File.separator + "bin" + File.separator + "java"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/**
	 * On AIX with a slash separator this gives external/jdk-1.5.0-AIX-powerpc/jre/bin/java. Only
	 * Windows appends .exe, and any system not matched falls back to the Linux i686 JDK. The
	 * result has no leading separator, so it is relative.
	 */
	public static String getJava5Path() {
		String javaPath  = "external" + File.separator; //$NON-NLS-1$
		// OSInfo codes: 2 = AIX, 3 = Solaris, 5 = zLinux
		if (OSInfo.isWindows()) {
			javaPath = javaPath + "jdk-1.5.0-Windows-i386" + javaCommon + ".exe"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (OSInfo.getOSInfo() == OSInfo.AIX) {
			javaPath = javaPath + "jdk-1.5.0-AIX-powerpc" + javaCommon; //$NON-NLS-1$
		} else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
			javaPath = javaPath + "jdk-1.5.0-SunOS-sparc" + javaCommon; //$NON-NLS-1$
		} else if (OSInfo.getOSInfo() == OSInfo.ZLINUX) {
            javaPath = javaPath + "jdk-1.5.0-Linux-s390" + javaCommon; //$NON-NLS-1$
        } else {
			javaPath = javaPath + "jdk-1.5.0-Linux-i686" + javaCommon; //$NON-NLS-1$
		}
		return javaPath;
	}

}
