/*
 * Defines the one-field layout for the image-directory panel and static lookups that pick
 * install-image and fix-pack file names and relative paths for the host OS and bitness. The
 * two-argument constructor registers DB2_INSTALL_IMAGE_DIR with the console variables and fills
 * vDef, heightDef and indexesToValidate, which the panel reads to build and validate its field.
 * Every path and name lookup follows one order: Windows split by 64-bit capability, then Solaris,
 * Linux split by bitness, zLinux and AIX. When none match, it logs and returns null. getTemplate
 * and registerInstallVariables both describe the same variable, one as a titled NAME=value text
 * block and one as a replay registration.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

public class DB2ImageDirPanelHelper extends CommonPanelHelper {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n" + "5724-M19\n"
			+ "(C)Copyright Northwind 2006.\n" + "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Northwind.\n" + "\n";
	private static final String CLASS_NAME = DB2ImageDirPanelHelper.class.getName();
	/**
	 * Variable names. DB2_INSTALL_IMAGE_DIR must match the literal key used in getTemplate and
	 * registerInstallVariables and the name added to cVars.
	 */
	public static final String DB2_INSTALL_IMAGE_FULL_PATH = "DB2_INSTALL_IMAGE_FULL_PATH";
	public static final String DB2_INSTALL_FP_IMAGE_FULL_PATH = "DB2_INSTALL_FP_IMAGE_FULL_PATH";
	public static final String DB2_INSTALL_IMAGE_DIR = "DB2_INSTALL_IMAGE_DIR";
	/**
	 * Position of the directory field in vDef, heightDef and the panel's field list. It stays 0
	 * only while that field is the first line added.
	 */
	public static final int DB2_INSTALL_IMAGE_DIR_INDEX = 0;
	/**
	 * Bare file names returned by getDB2ImageName and getDB2FixPackImageName. The Windows install
	 * and fix-pack names are the same strings, so both lookups give the same name on Windows.
	 */
	public static final String WINDOWS_32BIT_IMAGE_NAME = "v9.5fp3_nt32_server.exe";
	public static final String WINDOWS_64BIT_IMAGE_NAME = "v9.5fp3_ntx64_server.exe";
	public static final String LINUX_32BIT_IMAGE_NAME = "DB2_ESE_V95_Linux_x86.tar";
	public static final String LINUX_64BIT_IMAGE_NAME = "DB2_ESE_V95_Linux_x86-64.tar";
	public static final String LINUX390_64BIT_IMAGE_NAME = "DB2_ESE_V95_Linux_zSeries.tar";
	public static final String SOLARIS_64BIT_IMAGE_NAME = "DB2_ESE_V95_SUN_SPARC.tar";
	public static final String AIX_64BIT_IMAGE_NAME = "DB2_ESE_V95_AIX.tar";
	public static final String WINDOWS_32BIT_FP_IMAGE_NAME = "v9.5fp3_nt32_server.exe";
	public static final String WINDOWS_64BIT_FP_IMAGE_NAME = "v9.5fp3_ntx64_server.exe";
	public static final String LINUX_32BIT_FP_IMAGE_NAME = "v9.5fp3_linuxia32_server.tar.gz";
	public static final String LINUX_64BIT_FP_IMAGE_NAME = "v9.5fp3_linuxx64_server.tar.gz";
	public static final String LINUX390_64BIT_FP_IMAGE_NAME = "v9.5fp3_linux390x64_server.tar.gz";
	public static final String SOLARIS_64BIT_FP_IMAGE_NAME = "v9.5fp3_sun64_server.tar.gz";
	public static final String AIX_64BIT_FP_IMAGE_NAME = "v9.5fp3_aix64_server.tar.gz";
	/**
	 * Folder prefixes are built with File.separator to match host path syntax and always end with
	 * a separator, so a file name can be appended directly. On a Unix-like host, DB2_RELATIVE_PATH
	 * is "DB2/DB2-ESE/" and DB2_RELATIVE_PATH2 is "DB2-ESE/". The ...2 variants drop the leading
	 * DB2 folder.
	 */
	public static final String DB2_RELATIVE_PATH = "DB2" + File.separator
			+ "DB2-ESE" + File.separator;
	public static final String DB2_RELATIVE_PATH2 = "DB2-ESE" + File.separator;
	public static final String DB2_FP_RELATIVE_PATH = "DB2" + File.separator
			+ "DB2-ESE_Fixpacks" + File.separator;
	public static final String DB2_FP_RELATIVE_PATH2 = "DB2-ESE_Fixpacks"
			+ File.separator;
	/**
	 * All Windows constants, install and fix-pack alike, use the fix-pack folder prefixes. So
	 * WINDOWS_64BIT_IMAGE equals WINDOWS_64BIT_FP_IMAGE, and the ...2 forms match each other the
	 * same way.
	 */
	public static final String WINDOWS_32BIT_IMAGE = DB2_FP_RELATIVE_PATH
			+ "v9.5fp3_nt32_server.exe";
	public static final String WINDOWS_32BIT_FP_IMAGE = DB2_FP_RELATIVE_PATH
			+ "v9.5fp3_nt32_server.exe";
	public static final String WINDOWS_32BIT_IMAGE2 = DB2_FP_RELATIVE_PATH2
			+ "v9.5fp3_nt32_server.exe";
	public static final String WINDOWS_32BIT_FP_IMAGE2 = DB2_FP_RELATIVE_PATH2
			+ "v9.5fp3_nt32_server.exe";
	public static final String WINDOWS_64BIT_IMAGE = DB2_FP_RELATIVE_PATH
			+ "v9.5fp3_ntx64_server.exe";
	public static final String WINDOWS_64BIT_FP_IMAGE = DB2_FP_RELATIVE_PATH
			+ "v9.5fp3_ntx64_server.exe";
	public static final String WINDOWS_64BIT_IMAGE2 = DB2_FP_RELATIVE_PATH2
			+ "v9.5fp3_ntx64_server.exe";
	public static final String WINDOWS_64BIT_FP_IMAGE2 = DB2_FP_RELATIVE_PATH2
			+ "v9.5fp3_ntx64_server.exe";
	/**
	 * For the other platforms, install images sit under the DB2-ESE prefix and fix packs under
	 * DB2-ESE_Fixpacks. For example, on Linux LINUX_64BIT_IMAGE2 is "DB2-ESE/" followed by
	 * LINUX_64BIT_IMAGE_NAME.
	 */
	public static final String LINUX_32BIT_IMAGE = DB2_RELATIVE_PATH
			+ "DB2_ESE_V95_Linux_x86.tar";
	public static final String LINUX_32BIT_FP_IMAGE = DB2_FP_RELATIVE_PATH
			+ "v9.5fp3_linuxia32_server.tar.gz";
	public static final String LINUX_32BIT_IMAGE2 = DB2_RELATIVE_PATH2
			+ "DB2_ESE_V95_Linux_x86.tar";
	public static final String LINUX_32BIT_FP_IMAGE2 = DB2_FP_RELATIVE_PATH2
			+ "v9.5fp3_linuxia32_server.tar.gz";
	public static final String LINUX_64BIT_IMAGE = DB2_RELATIVE_PATH
			+ "DB2_ESE_V95_Linux_x86-64.tar";
	public static final String LINUX_64BIT_FP_IMAGE = DB2_FP_RELATIVE_PATH
			+ "v9.5fp3_linuxx64_server.tar.gz";
	public static final String LINUX_64BIT_IMAGE2 = DB2_RELATIVE_PATH2
			+ "DB2_ESE_V95_Linux_x86-64.tar";
	public static final String LINUX_64BIT_FP_IMAGE2 = DB2_FP_RELATIVE_PATH2
			+ "v9.5fp3_linuxx64_server.tar.gz";
	public static final String LINUX390_64BIT_IMAGE = DB2_RELATIVE_PATH
			+ "DB2_ESE_V95_Linux_zSeries.tar";
	public static final String LINUX390_64BIT_FP_IMAGE = DB2_FP_RELATIVE_PATH
			+ "v9.5fp3_linux390x64_server.tar.gz";
	public static final String LINUX390_64BIT_IMAGE2 = DB2_RELATIVE_PATH2
			+ "DB2_ESE_V95_Linux_zSeries.tar";
	public static final String LINUX390_64BIT_FP_IMAGE2 = DB2_FP_RELATIVE_PATH2
			+ "v9.5fp3_linux390x64_server.tar.gz";
	public static final String AIX_64BIT_IMAGE = DB2_RELATIVE_PATH
			+ "DB2_ESE_V95_AIX.tar";
	public static final String AIX_64BIT_FP_IMAGE = DB2_FP_RELATIVE_PATH
			+ "v9.5fp3_aix64_server.tar.gz";
	public static final String AIX_64BIT_IMAGE2 = DB2_RELATIVE_PATH2
			+ "DB2_ESE_V95_AIX.tar";
	public static final String AIX_64BIT_FP_IMAGE2 = DB2_FP_RELATIVE_PATH2
			+ "v9.5fp3_aix64_server.tar.gz";
	public static final String SOLARIS_64BIT_IMAGE = DB2_RELATIVE_PATH
			+ "DB2_ESE_V95_SUN_SPARC.tar";
	public static final String SOLARIS_64BIT_FP_IMAGE = DB2_FP_RELATIVE_PATH
			+ "v9.5fp3_sun64_server.tar.gz";
	public static final String SOLARIS_64BIT_IMAGE2 = DB2_RELATIVE_PATH2
			+ "DB2_ESE_V95_SUN_SPARC.tar";
	public static final String SOLARIS_64BIT_FP_IMAGE2 = DB2_FP_RELATIVE_PATH2
			+ "v9.5fp3_sun64_server.tar.gz";
	/**
	 * Catalog text used as the label of the single dialog line.
	 */
	String imageDirLabel;
	protected static boolean firstSetup = true;

	/**
	 * Only passes the helper up. It does none of the field setup in the other constructor, so a
	 * panel needs the two-argument form to get its directory line.
	 */
	public DB2ImageDirPanelHelper(IAHelperClass iaHelper) {
		super(iaHelper);
	}

	/**
	 * The lists are filled in step: one vDef line, one height of 30 and validation index 0.
	 * DB2_INSTALL_IMAGE_DIR_INDEX refers to this line, and the panel reads and fills the field by
	 * it. Adding a line ahead of it shifts the index.
	 */
	public DB2ImageDirPanelHelper(ConsoleVariables cVars,
			IAHelperClass helperClass) {
		super(helperClass);
		String methodName = "DB2ImageDirPanelHelper - constructor";
		LogUtils.entering(CLASS_NAME, methodName);
		// All lists and texts are assigned fresh for each instance, so a second helper does not
		// add a second field line.
		indexesToValidate = new ArrayList<>();
		title = "";
		introMessage = MessageCatalog.getMessage("DB2IMAGE_PANEL_DESC");
		imageDirLabel = MessageCatalog.getMessage("DB2_IMAGE_DIR_LABEL");
		heightDef = new Vector<>();
		vDef = new Vector<>();
		// Registers the variable name with cVars before the matching STRING line is added, tying
		// the console value to the one field.
		cVars.addName(DB2_INSTALL_IMAGE_DIR);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(imageDirLabel,
				ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(DB2_INSTALL_IMAGE_DIR_INDEX));
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Returns prefix plus file name for this host. The proxy is used only by
	 * OSInfo.is64bitCapable, and only Windows and Linux branch on it. Solaris, zLinux and AIX
	 * always get their 64-bit constant. For example, a 64-bit-capable Linux host gets
	 * DB2_RELATIVE_PATH plus LINUX_64BIT_IMAGE_NAME. Any unmatched OS logs SEVERE and returns
	 * null, so callers must handle null.
	 */
	protected static String getDB2ImageRelativePath(Object proxy) {
		if (OSInfo.isWindows()) {
			if (OSInfo.is64bitCapable(proxy))
				return WINDOWS_64BIT_IMAGE;
			return WINDOWS_32BIT_IMAGE;
		}
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_IMAGE;
		if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			if (OSInfo.is64bitCapable(proxy))
				return LINUX_64BIT_IMAGE;
			return LINUX_32BIT_IMAGE;
		}
		if (OSInfo.getOSInfo() == OSInfo.ZLINUX)
			return LINUX390_64BIT_IMAGE;
		if (OSInfo.getOSInfo() == OSInfo.AIX)
			return AIX_64BIT_IMAGE;
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_IMAGE;
		LogUtils.logp(Level.SEVERE, CLASS_NAME, "getDB2ImageRelativePath",
				"Unknown OS");
		return null;
	}

	/**
	 * Same decision order, but returns the shorter paths that start at the DB2-ESE folder, or at
	 * the fix-pack folder on Windows, with no leading DB2 folder.
	 */
	protected static String getDB2ImageRelativePath2(Object proxy) {
		if (OSInfo.isWindows()) {
			if (OSInfo.is64bitCapable(proxy))
				return WINDOWS_64BIT_IMAGE2;
			return WINDOWS_32BIT_IMAGE2;
		}
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_IMAGE2;
		if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			if (OSInfo.is64bitCapable(proxy))
				return LINUX_64BIT_IMAGE2;
			return LINUX_32BIT_IMAGE2;
		}
		if (OSInfo.getOSInfo() == OSInfo.ZLINUX)
			return LINUX390_64BIT_IMAGE2;
		if (OSInfo.getOSInfo() == OSInfo.AIX)
			return AIX_64BIT_IMAGE2;
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_IMAGE2;
		LogUtils.logp(Level.SEVERE, CLASS_NAME, "getDB2ImageRelativePath2",
				"Unknown OS");
		return null;
	}

	/**
	 * Fix-pack counterpart of getDB2ImageRelativePath. Unix-like hosts get the compressed archive
	 * under DB2_FP_RELATIVE_PATH. On Windows the result equals the image lookup's.
	 */
	protected static String getDB2FixPackRelativePath(Object proxy) {
		if (OSInfo.isWindows()) {
			if (OSInfo.is64bitCapable(proxy))
				return WINDOWS_64BIT_FP_IMAGE;
			return WINDOWS_32BIT_FP_IMAGE;
		}
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_FP_IMAGE;
		if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			if (OSInfo.is64bitCapable(proxy))
				return LINUX_64BIT_FP_IMAGE;
			return LINUX_32BIT_FP_IMAGE;
		}
		if (OSInfo.getOSInfo() == OSInfo.ZLINUX)
			return LINUX390_64BIT_FP_IMAGE;
		if (OSInfo.getOSInfo() == OSInfo.AIX)
			return AIX_64BIT_FP_IMAGE;
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_FP_IMAGE;
		LogUtils.logp(Level.SEVERE, CLASS_NAME,
				"getDB2FixPackRelativePath", "Unknown OS");
		return null;
	}

	/**
	 * Same decision order, returning fix-pack paths without the leading DB2 folder. On an
	 * unmatched OS it logs and returns null.
	 */
	protected static String getDB2FixPackRelativePath2(Object proxy) {
		if (OSInfo.isWindows()) {
			if (OSInfo.is64bitCapable(proxy))
				return WINDOWS_64BIT_FP_IMAGE2;
			return WINDOWS_32BIT_FP_IMAGE2;
		}
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_FP_IMAGE2;
		if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			if (OSInfo.is64bitCapable(proxy))
				return LINUX_64BIT_FP_IMAGE2;
			return LINUX_32BIT_FP_IMAGE2;
		}
		if (OSInfo.getOSInfo() == OSInfo.ZLINUX)
			return LINUX390_64BIT_FP_IMAGE2;
		if (OSInfo.getOSInfo() == OSInfo.AIX)
			return AIX_64BIT_FP_IMAGE2;
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_FP_IMAGE2;
		LogUtils.logp(Level.SEVERE, CLASS_NAME,
				"getDB2FixPackRelativePath2", "Unknown OS");
		return null;
	}

	/**
	 * Returns only the file name with no folder. Callers must add any directory themselves, and
	 * null comes back for an unmatched OS.
	 */
	protected static String getDB2ImageName(Object proxy) {
		if (OSInfo.isWindows()) {
			if (OSInfo.is64bitCapable(proxy))
				return WINDOWS_64BIT_IMAGE_NAME;
			return WINDOWS_32BIT_IMAGE_NAME;
		}
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_IMAGE_NAME;
		if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			if (OSInfo.is64bitCapable(proxy))
				return LINUX_64BIT_IMAGE_NAME;
			return LINUX_32BIT_IMAGE_NAME;
		}
		if (OSInfo.getOSInfo() == OSInfo.ZLINUX)
			return LINUX390_64BIT_IMAGE_NAME;
		if (OSInfo.getOSInfo() == OSInfo.AIX)
			return AIX_64BIT_IMAGE_NAME;
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_IMAGE_NAME;
		LogUtils.logp(Level.SEVERE, CLASS_NAME, "getDB2ImageName",
				"Unknown OS");
		return null;
	}

	/**
	 * Fix-pack file names in the same OS order. On Windows the value equals getDB2ImageName's
	 * result for the same bitness.
	 */
	protected static String getDB2FixPackImageName(Object proxy) {
		if (OSInfo.isWindows()) {
			if (OSInfo.is64bitCapable(proxy))
				return WINDOWS_64BIT_FP_IMAGE_NAME;
			return WINDOWS_32BIT_FP_IMAGE_NAME;
		}
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_FP_IMAGE_NAME;
		if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			if (OSInfo.is64bitCapable(proxy))
				return LINUX_64BIT_FP_IMAGE_NAME;
			return LINUX_32BIT_FP_IMAGE_NAME;
		}
		if (OSInfo.getOSInfo() == OSInfo.ZLINUX)
			return LINUX390_64BIT_FP_IMAGE_NAME;
		if (OSInfo.getOSInfo() == OSInfo.AIX)
			return AIX_64BIT_FP_IMAGE_NAME;
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS)
			return SOLARIS_64BIT_FP_IMAGE_NAME;
		LogUtils.logp(Level.SEVERE, CLASS_NAME, "getDB2FixPackImageName",
				"Unknown OS");
		return null;
	}

	/**
	 * Static, so the text can be built without a panel. It appends the catalog title through
	 * StringUtil.appendTitle, then one line of "DB2_INSTALL_IMAGE_DIR=" followed by the catalog
	 * text for VALUE, and ends with a blank line.
	 */
	public static String getTemplate() {
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);
		StringBuffer buff = new StringBuffer();
		String value = MessageCatalog.getMessage("VALUE");
		String title = MessageCatalog.getMessage("DB2IMAGE_DOC");
		buff = StringUtil.appendTitle(buff, title);
		String option = "DB2_INSTALL_IMAGE_DIR=" + value;
		buff.append(option.trim() + "\n\n");
		LogUtils.exiting(CLASS_NAME, methodName);
		// Shrinks the buffer to its content before conversion. The returned text is unchanged.
		buff.trimToSize();
		return buff.toString();
	}

	@Override
	public void registerInstallVariables(ReplayVariableService replay) {
		String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);
		MessageCatalog.getMessage("VALUE");
		String title = MessageCatalog.getMessage("DB2IMAGE_DOC");
		replay.register("DB2_INSTALL_IMAGE_DIR", title);
		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
