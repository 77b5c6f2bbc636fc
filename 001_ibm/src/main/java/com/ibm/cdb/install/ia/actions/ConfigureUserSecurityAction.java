/*
 * Sets up the product's security files after installation, choosing by the UPGRADE variable
 * between a fresh configuration and a migration of existing settings. Both paths first delete
 * etc/TADDMSec.properties under the dist folder, then write and run a batch or shell script
 * calling genkey plus encryptprops on a fresh install or genkey plus migrateprops on upgrade, and
 * finally run migrateuserdata with the admin credentials. Each step runs only when the one before
 * it succeeded. Any failure, including an exception, sets SECURITY_CFG_EXIT_CODE to 1; no code
 * here sets it on success. install fills the shared iaHelper, utils and collHome fields, so it
 * must run before any helper.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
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
 * Configures Security for TADDM
 * 
 * 
 */
public class ConfigureUserSecurityAction extends CustomCodeAction {
 
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n"+"(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\n"+
                                            "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "+
                                            "Contract with IBM Corp.\n\n";
 
    private static final String CLASS_NAME = ConfigureUserSecurityAction.class.getName();
    /**
     * Installer variable names; only UPGRADE, TADDM_ADMIN_PASSWORD, RUN_AS_USER and
     * SECURITY_CFG_EXIT_CODE are used in the shown methods.
     */
    private static final String UPGRADE = "UPGRADE";
    private static final String TADDM_ADMIN = "TADDM_ADMIN";
    private static final String TADDM_ADMIN_PASSWORD = "TADDM_ADMIN_PASSWORD";
    private static final String TADDM_USER_PASSWORD = "TADDM_USER_PASSWORD";
    private static final String SECURITY_CFG_EXIT_CODE = "SECURITY_CFG_EXIT_CODE";
    private static final String RUN_AS_USER = "RUN_AS_USER";

    /**
     * Set at the start of install and used by every private helper.
     */
    private IAHelperClass iaHelper = null;
    private Utils utils = null;
    /**
     * The dist folder under the install directory, which holds the bin scripts and
     * etc/TADDMSec.properties.
     */
    private String collHome = null;
    /**
     * Replaced by the UPGRADE variable in install before it is read.
     */
    private String upgrade = "false";


    /**
     * Creates a new instance of ConfigureUserSecurityAction
     */
    public ConfigureUserSecurityAction() {
        super();
    }


    /*
     * (non-Javadoc)
     *
     * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
     */
    public void install(InstallerProxy proxy) {
        String methodName = "install";
        LogUtils.entering(CLASS_NAME, methodName);
        try {

            iaHelper = new IAHelperClass(proxy);
            utils = new Utils(proxy);
            upgrade = iaHelper.getIASubVariable(UPGRADE);
            // An install directory of /opt/app gives /opt/app/dist on Linux.
            collHome = iaHelper.getIASubVariable("USER_INSTALL_DIR") + File.separator + "dist";

            // Only false or no, in any case, select the fresh path; true, yes, 1 or an empty value
            // all lead to migration.
            if (upgrade.equalsIgnoreCase("false") || upgrade.equalsIgnoreCase("no")) {
                configureSecurity(proxy);
            } else {
                migrateSecurity(proxy);
            }
        }
        catch (Exception ex) {
            // An exception from either path is logged and turned into the failure flag rather than
            // stopping the installer.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                ex.getMessage(), ex);
            // set the error flag
            iaHelper.setIAVariable(SECURITY_CFG_EXIT_CODE, "1");
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }


    /*
     * (non-Javadoc)
     *
     * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public void uninstall(UninstallerProxy proxy) {
        String methodName = "uninstall";
        LogUtils.entering(CLASS_NAME, methodName);
        LogUtils.exiting(CLASS_NAME, methodName);
    }


    /*
     * (non-Javadoc)
     *
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        // The status text shown while the action runs is looked up in the message catalog by this
        // key.
        return MessageCatalog.getMessage("CONFIGURING_USER_SECURITY");
    }


    /*
     * (non-Javadoc)
     *
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "";
    }


    /**
     * Configure the user security
     * 
     * @param proxy
     * @throws Exception
     */
    private void configureSecurity(Object proxy) throws Exception {
        String methodName = "configureSecurity";
        LogUtils.entering(CLASS_NAME, methodName);
        configureFileBaseSecurity(proxy);
        LogUtils.exiting(CLASS_NAME, methodName);
    }


    /**
     * Configure security using FileBase security provider
     * 
     * @param proxy
     * @throws Exception
     */
    private void configureFileBaseSecurity(Object proxy) throws Exception {
        String methodName = "configureFileBaseSecurity";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean configured = false;
        // The checks short-circuit: key generation is skipped if the old properties file cannot be
        // deleted, and user data is not migrated if key generation failed.
        if (deleteTaddmSecProp()) {
            if (callGenKeyAndEncryptProps(proxy)) {
                // A fresh install uses the fixed admin name administrator with collation as both
                // the admin and the user password.
                configured = runMigrateUserData(proxy, "administrator", "collation", "collation");
            }
        }
        if (!configured) {
            iaHelper.setIAVariable(SECURITY_CFG_EXIT_CODE, "1");
        }

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Call genkey.bat/.sh and encryptprops.bat/.sh
     * 
     * @param proxy
     * @return true - successful, false - in error.
     */
    private boolean callGenKeyAndEncryptProps(Object proxy) {
        String methodName = "callGenKeyAndEncryptProps";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean status = true;
        String genKeyCmd = null;
        String encryptPropsCmd = null;
        String content[] = null;
        RunCommandResult cmdResult = null;

        if (OSInfo.isWindows()) {
            genKeyCmd = collHome + "\\bin\\genkey.bat";
            encryptPropsCmd = collHome + "\\bin\\encryptprops.bat";

            // A missing script stops here with no script run, and the flag is set at once as well
            // as by the caller.
            if (!fileExists(genKeyCmd) || !fileExists(encryptPropsCmd)) {
                LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
                iaHelper.setIAVariable(SECURITY_CFG_EXIT_CODE, "1");
                return false;
            }

            // COLLATION_HOME is set with the quotes as part of its value. exit %errorlevel% passes
            // on the errorlevel left by the last call, that of encryptprops.
            content = new String[] { "@echo off",
                "set COLLATION_HOME=\"" + collHome + "\"",
                "call \"" + genKeyCmd + "\" " + collHome,
                "call \"" + encryptPropsCmd + "\" " + collHome,
                "exit %errorlevel%" };

            // The lines and the file suffix go to runCommand, whose result carries the script's
            // exit code.
            cmdResult = utils.runCommand(content, ".bat");
        }
        else {
            // Get the running user group
            String runAsUser = iaHelper.getIASubVariable(RUN_AS_USER);
            // The group of the run-as user is needed by the chown line of the generated script.
            String runAsUserGroup = utils.getUserGroup(runAsUser, true);

            genKeyCmd = collHome + "/bin/genkey.sh";
            encryptPropsCmd = collHome + "/bin/encryptprops.sh";

            if (!fileExists(genKeyCmd) || !fileExists(encryptPropsCmd)) {
                LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
                iaHelper.setIAVariable(SECURITY_CFG_EXIT_CODE, "1");
                return false;
            }

            // The script exits with the status of genkey or encryptprops if either fails, and
            // otherwise with that of chown, the last command before exit.
            content = new String[] { "#!/bin/sh",
                "COLLATION_HOME=\"" + collHome + "\"", "export COLLATION_HOME",
                "\"" + genKeyCmd + "\" \"" + collHome + "\" || exit $?",
                "sleep 5",
                "\"" + encryptPropsCmd + "\" \"" + collHome + "\" || exit $?",
                "sleep 5",
                "chown " + runAsUser + ":" + runAsUserGroup + " \"" + collHome + "/etc/TADDMSec.properties\"",
                "exit $?" };

            // The sleep lines pause five seconds after genkey and after encryptprops before the
            // next command runs.
            cmdResult = utils.runCommand(content, ".sh");
        }

        // Zero counts as success; any other code makes this method return false, and the caller
        // then skips migrateuserdata.
        int retValue = cmdResult.getReturnValue();
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: "
            + retValue);


        if (retValue != 0) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to run  " + genKeyCmd + " and/or " + encryptPropsCmd);
            status = false;
        } else {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, genKeyCmd + " and " + encryptPropsCmd + " completed successfully.");
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }

    /**
     * Call migrateuserdata.bat/.sh
     * 
     * @param proxy
     * @param adminUser
     * @param adminPassword
     * @param userPassword
     * @return true - successful, false - in error.
     */
    private boolean runMigrateUserData(Object proxy, String adminUser, String adminPassword, String userPassword) {
        String methodName = "runMigrateUserData";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean status = true;
        String migrateUserDataCmd = null;

        String content[] = null;
        RunCommandResult cmdResult = null;

        // Credentials travel as environment variables, and the generated script refers to them by
        // name, so the passwords never appear in the script text.
        String env[] = new String[] { "TADDM_ADMIN=" + adminUser,
            "TADDM_ADMIN_PASSWORD=" + adminPassword,
            "TADDM_USER_PASSWORD=" + userPassword };

        if (OSInfo.isWindows()) {
            migrateUserDataCmd = collHome + "\\bin\\migrateuserdata.bat";

            // Unlike the key scripts, a missing migrateuserdata script does not set the flag here;
            // the caller sets it on a false result.
            if (!fileExists(migrateUserDataCmd)) {
                LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
                return false;
            }

            // The batch file expands %TADDM_ADMIN% and the other two variables from the
            // environment passed to runCommand.
            content = new String[] { "@echo off",
                "set COLLATION_HOME=\"" + collHome + "\"",
                "\"" + migrateUserDataCmd + "\" " + collHome + " " + "\"%TADDM_ADMIN%\" \"%TADDM_ADMIN_PASSWORD%\" \"%TADDM_USER_PASSWORD%\"",
                "exit %errorlevel%" };

            cmdResult = utils.runCommand(content, env, ".bat");
        }
        else {
            migrateUserDataCmd = collHome + "/bin/migrateuserdata.sh";

            if (!fileExists(migrateUserDataCmd)) {
                LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
                return false;
            }

            // The shell script expands $TADDM_ADMIN and the other two variables from the same
            // environment, each kept in double quotes so spaces survive.
            content = new String[] { "#!/bin/sh",
                "COLLATION_HOME=\"" + collHome + "\"", "export COLLATION_HOME",
                "\"" + migrateUserDataCmd + "\" \"" + collHome + "\" " + "\"$TADDM_ADMIN\" \"$TADDM_ADMIN_PASSWORD\" \"$TADDM_USER_PASSWORD\"",
                "exit $?" };

            cmdResult = utils.runCommand(content, env, ".sh");
        }

        int retValue = cmdResult.getReturnValue();
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: "
            + retValue);

        // Only failure is logged here; a zero exit code just leaves status true.
        if (retValue != 0) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to run " + migrateUserDataCmd);
            status = false;
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }


