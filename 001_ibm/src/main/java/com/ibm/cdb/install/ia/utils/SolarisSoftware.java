package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * This class contains methods to check the Solaris patches required by DB2
 * V9.5.
 * 
 */
public class SolarisSoftware {

	private static final String CLASS_NAME = SolarisSoftware.class.getName();

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5724-M19\n(C)Copyright Example Corp 2006.\nAll Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Corp.\n\n";

	/**
	 * errorMsg is static, so all instances share it. It keeps the last failure message until
	 * another failure overwrites it, because a successful check never clears it.
	 */
	private static String errorMsg = "";

	private static final String DB2_REQUIREMENT_MSG = "DB2V95_SOLARIS_REQUIREMENT";

	private static final String DB2_REQUIREMENT_MSG_SHORT = "DB2V95_SOLARIS_REQUIREMENT_SHORT";

	private Utils util = null;

	public String getErrorMsg() {
		return errorMsg;
	}

	public static SolarisSoftware getInstance() {
		// Each call creates a new instance; nothing is cached.
		return new SolarisSoftware();
	}

	/**
	 * Checks if the Solaris patches required for Federation Server V9.5 are
	 * installed.
	 * 
	 * @return true if the required Solaris patches are installed
	 */
	public boolean checkFederationServerV95Prereq() {
		return checkDB2V95Prereqs(true);
	}

	/**
	 * Checks if the Solaris patches required for DB2 V95 are installed.
	 * 
	 * @return true if the required Solaris patched are installed, false
	 *         otherwise
	 */
	public boolean checkDB2V95Prereq() {
		return checkDB2V95Prereqs(false);
	}

	/**
	 * Checks if the Solaris patches required for DB2 V95 are installed.
	 * 
	 * @return true if the required Solaris patched are installed, false
	 *         otherwise
	 */
	private boolean checkDB2V95Prereqs(boolean includeFederationServerPrereqs) {
		String methodName = "checkDB2V95Prereqs";
		LogUtils.entering(CLASS_NAME, methodName, Boolean.valueOf(
				includeFederationServerPrereqs));

		util = Utils.getInstance();
		try {

			// for any sparc Solaris system other than version 5.10, 111711-12 and 111712-12 required
			String patchNo = "";
			
			// Patches 111711-12 and 111712-12 are required only on sparc releases other than 5.10.
			// Everywhere else the list is empty and the check passes at once.
			if (OSInfo.getArchInfo().indexOf("sparc")!=-1) {
			
				patchNo = "111711-12 111712-12";
				if (OSInfo.osVersion.equals("5.10")) {
					patchNo = ""; // completely remove these specific patches for 5.10
				}
				
			}

			if (patchNo.trim().equals(""))
				return true;
			
			RunCommandResult res;
			res = checkSolarisPatch(patchNo);
			String result = res.getStdout();
			StringTokenizer tokens = new StringTokenizer(result, "\n");
			String line = null;
			String patches = null;
			// checkSolarisPatch prints one line per missing or outdated patch, so any output line
			// means a prerequisite is not met.
			boolean notPatched = tokens.hasMoreTokens();

			// When patchadd also wrote to stderr, showrev -p is used instead. The egrep keeps
			// revision 12-19 or anything starting 2-9, e.g. 111711-15 matches and 111711-11 does
			// not. The version checks run on every release except 5.10.
			if (notPatched && !res.getStderr().trim().equals("")) {
			
				// Another strategy: we grep for a range of patches and if either 
				// of our pre-reqs are not found raise an error
				String[] cmd = new String[] {"#!/bin/sh","RC=0","FILE=/tmp/cdb.$$",
								 "VER=`uname -r`","","showrev -p | egrep \"11171[12]-1[2-9]|11171[12]-[2-9]|122856-\" > $FILE","",
								 "if [ \"$VER\" != \"5.10\" ]; then","C=`egrep -c \"111711-\" $FILE`","if [ $C = 0 ]; then" ,
								 "\techo Patch 111711-12 or higher not installed","\tRC=1","fi",
								 "C=`egrep -c \"111712-\" $FILE`","if [ $C = 0 ]; then","\techo Patch 111712-12 or higher not installed", "\tRC=1", 
								 "fi","fi","","","rm $FILE","exit $RC"};
				
				res = util.runCommand(cmd,".sh");
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: "
						+ res.getStdout());
				// The fallback is judged only by its exit code; zero counts as patched and returns
				// true below.
				notPatched = res.getReturnValue()!=0;
				if (notPatched) {
					errorMsg = MessageCatalog.getMessage(DB2_REQUIREMENT_MSG_SHORT,
							new String[] { patchNo });
					LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
							errorMsg);
					LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
					return false;
				}
				
			}

