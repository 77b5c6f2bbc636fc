package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.logging.Level;

/**
 * Add user specified in the IA variable AddUserToAdminGroupAction.USERID to
 * the admin group on the local system.
 */
public class AddUserToAdminGroupAction extends CustomCodeAction {

    private static final String CLASS_NAME = AddUserToAdminGroupAction.class.getName();

    private final static String NTRIGHT_RESOURCE = "$IA_PROJECT_DIR$/scripts/windows/ntrights.exe";

    private final static String USER_ID = "AddUserToAdminGroupAction.USERID";

    public AddUserToAdminGroupAction() {

    }

    /**
     * Failures are only logged; the installation carries on.
     */
    public void install(InstallerProxy arg0) {
        final String methodName = "install";
        try {
            addToAdminGroup(arg0);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
    }

    public void uninstall(UninstallerProxy arg0) {

    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * Call system command to add the user to the Administrators group based on
     * the OS.
     * 
     * @param proxy
     * @throws Exception
     */
    private void addToAdminGroup(InstallerProxy proxy) throws Exception {
        final String methodName = "addToAdminGroup";
        LogUtils.entering(CLASS_NAME, methodName);

        Utils utils = new Utils(proxy);

        /*
         * Add the user to the admin group on the local system, using
         * OS-specific commands / utilities. The user is stored as an IA 
         * variable
         */
        String groupName[] = null;
        String userId = null;

        String ret = null;

        int os = OSInfo.getOSInfo();

        // 1 denotes Windows
        if (os == 1) {

            groupName = utils.getWindowsAdminGroupName();

            IAHelperClass iaHelper = utils.getIAHelper();
            // The group member comes from AddUserToAdminGroupAction.USERID. The service-logon
            // right goes to RUN_AS_USER, a separate variable.
            userId = iaHelper.getIASubVariable(USER_ID);

            ret = utils.addWindowsGroupsForUser(userId, groupName);

            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "User " + userId + " successfully added to admin group: "
                    + ret);

            // Runs after the group change; its boolean result does not affect this method.
            modifyNTRights(proxy);

        } else {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                    "TODO TODO TODO");
        }

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Add the user to the login as a service list on windows.
     * 
     * @param proxy
     * @return
     * @throws Exception
     */
    private boolean modifyNTRights(InstallerProxy proxy) throws Exception {
        final String methodName = "addToAdminGroup";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean status = true;

        String userToAdd = null;

        Utils utils = new Utils(proxy);

        IAHelperClass iaHelper = utils.getIAHelper();

        String taddmTempDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR");

        // Copy ntrights.exe to final location
        String ntRightsBin = taddmTempDir + File.separator + "ntrights.exe";

        // Any earlier copy is removed first so the resource copy writes a fresh binary.
        File f = new File(ntRightsBin);
        if (f.exists()) {
            f.delete();
        }

        boolean ok = FileSupport.copyResourceFile(proxy, NTRIGHT_RESOURCE, ntRightsBin);

        if (ok) {
            userToAdd = iaHelper.getIASubVariable("RUN_AS_USER");

            /* Script contents for execute rights and command */
            String[] contents = new String[3];

            contents[0] = "@echo off";
            // Grants SeServiceLogonRight to RUN_AS_USER. The binary path is quoted so a temp
            // directory containing spaces stays one argument.
            contents[1] = "\"" + ntRightsBin + "\" " + "+r SeServiceLogonRight -u \"" + userToAdd + "\"";
            // Passes ntrights' exit code out of the batch file so getReturnValue reflects it.
            contents[2] = "exit %errorlevel%";

            /* Execute ntrights command in a temporary script file */
            RunCommandResult runCmdResult = utils.runCommand(contents, ".bat");

            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, runCmdResult.getStdout());

            // stdout is logged either way; only a non-zero exit code marks failure.
            if (runCmdResult.getReturnValue() != 0) {
                status = false;
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, runCmdResult.getStderr());
            }

            // In debug mode the copied binary is left in TADDM_TEMP_DIR.
            if (!Debug.isDebug()) {
                f = new File(ntRightsBin);
                if (f.exists()) {
                    f.delete();
                }
            }

        } else {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to modify windows service rights");
            
            status = false;
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }

}
