package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * This Class is used to copy resources to the specified destination files.
 */
public class CopySupportFilesAction extends CustomCodeAction {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Widgets\n5724-M19\n(C)Copyright Acme Widgets 2006.\n" +
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.\n\n";

    private static final String CLASS_NAME = CopySupportFilesAction.class.getName();

    /**
     * The IA sub-variable which represents the resources. Use ";" to seperate
     * the resources
     */
	public static final String RES = "CopySupportFilesAction.Resource";

    /**
     * The IA sub-variable which represents the destinations. Use ";" to seperate
     * the destinations
     */
	public static final String DEST = "CopySupportFilesAction.DestFile";

	private IAHelperClass iaHelper = null;

    /**
     * Called by the installer to initiate install actions
     *
     * @param ip the installer proxy (required for Installshield APIs)
     */
    public void install(InstallerProxy ip) {
    	final String method = "install";

    	LogUtils.entering(CLASS_NAME,  method);

		try {
			execute(ip);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
			     ex.getMessage(), ex);
		} finally {
			// Cleared so the helper built in execute does not outlive the call.
			iaHelper = null;
		}
    	LogUtils.exiting(CLASS_NAME, method);
    }

    /**
     * Called by the installer to initiate uninstall actions
     *
     * @param up the uninstaller proxy (required for Installshield APIs)
     */
    public void uninstall(UninstallerProxy up) {
    	final String method = "uninstall";

    	LogUtils.entering(CLASS_NAME,  method);

		try {
			execute(up);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
			     ex.getMessage(), ex);
		} finally {
			iaHelper = null;
		}
    	LogUtils.exiting(CLASS_NAME, method);
    }

    /**
     * Returns a status message for the install process
     *
     * @return string representing the status message
     */
    public String getInstallStatusMessage() {
        return "";
    }

    /**
     * Returns a status message for the uninstall process
     *
     * @return string representing the status message
     */
    public String getUninstallStatusMessage() {
        return "";
    }

    private String getResources() throws Exception {
	    final String method = "getResources";
		// Read as a sub-variable, so references to other variables are resolved. Only null or ""
		// is rejected, so a blank value gets through.
		String value = iaHelper.getIASubVariable(RES);

		if (value == null || value.equals("")) {
			throw new Exception(RES + " is not set");
		}

		LogUtils.logp(Level.INFO, CLASS_NAME, method, RES + "=" + value);

		return value;
	}

	private String getDestinations() throws Exception {
	    final String method = "getDestinations";
		String value = iaHelper.getIASubVariable(DEST);

		if (value == null || value.equals("")) {
			throw new Exception(DEST + " is not set");
		}

		LogUtils.logp(Level.INFO, CLASS_NAME, method, DEST + "=" + value);

		return value;
	}

    private void execute(Object ia) throws Exception {
    	final String method = "execute";

    	LogUtils.entering(CLASS_NAME, method);

    	// Cast to VariableAccess so the same code serves both installer and uninstaller proxies.
    	iaHelper = new IAHelperClass((VariableAccess)ia);

    	String resList = getResources();
    	String destList = getDestinations();

    	StringTokenizer resTokens = new StringTokenizer(resList, ";");
    	StringTokenizer destTokens = new StringTokenizer(destList, ";");

    	// A mismatch is logged. Extra destinations are ignored. Extra resources stop the
    	// action before any file is copied.
    	if (resTokens.countTokens() != destTokens.countTokens()) {
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
    			"The resource and dest have different size. RES length = "
    			+ resTokens.countTokens() + ", DEST length = " + destTokens.countTokens());
    		if (resTokens.countTokens() > destTokens.countTokens()) {
    			throw new Exception(RES + " has more entries than " + DEST);
    		}
    	}

    	ArrayList<String> resArray = new ArrayList<String>(resTokens.countTokens());
    	ArrayList<String> destArray = new ArrayList<String>(destTokens.countTokens());

    	while (resTokens.hasMoreTokens()) {
    		resArray.add(resTokens.nextToken().trim());
    	}

    	while (destTokens.hasMoreTokens()) {
    		destArray.add(destTokens.nextToken().trim());
    	}

    	URL url = null;
    	String resName = null;
    	for (int i=0; i < resArray.size(); i++) {
    		LogUtils.logp(Level.INFO, CLASS_NAME, method,
    				"Copy resource " + resArray.get(i) + " to " + destArray.get(i));
    		// The raw proxy is passed on so the resource is looked up through the installer.
    		FileSupport.copyResourceFile(ia, resArray.get(i), destArray.get(i));
    	}

    	LogUtils.exiting(CLASS_NAME, method);
    }
}
