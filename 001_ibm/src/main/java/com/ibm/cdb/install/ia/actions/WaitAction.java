/*
 * Pauses the installer or uninstaller for a configured number of seconds and supplies a status
 * message for that time. install and uninstall both create iaHelper from their proxy and call
 * execute, which reads the WaitAction.SECOND variable and sleeps. The status-message getters build
 * their text from the WaitAction.MESSAGE_KEY and WaitAction.MESSAGE_ARGS variables and depend on
 * iaHelper having been set by one of those two entry points.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;

public class WaitAction extends CustomCodeAction {
    private static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Example\n5724-M19\n" + 
        "(C)Copyright Example Corporation 2006.\n" + 
        "All Rights Reserved.\n" + 
        "US Government Users Restricted Rights - Use, duplication \n" + 
        "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final String CLASS_NAME = WaitAction.class.getName();
    /**
     * These constants are names of installer variables to look up, not the values themselves.
     */
    private static final String WAIT_SECOND = "WaitAction.SECOND";
    private static final String MESSAGE_KEY = "WaitAction.MESSAGE_KEY";
    private static final String MESSAGE_ARGS = "WaitAction.MESSAGE_ARGS";
    private IAHelperClass iaHelper = null;

    public WaitAction() {
        super();
    }

    public void install(InstallerProxy ip) {
        String methodName = "install";
        LogUtils.entering(CLASS_NAME, methodName);
        try {
            iaHelper = new IAHelperClass(ip);
            execute(ip);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, methodName);	
    }

    public void uninstall(UninstallerProxy up) {
        String methodName = "uninstall";
        LogUtils.entering(CLASS_NAME, methodName);
        try {
            iaHelper = new IAHelperClass(up);
            execute(up);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }
    
    /**
     * Returns empty text when no key is set, and the plain catalog message when no args are set.
     * Otherwise each comma-separated arg is treated as a variable name and replaced by its value,
     * falling back to the name itself when that value is empty. Example: args "A, B" with A set to
     * x and B unset give the arguments x and B.
     */
    private String getMessage(){
        String msgArgs = iaHelper.getIASubVariable(MESSAGE_ARGS);
        String msgKey = iaHelper.getIASubVariable(MESSAGE_KEY);
        if((msgKey == null) || (msgKey.trim().equals(""))) return "";
        else if((msgArgs == null) || 
            (msgArgs.trim().equals(""))) return MessageCatalog.getMessage(msgKey);
        else {
            StringTokenizer tokens = new StringTokenizer(msgArgs, ",");
            ArrayList list = new ArrayList();
            String token = null;
            String value = null;
            while (tokens.hasMoreTokens()){
                token = tokens.nextToken().trim();
                value = iaHelper.getIASubVariable(token);
                if ((value == null) || (value.trim().equals(""))) list.add(token);
                else list.add(value);
            }
            String[] args = new String[list.size()];
            args = (String[])list.toArray(args);
            return MessageCatalog.getMessage(msgKey, args);
        }
    }

    public String getInstallStatusMessage() {
        return getMessage();
    }

    public String getUninstallStatusMessage() {
        return getMessage();
    }
    
    public void execute(Object proxy) throws Exception {
        String methodName = "execute";
        LogUtils.entering(CLASS_NAME, methodName);
        try {
            String second = iaHelper.getIASubVariable(WAIT_SECOND);
            // Seconds become milliseconds; a missing or non-numeric value throws
            // NumberFormatException and a negative one makes sleep throw IllegalArgumentException.
            // The empty catch swallows these and any interruption, so the action then returns
            // without waiting or logging an error.
            long waitTimeInSec = (new Long(second)).longValue() * 1000;
            Thread.sleep(waitTimeInSec);
        } catch (Exception e) {
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
