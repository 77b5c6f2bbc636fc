package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/**
 * Load messages from message catalog into IA variable so that can be used in
 * panels.
 */

public class LoadNLSMessagesAction extends CustomCodeAction {

    // Copyright string
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; //$NON-NLS-1$

    private static final String CLASS_NAME = LoadNLSMessagesAction.class
	    .getName();

    // The message variable name that will use to show the messages in
    // InstallAnywhere panel: $IA_MESSAGE_VAR$
    // message key: message key defined in MessageCatalog
    // message argument: string value that used as Java MessageFormat class
    // arguments
    String[][] MsgArray = {
	    { "INTRODUCTION_MSG", "INTRODUCTION", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "INSTALL_INTRODUCTION_MSG", "INSTALL_INTRODUCTION", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "INSTALL_INTRODUCTION_CONSOLE_MSG", "INSTALL_INTRODUCTION_CONSOLE", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "INSTALLING_MSG", "INSTALLING", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "INSTALL_COMPLETE_MSG", "INSTALL_COMPLETE", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "CHOOSE_INSTALL_FOLDER_MSG", "CHOOSE_INSTALL_FOLDER", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "WHERE_INSTALL_MSG", "WHERE_INSTALL", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "DATABASE_INFORMATION_MSG", "DATABASE_INFORMATION", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "UNINSTALL_PRODUCT_MSG", "UNINSTALL_PRODUCT", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "UNINSTALL_INTRODUCTION_MSG", "UNINSTALL_INTRODUCTION", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "PLEASE_REVIEW_MSG", "PLEASE_REVIEW", "USER_INSTALL_DIR" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    { "PREINSTALL_SUMMARY_TITLE_MSG", "PREINSTALL_SUMMARY", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "UNINSTALL_COMPLETE_TITLE_MSG", "UNINSTALL_COMPLETE", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "UNINSTALL_SUCCESS_MSG", "UNINSTALL_SUCCESS", "Tivoli Application Dependency Discovery Manager" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    { "UNINSTALL_ERROR_MSG", "UNINSTALL_ERROR", "Tivoli Application Dependency Discovery Manager" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    { "UNINSTALL_TITLE_MSG", "UNINSTALL_TITLE", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "CHOOSE_LOCALE_MSG", "CHOOSE_LOCALE", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "CHOOSE_LOCALE_BY_NUMBER_MSG", "CHOOSE_LOCALE_BY_NUMBER", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "UNINSTALL_MSG", "UNINSTALL_PRODUCT", "Tivoli Application Dependency Discovery Manager" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    { "COMPLETED_MSG", "COMPLETED", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "DROPPING_DB2_DB_MSG", "DROPPING_DB2_DB", "DB_NAME_TO_DROP" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    { "UNINSTALLING_DB2_MSG", "UNINSTALLING_DB2", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "STOPPING_THE_SERVER_MSG", "STOPPING_THE_SERVER", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "DELETING_DIRECTORY_MSG", "DELETING_DIRECTORY", "USER_INSTALL_DIR" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    { "INSTALLING_CMDB_MSG", "INSTALLING_CMDB", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "INSTALLING_DB2_MSG", "INSTALLING_DB2", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "CREATE_DB2_DB_MSG", "CREATE_DB2_DB", "DB_NAME" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    { "CREATING_RUN_AS_USER_MSG", "CREATING_USER", "RUN_AS_USER" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    { "CREATING_ARCH_USER_MSG", "CREATING_USER", "ARCHIVE_USER" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    { "UPGRADING_TADDM_MSG", "UPGRADING_TADDM", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "UPGRADING_DB_MSG", "UPGRADING_DB", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "STARTING_THE_SERVER_MSG", "STARTING_THE_SERVER", null }, //$NON-NLS-1$ //$NON-NLS-2$
	    { "MIGRATING_GUID_TEMPLATES_MSG", "MIGRATING_GUID_TEMPLATES", null }, //$NON-NLS-1$ //$NON-NLS-2$

            { "INSTALL_TNPFA_MSG", "INSTALL_TNPFA_LABEL", null },
            { "INSTALL_DB2_SERVER_MSG", "INSTALL_DB2_SERVER_LABEL", null },
            { "CREATE_DATABASE_MSG", "CREATE_DATABASE_LABEL", null },
            { "CREATE_ORACLE_USERS_MSG", "CREATE_ORACLE_USERS_LABEL", null },
            { "FIX_KODO_MSG", "FIX_KODO", null },
            { "YES_BUTTON_MSG", "YES_BUTTON", null },
            { "NO_BUTTON_MSG", "NO_BUTTON", null },
            { "MIGRATING_ACCESS_LIST_MSG", "MIGRATING_ACCESS_LIST", null }
    };

    // InstallAnywhere helper
    private IAHelperClass iaHelper;

    /**
     * Code that executes at install time.
     */
    public void install(InstallerProxy aInstallerProxy) {
	final String methodName = "install"; //$NON-NLS-1$
	// The helper wraps this call's proxy and is cleared in finally, so no proxy is kept between
	// runs.
	iaHelper = new IAHelperClass(aInstallerProxy);
	try {
	    loadMsgIntoVar(aInstallerProxy);
	} catch (Exception ex) {
	    // Failures are only logged, so the installer goes on. Variables set before the failing row
	    // keep their new values.
	    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
		    ex);
	}
	// cleanup
	finally {
	    iaHelper = null;
	}
    }

    /**
     * Code that executes at uninstall time.
     */
    @Override
    public void uninstall(UninstallerProxy aUninstallerProxy) {
	final String methodName = "install"; //$NON-NLS-1$
	iaHelper = new IAHelperClass(aUninstallerProxy);
	try {
	    loadMsgIntoVar(aUninstallerProxy);
	} catch (Exception ex) {
	    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
		    ex);
	}
	// cleanup
	finally {
	    iaHelper = null;
	}
    }

    /**
     * Allows you to set a custom status message that will be shown at install
     * time. This message does not apply to the <i>Pre Install</i> or <i>Post
     * Install</i> custom code actions.
     */
    @Override
    public String getInstallStatusMessage() {
	// An empty status message is returned for this action.
	return ""; //$NON-NLS-1$
    }

    /**
     * Allows you to set a custom status message that will be shown at uninstall
     * time.
     */
    @Override
    public String getUninstallStatusMessage() {
	return ""; //$NON-NLS-1$
    }

    /**
     * Sets one installer variable per MsgArray row, in row order: column 0 names the variable,
     * column 1 is the catalog key, column 2 is an optional argument. iaHelper must already be set
     * by install or uninstall, or this throws.
     */
    public void loadMsgIntoVar(Object aObj) throws Exception {
	final String methodName = "loadMsgIntoVar"; //$NON-NLS-1$
	LogUtils.entering(CLASS_NAME, methodName);

        for (int i = 0; i < MsgArray.length; i++) {
            // Columns 0 and 1 must be non-null in every row, since they are trimmed without a
            // check.
            final String msgKey = MsgArray[i][1].trim();
            String msgArg = MsgArray[i][2];
            final String msgVar = MsgArray[i][0].trim();
	    String msgStr;
            // A null or blank argument selects the catalog lookup that takes no argument.
            if (msgArg == null || msgArg.trim().equals("")) { //$NON-NLS-1$
                msgStr = MessageCatalog.getMessage(msgKey);
            } else {
                // use the variable's value as argument when it is set
                String temp = iaHelper.getIASubVariable(msgArg.trim());
                // The argument is first read as a variable name. If that variable has a non-blank
                // value, the value is used; otherwise the argument text itself is passed. For
                // example, "USER_INSTALL_DIR" becomes the install path when it is set.
                if (temp != null && !temp.trim().equals(""))
                    msgArg = temp;
                msgStr = MessageCatalog.getMessage(msgKey, msgArg);
            }
            // The resolved text is logged only in debug mode.
            if (Debug.isDebug())
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                              "Load msg key " + msgKey + "=" + msgStr);
            // Each row overwrites the variable, so the last row wins if two rows name the same
            // variable.
            iaHelper.setIAVariable(msgVar, msgStr);
	}
	LogUtils.exiting(CLASS_NAME, methodName);
    }

}
