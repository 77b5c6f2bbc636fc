/*
 * Tells whether a host name refers to this machine and writes "true" or "false" into an IA
 * variable chosen at run time. execute reads two IA variables: CheckLocalHostAction.HOST_NAME
 * holds the host to test, and CheckLocalHostAction.VARIABLE holds the name of the variable to set.
 * Install and uninstall both delegate to execute and log any exception.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.net.InetAddress;
import java.util.logging.Level;

/**
 * Sets the variable named by CheckLocalHostAction.VARIABLE to "true" when the host named in
 * CheckLocalHostAction.HOST_NAME resolves to this machine's address, otherwise "false".
 */
public class CheckLocalHostAction extends CustomCodeAction {

	private static final String COPYRIGHT = 
		"\n\n" +
		"Licensed Materials - Property of Example Corp\n" +
		"5724-M19\n" +
		"(C)Copyright Example Corporation 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
		"\n";
	
	private static final String CLASS_NAME = CheckLocalHostAction.class.getName();

	/**
	 * These are names of IA variables read by execute, not the values themselves; the second one's
	 * value is itself a variable name.
	 */
	private static final String HOST_NAME = "CheckLocalHostAction.HOST_NAME";
	private static final String VARIABLE = "CheckLocalHostAction.VARIABLE";

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy proxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
            execute(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }

	public void uninstall(UninstallerProxy proxy) {
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);

        try {
            execute(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    public String getInstallStatusMessage() { 
        return "";
    }

    public String getUninstallStatusMessage() { 
    	return "";
    }

    public void execute(Object proxy) throws Exception {
        String methodName = "execute";
        LogUtils.entering(CLASS_NAME, methodName);        
        
        boolean result = false;

        // A proxy that is not a VariableAccess throws ClassCastException here, which install or
        // uninstall logs.
        IAHelperClass iaHelper = new IAHelperClass((VariableAccess)proxy);
        String hostName = iaHelper.getIASubVariable(HOST_NAME);
        String variable = iaHelper.getIASubVariable(VARIABLE);
       
        // If either input is missing or empty, execute logs SEVERE and returns without writing any
        // variable, so the target keeps its previous value.
        if (hostName == null || hostName.equals("")) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, HOST_NAME+" is not set");
            LogUtils.exiting(CLASS_NAME, methodName);
            return;
        }
        
        if (variable == null || variable.equals("")) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, VARIABLE+" is not set");
            LogUtils.exiting(CLASS_NAME, methodName);
            return;
        }

        // The host is local if it resolves to the same address as the local host
        try {
	        InetAddress localHostInetAddr = InetAddress.getLocalHost();
	    	InetAddress hostInetAddr = InetAddress.getByName(hostName);
	    	result = localHostInetAddr.equals(hostInetAddr);
        } catch (Exception e) {
        	LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
        }
    	
        if (result) {
        	iaHelper.setIAVariable(variable, "true");
        } else {
            iaHelper.setIAVariable(variable, "false");
        }
        
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
        		hostName+" is local: "+String.valueOf(result));
        
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
