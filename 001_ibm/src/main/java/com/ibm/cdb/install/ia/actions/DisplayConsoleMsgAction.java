package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.logging.Level;

/**
 * This class displays a message on the console when the installer runs
 * in console mode.
 * The message to be displayed is set as a value for the IA variable
 * DisplayConsoleMsgAction.VARIABLE.
 * Instantiation of this class:
 * This class always instantiated only with NO-ARG constructor.
 */
public class DisplayConsoleMsgAction extends CustomCodeAction {

    private static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Northwind Systems\n5724-M19\n"
            + "(C)Copyright Northwind Systems 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

    private static final String CLASS_NAME = DisplayConsoleMsgAction.class
            .getName();

    // variables
    private static final String VARIABLE = "DisplayConsoleMsgAction.VARIABLE";

    // constants
    private static final String INSTALLER_UI = "INSTALLER_UI";

    private static final String CONSOLE = "CONSOLE";

    private IAHelperClass iaHelper;

    public DisplayConsoleMsgAction() {
    }

    public void install(InstallerProxy ip) {
        String METHOD_NAME = "install";
        try {
            execute(ip);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            return;
        } finally {
            // The helper is dropped after every run, success or failure; execute builds a new one
            // from the current proxy each time.
            iaHelper = null;
        }
    }

    public void uninstall(UninstallerProxy uninstallerProxy) {
        String METHOD_NAME = "uninstall";
        try {
            execute(uninstallerProxy);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            return;
        } finally {
            iaHelper = null;
        }
    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * Get the value of the variable
     * @return the message to display
     * @throws Exception if the variable is not set
     */
    private String getVariableValue() throws Exception {

        String value = iaHelper.getIASubVariable(VARIABLE);
        // A blank or whitespace-only message counts as unset; the exception ends execute before
        // anything is printed.
        if ((value == null) || value.trim().equals("")) {
            throw new Exception(VARIABLE + " is not set");
        }
        return value;
    }

    /**
     * Check if the installer runs in console mode
     * @return true in console mode
     */
    private boolean isConsoleMode() {

        String METHOD_NAME = "isConsoleMode";
        LogUtils.entering(CLASS_NAME, METHOD_NAME);

        String ui = iaHelper.getIASubVariable(INSTALLER_UI);
        boolean consoleMode = false;
        if (ui.equalsIgnoreCase(CONSOLE)) {
            consoleMode = true;
        }
        LogUtils.exiting(CLASS_NAME, METHOD_NAME, Boolean.valueOf(consoleMode));
        return consoleMode;
    }

    public void execute(Object o) throws Exception {
        // The proxy is passed as Object so install and uninstall share this code; it must
        // implement both VariableAccess and ServiceAccess, or the cast throws and the caller only
        // logs it.
        iaHelper = new IAHelperClass((VariableAccess) o);

        // nothing to display unless running in console mode
        if (!isConsoleMode()) {
            // Outside console mode the message variable is never read, so an unset value causes no
            // error there.
            return;
        }

        String value = getVariableValue();
        ConsoleUtils cu = (ConsoleUtils) ((ServiceAccess) o).getService(ConsoleUtils.class);

        // Blank lines before and after set the message apart from the surrounding console output.
        cu.wprintln(" ");

        cu.wprintln(value);

        cu.wprintln(" ");

        LogUtils.logp(Level.INFO, CLASS_NAME, "execute", value);
    }
}
