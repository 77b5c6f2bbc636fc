/*
 * On Solaris, runs a bundled db2V95osconf resource and stores the lines of its output that start
 * with set in the installer variable SOLARIS9_KERNEL_PARAMS. install checks a static flag, runs
 * the gathering step only when OSInfo reports Solaris, and then sets the flag whatever the
 * platform. getRecommendedKernelParams fetches the resource into a file, marks it executable,
 * wraps it in a small shell script run by Utils.runCommand, and filters stdout. uninstall does
 * nothing.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Custom Code Action that runs db2osconf to gather Kernel parameters
 * on Solaris.
 * 
 */

public class GetSolarisKernelParamAction extends CustomCodeAction{
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final String CLASS_NAME = GetSolarisKernelParamAction.class.getName();
	
	/**
	 * Static, so it is shared by every instance of this class; once true, later install calls
	 * return at once.
	 */
	private static boolean init = false;

	public void install(InstallerProxy proxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		try{
			// Ignore the rest of this method if previously ran
	    	if(init) {return;}
			
			// This action is for Solaris only (OS id 3)
			if (OSInfo.getOSInfo() == OSInfo.SOLARIS){			
				getRecommendedKernelParams(proxy);
			} else {
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
				"This action is for Solaris only.");
			}
			
			// Also set on non-Solaris systems and after a failed gather, because
			// getRecommendedKernelParams logs its own errors instead of throwing.
			init = true;
		
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void uninstall(UninstallerProxy proxy) {
		//Nothing to do here
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
	
	/**
	 * Using db2osconf to get the recommended Kernel parameters for DB2.
	 */
	private void getRecommendedKernelParams(InstallerProxy proxy) {
		String methodName = "getRecommendedKernelParams";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			Utils utils = new Utils(proxy);
			
			String resName = "$IA_PROJECT_DIR$/bin/solaris/db2V95osconf";
			File resFile = utils.getResourceFile(resName);
			// A missing resource ends the step with a SEVERE log and leaves SOLARIS9_KERNEL_PARAMS
			// untouched.
			if(resFile == null) {
				LogUtils.logp(Level.SEVERE,CLASS_NAME, methodName, "Failed to copy resource file "+resName);
				return;
			}
			utils.setFileExecutable(resFile.getAbsolutePath());
			
			// Constructing the script
			String[] content = new String[] {
				"#/bin/sh",	
				resFile.getAbsolutePath(),
				"exit $?",
			};
			
			// Running the script
			RunCommandResult result = utils.runCommand(content, ".sh");
			
			// process the results
			if (result.getReturnValue() == 0) {
				// The script ends with exit $?, so a zero return value means the resource file
				// itself exited with 0.
				String stdout = result.getStdout();
				
				String line = null;
				
				StringBuffer kernelParams = new StringBuffer("\n");
		    	// The tokenizer splits on newlines and drops empty lines. A line is kept untrimmed
		    	// if its trimmed form starts with set, so "  set x=1" is kept with its leading
		    	// spaces, and a line such as "settings" is kept too.
		    	StringTokenizer tokens = new StringTokenizer(stdout, "\n");
		    	while (tokens.hasMoreTokens()) {
		    		line = tokens.nextToken();
		            			    		
		    		//get lines start with "set"
		    		if (line.trim().startsWith("set")) {
		    			kernelParams.append(line + "\n");
		    		}
		    	}
		    	
				// Set the Kernel params in IA variables SOLARIS9_KERNEL_PARAMS
				IAHelperClass iaHelper = new IAHelperClass(proxy);
				// With the builder's own leading newline, the stored value begins with two
				// newlines, followed by one kept line per newline; when nothing matched, it is
				// just two newlines.
				iaHelper.setIAVariable("SOLARIS9_KERNEL_PARAMS", "\n"+kernelParams.toString());
				
				// The copied resource is deleted only on success; after a non-zero return it stays
				// on disk.
				if(resFile!=null) {
					resFile.delete();		
				}
			}else {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed run command db2osconfig");
			} 
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);	
	}
	
}