			if (!notPatched) {
				LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
				return true;
			}

			if (OSInfo.osVersion.equals("5.10")) {
				errorMsg = MessageCatalog.getMessage(DB2_REQUIREMENT_MSG_SHORT,
						new String[] { patchNo });
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
						errorMsg);
				LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
				return false;
			}
			
			// The first output line names the first missing patch. patches is set when that
			// line starts with 111711 or 111712, and a 111712 second line is appended only after
			// a 111711 first line.
			line = tokens.nextToken();
			
			if (line.startsWith("111711")) {
				patches = line + " SUNWlibCx";
			} else if (line.startsWith("111712")) {
				patches = line + " SUNWlibCx";
			}
			if (tokens.hasMoreTokens()) {
				line = tokens.nextToken();
				if (line.startsWith("111712")) {
					if (patches != null) {
						patches = patches + ", " + line + " SunWlibCx";
					}
				}
			}

			errorMsg = MessageCatalog.getMessage(DB2_REQUIREMENT_MSG,
					new String[] { "111711-12 SUNWlibCx , 111712-12 SUNWlibCx",
							patches });
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);

		} catch (Exception ex) {
			// Any exception, including one from running the scripts, is logged and the check
			// returns false.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex
					.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
		return false;
	}

	/**
	 * Returns the patches list that are neither installed nor the same or newer
	 * versions as the given ones
	 * 
	 * @param patchList
	 *            - patch list
	 * @return result whose output lists the patches that are neither installed
	 *         nor the same or newer versions as the given ones; null if not
	 *         running on Solaris
	 */
	public RunCommandResult checkSolarisPatch(String patchList) {

		String methodName = "checkSolarisPatch";
		LogUtils.entering(CLASS_NAME, methodName, "Patch List: " + patchList);

		// 3 = Solaris
		if (OSInfo.getOSInfo() != OSInfo.SOLARIS) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
					+ methodName + " only run on Solaris");
			return null;
		}

		// Write a temporary script
		String[] contents = getPatchScript(patchList);
		Utils util = Utils.getInstance();
		// Exit code 1 means at least one patch is missing or older; stdout lists those patches one
		// per line.
		RunCommandResult result = util.runCommand(contents, ".sh");
		
		// Log result
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit code: "
				+ result.getReturnValue());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: "
				+ result.getStdout());
		LogUtils.exiting(CLASS_NAME, methodName, "Exit: " + methodName);
		
		// Return the result
		return result;
	}

	/**
	 * Get the content for getting patch list
	 * 
	 * @param patches
	 * @return
	 */
	private String[] getPatchScript(String patches) {

		// patchbase and patchver split "111711-12" into 111711 and 12. Installed patches are
		// reduced to one "base-rev" line per base. A requested patch is echoed as given when its
		// base is absent, or as the installed entry when that revision is numerically lower, e.g.
		// 111711-08 installed against 111711-12 prints 111711-08.
		String[] content = new String[] { "#!/bin/sh",
				"patchbase()",
				"{",
				"echo $1 |sed -e \"s/-.*//\"",
				"}",
				"patchver()",
				"{",
				"echo $1 |sed -e \"s/.*-\\(.*\\)/\\1/\"",
				"}",
				"PATCHES=\"" + patches + "\"",
				"patchadd -p |",
				"sed -e \"s/^Patch: //\" -e \"s/ Obsoletes:.*//\" -e \"s/-/ /\" |",
				"sort -rnu -k 1,1 |sed -e \"s/ /-/\" >/tmp/installedpatches.$$",
				"rc=0",
				"for p in $PATCHES",
				"do",
				"   base=`patchbase $p`",
				"   ver=`patchver $p`",
				"   installed=`grep \"^$base-\" /tmp/installedpatches.$$`",
				"   if [ -z \"$installed\" ] ; then",
				"      # not installed",
				"      echo \"$p\"",
				"      rc=1",
				"   else",
				"      instver=`patchver $installed`",
				"      if [ \"$instver\" -lt \"$ver\" ] ; then",
				"         # lower version",
				"         echo \"$installed\"",
				"         rc=1",
				"      fi",
				"   fi",
				"done",
				"rm -f /tmp/installedpatches.*", "exit $rc" };

		return content;

	}

}
