package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Add a new user to the system
 */
public class CreateNonRootUserAction extends CustomCodeAction {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
            + "5724-M19\n" + "(C)Copyright IBM Corporation 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
            + "\n\n";

    /** Class name used to log the entries withing this class */
    private static final String CLASS_NAME = CreateNonRootUserAction.class
            .getName();

    /**
     * IA variable holding the ID of the user to create. It must be set and non-empty, or getUserID
     * throws.
     */
    private static final String USER_ID = "CreateNonRootUserAction.USER_ID";

    /**
     * IA variable holding the user's password. It may be empty, except on Windows.
     */
    private static final String PASSWORD = "CreateNonRootUserAction.PASSWORD";

    /**
     * IA variable holding the name of another variable. That variable receives "true" or "false"
     * as the outcome of adding the user.
     */
    private static final String EXIT_CODE_VAR = "CreateNonRootUserAction.CREATE_USER_STATUS";

    /** InstallAnywhere helper class */
    private IAHelperClass iaHelper = null;

    /**
     * Get the ID of the user to be added
     * 
     * @return The ID of the user to be added
     * @throws Exception
     *             When the user ID is not set
     */
    public String getUserID() throws Exception {
        // Null and empty are both rejected, so execute never tries to add a user with a blank ID.
        String value = iaHelper.getIASubVariable(USER_ID);
        if ((value == null) || (value.equals(""))) {
            throw new Exception(USER_ID + " is not set.");
        }
        return value;
    }

    /**
     * Get password for the user
     * 
     * @return the password for the user
     * @throws Exception
     *             When the password is not set on Windows
     */
    private String getPassword() throws Exception {
        String value = iaHelper.getIASubVariable(PASSWORD);
        // An empty password is accepted on every other platform, and execute then adds the user
        // without one.
        if (((value == null) || (value.equals(""))) && OSInfo.isWindows()) {
            throw new Exception(PASSWORD + " is not set.");
        }
        return value;
    }

    /**
     * Get the IA variable name, that this action sets the exit code to.
     * 
     * @return exit code variable name
     * @throws Exception
     */
    private String getExitCodeVariable() throws Exception {
        String value = iaHelper.getIASubVariable(EXIT_CODE_VAR);
        if ((value == null) || (value.equals(""))) {
            throw new Exception(EXIT_CODE_VAR + " is not set.");
        }
        return value;
    }