    /**
     * Checks whether the file given by filename exists or not
     * 
     * @param fileName
     *        (String)
     * @return boolean true if file exists, otherwise, false
     */
    private boolean fileExists(String fileName) {
        // A missing file is logged at SEVERE even where its absence is normal, as for
        // TADDMSec.properties in deleteTaddmSecProp.
        String methodName = "fileExists";
        File f = new File(fileName);
        if (f.exists()) {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found file: "
                + fileName);
            return true;
        }
        LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "File not found: "
            + fileName);
        return false;
    }


    /**
     * Deletes the default property file.
     * 
     * @return true - successful, false - otherwise
     */
    private boolean deleteTaddmSecProp() {
        String methodName = "deleteTaddmSecProp";
        LogUtils.entering(CLASS_NAME, methodName);
        // Returns true when the file is absent or was deleted, and false only when File.delete
        // fails.
        boolean status = true;
        String secProp = collHome + File.separator + "etc" + File.separator + "TADDMSec.properties";

        if (fileExists(secProp)) {
            File f = new File(secProp);
            status = f.delete();
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }


    /**
     * Migrate the security
     * 
     * @param proxy
     * @throws Exception
     */
    private void migrateSecurity(Object proxy) throws Exception {
        String methodName = "migrateSecurity";
        LogUtils.entering(CLASS_NAME, methodName);

        // Same short-circuit order as configureFileBaseSecurity, with migrateprops in place of
        // encryptprops.
        boolean migrated = false;
        if (deleteTaddmSecProp()) {
            if (callGenKeyEncryptPropsMigrateProps(proxy)) {
                // The admin name comes from TADDM_ADMIN_USER and the password from
                // TADDM_ADMIN_PASSWORD; the user password is fixed to collation.
                String admin = iaHelper.getIASubVariable("TADDM_ADMIN_USER");
                String password = iaHelper.getIASubVariable(TADDM_ADMIN_PASSWORD);
                migrated = runMigrateUserData(proxy, admin, password, "collation");
            }
        }
        if (!migrated) {
            iaHelper.setIAVariable(SECURITY_CFG_EXIT_CODE, "1");
        }

        LogUtils.exiting(CLASS_NAME, methodName);
    }


    /**
     * Call genkey.bat/.sh and migrateprops.bat/.sh; encryptprops.bat/.sh
     * must also be present.
     * 
     * @param proxy
     * @return true - successful, false - in error.
     */
    private boolean callGenKeyEncryptPropsMigrateProps(Object proxy) {
        String methodName = "callGenKeyEncryptPropsMigrateProps";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean status = true;
        String genKeyCmd = null;
        String encryptPropsCmd = null;
        String migratePropsCmd = null;
        String content[] = null;
        RunCommandResult cmdResult = null;

        if (OSInfo.isWindows()) {
            genKeyCmd = collHome + "\\bin\\genkey.bat";
            encryptPropsCmd = collHome + "\\bin\\encryptprops.bat";
            migratePropsCmd = collHome + "\\bin\\migrateprops.bat";

            // All three scripts must exist, though the generated script calls only genkey and
            // migrateprops.
            if (!fileExists(genKeyCmd) || !fileExists(encryptPropsCmd) || !fileExists(migratePropsCmd)) {
                LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
                iaHelper.setIAVariable(SECURITY_CFG_EXIT_CODE, "1");
                return false;
            }

            // The echo lines only print what is about to run; the exit code is the errorlevel left
            // by migrateprops, the last call.
            content = new String[] { "@echo off",
                "echo \" Call " + genKeyCmd + " " + collHome + "\"",
                "echo \" Call " + migratePropsCmd + " " + collHome + "\"",
                "call \"" + genKeyCmd + "\" " + collHome,
                "call \"" + migratePropsCmd + "\" " + collHome,
                "exit %errorlevel%" };

            cmdResult = utils.runCommand(content, ".bat");
        }
        else {

            genKeyCmd = collHome + "/bin/genkey.sh";
            encryptPropsCmd = collHome + "/bin/encryptprops.sh";
            migratePropsCmd = collHome + "/bin/migrateprops.sh";

            if (!fileExists(genKeyCmd) || !fileExists(encryptPropsCmd) || !fileExists(migratePropsCmd)) {
                LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
                iaHelper.setIAVariable(SECURITY_CFG_EXIT_CODE, "1");
                return false;
            }

            // Get the running user group
            String runAsUser = iaHelper.getIASubVariable(RUN_AS_USER);
            String runAsUserGroup = utils.getUserGroup(runAsUser, true);

            // As in the fresh-install script, a failing genkey or migrateprops ends it with that
            // status, and otherwise the chown status is returned.
            content = new String[] { "#!/bin/sh",
                "echo \"Run " + genKeyCmd + " " + collHome + "\"",
                "echo \"Run " + migratePropsCmd + " " + collHome + "\"",
                "\"" + genKeyCmd + "\" \"" + collHome + "\" || exit $?",
                "sleep 5",
                "\"" + migratePropsCmd + "\" \"" + collHome + "\" || exit $?",
                "sleep 5",
                "chown " + runAsUser + ":" + runAsUserGroup + " \"" + collHome + "/etc/TADDMSec.properties\"",
                "exit $?" };

            cmdResult = utils.runCommand(content, ".sh");
        }

        // A nonzero code makes migrateSecurity skip migrateuserdata and set the failure flag.
        int retValue = cmdResult.getReturnValue();
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: "
            + retValue);


        if (retValue != 0) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to run  " + genKeyCmd + ", " + encryptPropsCmd + ", " + migratePropsCmd);
            status = false;
        } else {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, genKeyCmd + " , " + encryptPropsCmd + ", " + migratePropsCmd + " completed successfully.");
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }

}
