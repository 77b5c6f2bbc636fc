/*
 * Checks the INSTALL_TYPE and INSTALL_DB2 values read from a response file, filling in defaults
 * for blank ones and writing them back to the installer variables. INSTALL_TYPE is handled first,
 * because the INSTALL_DB2=true checks depend on its final value. When INSTALL_DB2 is true, several
 * more checks follow in a fixed order: 64-bit hardware on some platforms, the install type, an
 * existing DB2, then admin rights. Any failure stores a catalog message in the inherited errorMsg
 * field and returns false at once, so only the first problem is reported.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.installshield.wizard.service.security.SecurityService;
import com.zerog.ia.api.pub.ServiceAccess;

import java.util.logging.Level;

/**
 * Validate INSTALL_TYPE and INSTALL_DB2.
 */
public class InstallationTypeValidator extends AbstractValidator {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
            + "5724-M19\n(C)Copyright Example Corporation 2006.\nAll Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by "
            + "GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final String CLASS_NAME = InstallationTypeValidator.class
            .getName();

    /**
     * The proxy and value array go straight to the base class; proxy is later used for the 64-bit
     * check and the security service lookup.
     */
    public InstallationTypeValidator(Object cccp, String[] val) {
        super(cccp, val);
    }

    /**
     * Validate the INSTALL_TYPE and INSTALL_DB2 values of the response file.
     * Provide the proper error message if appropriate.
     * 
     * @return true if all the values are valid and false otherwise
     */
    public boolean validateResponseFileValues() {

        String methodName = "validateResponseFileValues";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;

        //
        // validate INSTALL_TYPE
        //
        String installType = getIAHelper().getIASubVariable("INSTALL_TYPE");

        // A null, empty or all-blank value is not an error: it becomes "advanced". For example, "
        // " trims to "" and so takes the default.
        if (installType == null || installType.trim().equals("")) {
            // not specified, use the default
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    "INSTALL_TYPE is not specified. Default to advanced");
            getIAHelper().setIAVariable("INSTALL_TYPE", "advanced");
            // The local copy is updated too, so the later advanced-path check sees the default.
            installType = "advanced";
        } else if (!installType.equalsIgnoreCase("simple")
                && !installType.equalsIgnoreCase("advanced")) {
            //invalid install type
            String validValues = "simple, advanced";
            // The message arguments are the variable name, the rejected value and the accepted
            // values. Comparison is case-insensitive, so "SIMPLE" passes.
            errorMsg = MessageCatalog
                    .getMessage(
                            "INVALID_PARAM_IN_RESPONSE_FILE",
                            new String[] { "INSTALL_TYPE", installType,
                                    validValues });
            LogUtils.exiting(CLASS_NAME, methodName, false);
            return false;
        }

        //
        //validate INSTALL_DB2
        //
        String installDB2 = getIAHelper().getIASubVariable("INSTALL_DB2");

        // The same rules as INSTALL_TYPE apply, with "false" as the default and only true/false
        // accepted.
        if (installDB2 == null || installDB2.trim().equals("")) {
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    "INSTALL_DB2 is not specified. Default to false");
            installDB2 = "false";
            // Both the local value and the installer variable get the default, so the DB2 checks
            // below are skipped.
            getIAHelper().setIAVariable("INSTALL_DB2", installDB2);
        } else if (!installDB2.equalsIgnoreCase("true")
                && !installDB2.equalsIgnoreCase("false")) {
            //invalid install_db2
            String validValues = "true, false";
            errorMsg = MessageCatalog.getMessage(
                    "INVALID_PARAM_IN_RESPONSE_FILE", new String[] {
                            "INSTALL_DB2", installDB2, validValues });
            LogUtils.exiting(CLASS_NAME, methodName, false);
            return false;
        }

        //
        //if install db2 set to true check validity
        //
        if (installDB2.equalsIgnoreCase("true")) {

            //check if the hardware is 64bit capable
            if (OSInfo.getOSInfo() == OSInfo.AIX
                    || OSInfo.getOSInfo() == OSInfo.SOLARIS
                    || OSInfo.getOSInfo() == OSInfo.ZLINUX) {
                // The hardware check runs only on AIX, Solaris and zLinux; other platforms skip
                // it.
                if (!OSInfo.is64bitCapable(proxy)) {
                    LogUtils
                            .logp(Level.SEVERE, CLASS_NAME, methodName,
                                    "DB2 V9.5 install is not supported on current 32-bit hardware");
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                            "You must set INSTALL_DB2=false");
                    // The suggested valid value here is only "false".
                    errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE",
                            new String[] { "INSTALL_DB2", installDB2, "false" });
                    return false;
                }
            }

            //if advanced is specified
            if (installType.equalsIgnoreCase("advanced")) {
                // INSTALL_DB2=true is allowed only with the simple type. For example, INSTALL_TYPE
                // left blank and INSTALL_DB2=TRUE fails here, because the blank type defaulted to
                // "advanced".
                LogUtils
                        .logp(Level.SEVERE, CLASS_NAME, methodName,
                                "INSTALL_DB2=true is not supported on advanced install path");
                errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE",
                        new String[] { "INSTALL_DB2", installDB2, "false" });
                return false;
            }

            //DB2 is already installed
            if (getUtils().isDB2Installed()) {
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                        "INSTALL_DB2=" + installDB2);
                errorMsg = MessageCatalog.getMessage("DB2_ALREADY_INSTALLED");
                LogUtils.exiting(CLASS_NAME, methodName, false);
                return false;
            }

            //is the installer running as a root ...required to install db2
            try {
                // The proxy must be a ServiceAccess; a failed cast or lookup lands in the catch
                // below.
                SecurityService secService = (SecurityService) ((ServiceAccess) proxy)
                        .getService(SecurityService.class);
                boolean isAdmin = secService.isCurrentUserAdmin();
                // A non-admin user is refused, because the DB2 install needs root.
                if (!isAdmin) {
                    errorMsg = MessageCatalog
                            .getMessage("INSTALL_DB2_REQUIRED_ROOT");
                    LogUtils.exiting(CLASS_NAME, methodName, false);
                    return false;
                }
            } catch (Exception ex) {
                // An exception while checking admin rights is only logged, and validation then
                // goes on to succeed.
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex
                        .getMessage(), ex);
            }
        } //install db2=true

        // Reached only when every check passed or was skipped.
        LogUtils.exiting(CLASS_NAME, methodName, true);
        return true;

    }

}