    /** {@inheritDoc} */
    public void install(InstallerProxy ip) {

        final String m = "install";
        LogUtils.entering(CLASS_NAME, m);
        try {
            execute(ip);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, m, e.getMessage(), e);
        } finally {
            // Cleared after every call, whether it succeeds or not. execute creates a new helper
            // bound to the proxy it is given.
            iaHelper = null;
        }
        LogUtils.exiting(CLASS_NAME, m);
        return;
    }

    /** {@inheritDoc} */
    public void uninstall(UninstallerProxy up) {

        final String m = "uninstall";
        LogUtils.entering(CLASS_NAME, m);
        try {
            execute(up);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, m, e.getMessage(), e);
        } finally {
            iaHelper = null;
        }
        LogUtils.exiting(CLASS_NAME, m);
        return;
    }

    /** {@inheritDoc} */
    public String getInstallStatusMessage() {
        return "";
    }

    /** {@inheritDoc} */
    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * add a user
     * 
     * @param proxy
     *            InstallerProxy or UninstallerProxy
     * @throws Exception
     */
    public void execute(Object proxy) throws Exception {

        final String m = "execute";
        LogUtils.entering(CLASS_NAME, m);
        // This must come before getUserID and getPassword, because they read through iaHelper. A
        // proxy that is not a VariableAccess throws here, and install or uninstall logs the error.
        iaHelper = new IAHelperClass((VariableAccess) proxy);

        Utils utils = new Utils(proxy);

        String userID = getUserID();
        String pwd = getPassword();
        LogUtils.logp(Level.INFO, CLASS_NAME, m, "Add user \"" + userID + "\"");
        String result = "";
        // A null value and the text "null" in any case both mean no password, so the one-argument
        // addUser is used.
        if ((pwd == null) || (pwd.equalsIgnoreCase("null"))) {
            pwd = "";
        }
        if (pwd.equals("")) {
            result = utils.addUser(userID);
        } else {
            result = utils.addUser(userID, pwd);
        }
        if (Debug.isOn()) {
            LogUtils.logp(Level.INFO, CLASS_NAME, m,
                    "Debug mode only: password=********");
        }
        // Success is accepted directly only when the whole trimmed output is "0". Any other output
        // is scanned line by line for a CMDB_EXIT_CODE entry.
        if (!result.trim().equalsIgnoreCase("0")) {
            // failed - check if it is because the user already exists
            StringTokenizer tokens = new StringTokenizer(result, "\n");
            String token = null;
            // Stays "-1" when no CMDB_EXIT_CODE line is found, which leads to the failure branch.
            String returnCode = "-1";
            while (tokens.hasMoreTokens()) {
                token = tokens.nextToken();
                if (token.trim().startsWith("CMDB_EXIT_CODE")) {
                    // Reusing tokens is safe because the loop breaks right after. For example,
                    // "CMDB_EXIT_CODE=9" gives returnCode "9". The value is not trimmed. A line
                    // with nothing after "=" throws, and install or uninstall logs it.
                    tokens = new StringTokenizer(token, "=");
                    tokens.nextToken();
                    returnCode = tokens.nextToken();
                    break;
                }
            }
            // Only a parsed code of 0 and the final failure branch set the result variable. The
            // per-OS "already exists" cases leave it unchanged.
            LogUtils.logp(Level.INFO, CLASS_NAME, m, "Add user with return code "
                    + returnCode);
            if (returnCode.equalsIgnoreCase("0")) {
                // good
                LogUtils.logp(Level.INFO, CLASS_NAME, m, "Added user " + userID
                        + " completed successfully");
                iaHelper.setIAVariable(getExitCodeVariable(), "true");
            } else {
                // Linux
                if (((OSInfo.getOSInfo() == OSInfo.LINUX)
                        || (OSInfo.getOSInfo() == OSInfo.ZLINUX))
                        && returnCode.equalsIgnoreCase("9")) {
                    // the user is not created because it already exists
                    LogUtils.logp(Level.INFO, CLASS_NAME, m, "User " + userID
                            + " already exists on Linux");

                } else if ((OSInfo.getOSInfo() == OSInfo.AIX)
                        && returnCode.equalsIgnoreCase("17")) {
                    // the user is not created because it already exists
                    LogUtils.logp(Level.INFO, CLASS_NAME, m, "User " + userID
                            + " already exists on Aix");
                } else {
                    // The OS number and return code must match together. The same code on another
                    // OS is treated as a real failure.
                    if ((OSInfo.getOSInfo() == OSInfo.SOLARIS)
                            && returnCode.equalsIgnoreCase("9")) {
                        // the user is not created because it already exists
                        LogUtils.logp(Level.INFO, CLASS_NAME, m, "User "
                                + userID + " already exists on Solaris");
                    } else if ((OSInfo.getOSInfo() == OSInfo.WINDOWS)
                            && returnCode.equalsIgnoreCase("1")) {
                        // the user is not created because it already exists
                        LogUtils.logp(Level.INFO, CLASS_NAME, m, "User "
                                + userID + " already exists on Windows");
                    } else {
                        LogUtils.logp(Level.SEVERE, CLASS_NAME, m,
                                "Failed to add user \"" + userID + "\"");
                        // The full command output is logged so the failing step can be traced.
                        LogUtils.logp(Level.SEVERE, CLASS_NAME, m, result);
                        iaHelper.setIAVariable(getExitCodeVariable(), "false");
                    }
                }
            }

        } else {
            // Good!
            LogUtils.logp(Level.INFO, CLASS_NAME, m, "User " + userID
                    + " has been created successfully");
            // Reached when the raw output is exactly "0", without parsing any CMDB_EXIT_CODE line.
            iaHelper.setIAVariable(getExitCodeVariable(), "true");
        }

        LogUtils.exiting(CLASS_NAME, m);
    }

}
