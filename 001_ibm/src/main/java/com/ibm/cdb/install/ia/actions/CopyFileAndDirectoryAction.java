/*
 * Copies each comma-separated source to the destination at the same position, using the
 * installer's FileService for both the existence checks and the copying. install and uninstall
 * both fetch the FileService and build the helper before calling execute, which reads the SOURCES
 * and DESTINATIONS sub-variables. A missing variable or different entry counts stops the action
 * before any copy. Sources that do not exist are logged and skipped, while an exception from a
 * copy ends the loop and is logged by the calling method.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * <b>CopyFileAndDirectoryAction</b> is
 * used to copy files or directories. This action can be used as install and
 * uninstall action.
 */
public class CopyFileAndDirectoryAction extends CustomCodeAction {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Widgets\n5724-M19\n(C)Copyright Acme Widgets 2006.\n" +
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.\n\n";

    private static final String CLASS_NAME = CopyFileAndDirectoryAction.class.getName();

    /**
     * The IA sub-variable which represents the source files. Use comma to
     * separate files
     */
    private static final String SOURCES = "CopyFileAndDirectoryAction.SOURCES";

    /**
     * The IA sub-variable which represents the destination files. Use comma to
     * separate files
     */
    private static final String DESTINATIONS = "CopyFileAndDirectoryAction.DESTINATIONS";

    /**
     * Both fields must be set by install or uninstall before execute runs; uninstall clears them
     * afterwards, install does not.
     */
    private IAHelperClass iaHelper = null;

    private FileService fs = null;

    /* (non-Java-doc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
     */
    public void install(InstallerProxy ip) {
    	final String method = "install";
    	LogUtils.entering(CLASS_NAME, method);
    	try {
    		fs = (FileService) ip.getService(FileService.class);
    		iaHelper = new IAHelperClass(ip);
    		execute(ip);
    	} catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
                    ex.getMessage(), ex);
    	}

    	LogUtils.exiting(CLASS_NAME, method);
    }

    /* (non-Java-doc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public void uninstall(UninstallerProxy up) {
    	final String method = "uninstall";
    	LogUtils.entering(CLASS_NAME, method);
    	try {
    		fs = (FileService) up.getService(FileService.class);
    		iaHelper = new IAHelperClass(up);
    		execute(up);
    	} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
					ex.getMessage(), ex);
		} finally {
			iaHelper = null;
			fs = null;
		}

    	LogUtils.exiting(CLASS_NAME, method);
    }

    /* (non-Java-doc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "";
    }

    /* (non-Java-doc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * Copies each source to the destination at the same position.
     *
     * @param ia either InstallerProxy or UninstallerProxy
     * @throws Exception if any error happens
     */
    public void execute(Object ia) throws Exception {
    	final String method = "execute";
    	LogUtils.entering(CLASS_NAME, method);

    	String src = iaHelper.getIASubVariable(SOURCES);
    	String dest = iaHelper.getIASubVariable(DESTINATIONS);
    	// Only null is rejected; an empty value gives zero tokens, so "" for both does nothing,
    	// while "" and "x" fail the count check.
    	if (src == null) {
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
    				"No source files are specified");
    		return;
    	}

    	if (dest == null) {
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
			         "No destination files are specified");
			return;
    	}

    	StringTokenizer srcTokens = new StringTokenizer(src, ",");
    	StringTokenizer destTokens = new StringTokenizer(dest, ",");

    	// Equal counts also ensure destTokens.nextToken never runs out inside the loop; for
    	// example "a,b" with "x" gives 2 against 1 and nothing is copied.
    	if (srcTokens.countTokens() != destTokens.countTokens()) {
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
    				"The number of source and destination does not match");
			return;
    	}

    	String srcFile = null;
    	String destFile = null;

    	while (srcTokens.hasMoreTokens()) {
    		srcFile = srcTokens.nextToken().trim();
    		destFile = destTokens.nextToken().trim();

    		// A missing source is logged at INFO level and the loop moves on to the next pair.
    		if (fs.fileExists(srcFile)) {
        		LogUtils.logp(Level.INFO, CLASS_NAME, method,
    				"Copy from " + srcFile + " to " + destFile);
    			// Directories and plain files need different FileService calls, so the source type
    			// decides which one is used.
    			if (fs.isDirectory(srcFile)) {
    				fs.copyDirectory(srcFile, destFile, true, true);
    			} else {
    				fs.copyFile(srcFile, destFile, true);
    			}
    		} else {
    			LogUtils.logp(Level.INFO, CLASS_NAME, method,
    					"Can not copy. Source " +
    					srcFile + " was not found");
    		}
    	}
    	LogUtils.exiting(CLASS_NAME, method);
    }
}
