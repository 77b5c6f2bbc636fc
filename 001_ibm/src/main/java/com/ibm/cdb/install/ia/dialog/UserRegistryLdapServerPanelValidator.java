package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.LdapChecker;
import com.ibm.cdb.install.ia.utils.PortValidator;
import com.zerog.ia.api.pub.VariableAccess;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class contains the UserRegistryLdapServerPanelValidator methods
 */
public class UserRegistryLdapServerPanelValidator extends AbstractValidator {

    /**
     * Class name used as the logging source in every entering, exiting and logp call of this
     * validator.
     */
    private static final String CLASS_NAME = UserRegistryLdapServerPanelValidator.class.getName();

    /**
     * Constructor of UserRegistryLdapServerPanelValidator
     * @param proxy Service
     * @param vals input values
     */
    public UserRegistryLdapServerPanelValidator(Object proxy, Vector<String> vals) {
        super(proxy, vals);
    }

    /**
     * Constructor of UserRegistryLdapServerPanelValidator
     * @param proxy Service
     * @param inputValues input values from the Ldap panel
     */
    public UserRegistryLdapServerPanelValidator(Object proxy, String[] inputValues) {
        super(proxy, inputValues);
    }
    
    /**
     * Constructor of UserRegistryLdapServerPanelValidator
     * @param proxy Service
     * @param inputValues input values from the Ldap panel
     * @param indexes indexes of the input values
     */
    public UserRegistryLdapServerPanelValidator(Object proxy, String[] inputValues, ArrayList indexes) {
        super(proxy, inputValues, indexes);
    }

    /**
     * Validate the specific console value with given index Used by the
     * response file console panel
     * @param i The index for a value in vals to be validated
     * @param vals Collection of all entries
     * @param ival The newly entered value
     * @return true if successful, false otherwise
     * @throws Exception
     */
    public boolean validateConsoleInput(int i, Vector<String> vals, String ival) throws Exception {
        // Indexes follow the panel order: 0 host, 1 port, 2 user, 3 password, 4 retyped password,
        // 5 base DN, 6 anonymous bind. Indexes 2 and 3 are not checked on their own here. The user
        // and password pair is checked once the retyped password at index 4 is entered, because
        // that is the first point where all three values are known. Any other index passes.
        String methodName = "validate(i)";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        switch (i) {
            case 0:
                isOK = checkHostName(ival);
                break;
            case 1:
                isOK = checkPort(vals.get(0), ival);
                break;
            case 4:
                // The user check must run before the password check. checkPassword accepts a
                // password with an empty user, so without checkUser first that case would pass
                // instead of reporting USER_ID_REQUIRED.
                isOK = checkUser(vals.get(2), vals.get(3), ival);
                if (isOK) {
                    isOK = checkPassword(vals.get(2), vals.get(3), ival);
                }
                break;
            case 5:
                isOK = checkBaseDN(ival);
                break;
            case 6:
                isOK = checkAnonymousBind(ival);
                break;
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * Validate Base on the parameter orders defined in this class, validate
     * input from user used by the GUI and console.
     * @return true - successful, false otherwise
     * @throws Exception
     */
    protected boolean validate() throws Exception {
        String methodName = "validate";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // Reset before the checks run. Failures that do not set this flag themselves, such as the
        // port range, a missing retyped password or a password mismatch, therefore stay
        // non-continuable on this path.
        okToContinueOnError = false;
        int temp = -1;
        while (hasMoreIndexToValidate()) {
            // The check always runs on the first entry of listOfIndexToValidate. On success
            // removeCurrentIndexFromValidation is called before looping. The first failure stops
            // the loop, so later indexes are not checked and errorMsg describes only that failure.
            temp = listOfIndexToValidate.get(0).intValue();
            switch (temp) {
                case 0:
                    isOK = checkHostName();
                    break;
                case 1:
                    isOK = checkPort();
                    break;
                case 2:
                    isOK = checkUser();
                    break;
                case 3:
                    isOK = checkPassword();
                    break;
                case 4:
                    isOK = checkRetypePassword();
                    break;
                case 5:
                    isOK = checkBaseDN();
                    break;
                case 6:
                    isOK = checkAnonymousBind();
                    break;
            }
            if (isOK) {
                // we are successful validated
                removeCurrentIndexFromValidation();
            } else {
                break;
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * Check if the input host name refers to the local host
     * @param hostName The host name to check
     * @return true if it refers to the local host; false otherwise
     * @throws Exception 
     */
    protected boolean isLocalHost(String hostName) throws Exception {
        // proxy is cast to VariableAccess on every call, so a proxy that does not implement it
        // causes a ClassCastException.
        DBUtils dbUtils = new DBUtils((VariableAccess) proxy);
        return dbUtils.isLocalHost(hostName);
    }

    /**
     * Check the ldap host name
     * @return true if success, false otherwise
     */
    private boolean checkHostName() {
        // The no-argument checks record the field index in currentIndex and focusIndex before
        // delegating to the value check.
        currentIndex = new Integer(0);
        String hostName = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkHostName(hostName);
    }

    /**
     * Check the ldap host name
     * @param hostName 
     * @return true if success, false otherwise
     */
    private boolean checkHostName(String hostName) {
        String methodName = "checkHostName";
        LogUtils.entering(CLASS_NAME, methodName, hostName);
        boolean isOK = true;
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified LDAP host name is " + hostName);
        // A null name, or one that is empty after trimming, is rejected before any lookup.
        if ((hostName == null) || (hostName.trim().equals(""))) {
            errorMsg = MessageCatalog.getMessage("HOST_NAME_REQUIRED");
            okToContinueOnError = false;
            errorPanel = 1;
            isOK = false;
        } else {
            try {
                // Only resolution is tested and the address is not used. getByName throws
                // UnknownHostException for an unresolvable name, and it accepts a literal IP
                // address without a name lookup.
                InetAddress ipAddress = InetAddress.getByName(hostName);
            } catch (Exception e) {
                errorMsg = MessageCatalog.getMessage("UNKNOWN_HOST_NAME", hostName);
                okToContinueOnError = false;
                errorPanel = 1;
                isOK = false;
            }
        }
        if (!isOK) {
            // In a silent install the response-file variable name is appended, so the message
            // names the entry to correct.
            if (isSilentInstall()) {
                errorMsg = errorMsg + " " + "LDAP_HOST_NAME";
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * Check the ldap port
     * @return true if success, false otherwise
     */
    private boolean checkPort() {
        // The host is read from index 0 because the port's status is tested against that host.
        String hostName = inputValues[0];
        currentIndex = new Integer(1);
        String port = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkPort(hostName, port);
    }

    /**
     * Check the ldap port
     * @return true if success, false otherwise
     * @param hostName
     * @param port
     */
    private boolean checkPort(String hostName, String port) {
        String methodName = "checkPort";
        LogUtils.entering(CLASS_NAME, methodName, hostName + ", " + port);
        boolean isOK = true;
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified LDAP port is " + port);
        // Only null or exactly empty counts as missing. The value is not trimmed before this test,
        // unlike the host name.
        if ((port == null) || (port.equals(""))) {
            errorMsg = MessageCatalog.getMessage("PORT_REQUIRED");
            okToContinueOnError = false;
            errorPanel = 1;
            isOK = false;
        } else if (!getUtils().isPositiveIntNumber(port)) {
            errorMsg = MessageCatalog.getMessage("INVALID_PORT", port);
            if (isSilentInstall()) {
                errorPanel = 1;
            } else {
                errorPanel = 2;
            }
            okToContinueOnError = false;
            isOK = false;
        } else {
            // check the port range and whether the port is active on the host
            PortValidator pvalidator = new PortValidator();
            // Range bounds come from PortValidator and appear in the message as the port, minimum
            // and maximum. okToContinueOnError is not set in this branch and keeps whatever value
            // it already had.
            if (!pvalidator.validatePortRange(port)) {
                Object[] inserts = new Object[]{port, String.valueOf(pvalidator.getMinPort()), String.valueOf(pvalidator.getMaxPort())};
                errorMsg = MessageCatalog.getMessage("INVALID_PORT_RANGE", inserts);
                isOK = false;
            } else if (!pvalidator.getPortStatus(hostName, port)) {
                errorMsg = MessageCatalog.getMessage("PORT_NOT_ACTIVE", port);
                if (isSilentInstall()) {
                    okToContinueOnError = false;
                    errorPanel = 1;
                } else {
                    okToContinueOnError = true;
                    errorPanel = 2;
                }
                isOK = false;
            }
            // end validatePortRange
        }
        if (!isOK) {
            if (isSilentInstall()) {
                errorMsg = errorMsg + " " + "LDAP_PORT";
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * Check the ldap username. A user is required when a password is provided
     * @return true if success, false otherwise
     */
    private boolean checkUser() {
        currentIndex = new Integer(2);
        String userName = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        String password = inputValues[3];
        String retypePassword = inputValues[4];    
        return checkUser(userName, password, retypePassword);
    }

    /**
     * Check the ldap user
     * @return true if success, false otherwise
     * @param userName
     * @param password
     * @param retypePassword
     */
    private boolean checkUser(String userName, String password, String retypePassword) {
        String methodName = "checkUser";
        LogUtils.entering(CLASS_NAME, methodName);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified user is " + userName);
        boolean isOK = true;
        // userName, password and retypePassword must not be null, since length() is called
        // directly. All three empty means no credentials, and LDAP_USERID and LDAP_PASSWORD are
        // set to a two-character string of double quotes.
        if ((password.length() == 0) && (retypePassword.length() == 0) && (userName.length() == 0)) {
            getIAHelper().setIAVariable("LDAP_USERID", "\"\"");
            getIAHelper().setIAVariable("LDAP_PASSWORD", "\"\"");
        } else if (((password.length() > 0) || (retypePassword.length() > 0)) && (userName.length() == 0)) {
            errorMsg = MessageCatalog.getMessage("USER_ID_REQUIRED");
            okToContinueOnError = false;
            errorPanel = 1;
            isOK = false;
            focusIndex = 2;
        }
        if (!isOK) {
            if (isSilentInstall()) {
                errorMsg = errorMsg + " " + "LDAP_USERID";
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * Check the ldap password
     * @return true if success, false otherwise
     */
    private boolean checkPassword() {
        currentIndex = new Integer(3);
        String password = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        String retypePassword = inputValues[4];
        String userName = inputValues[2]; 
        return checkPassword(userName, password, retypePassword);
    }
    
    
    /**
     * Check the ldap password
     * @return true if success, false otherwise
     * @param userName
     * @param password
     * @param retypePassword
     */
    private boolean checkPassword(String userName, String password, String retypePassword) {
        String methodName = "checkPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // Same empty-credential handling as checkUser, so whichever check runs first stores the
        // quoted values.
        if ((userName.length() == 0) && (password.length() == 0) && (retypePassword.length() == 0)) {
            getIAHelper().setIAVariable("LDAP_USERID", "\"\"");
            getIAHelper().setIAVariable("LDAP_PASSWORD", "\"\"");
        } else if (userName.length() > 0) {
            if (password.length() == 0) {
                errorMsg = MessageCatalog.getMessage("PASSWORD_REQUIRED");
                okToContinueOnError = false;
                errorPanel = 1;
                isOK = false;
                focusIndex = 3;
            } else if (retypePassword.length() == 0) {
                errorMsg = MessageCatalog.getMessage("RETYPE_PASSWORD_FOR_USER", userName);
                errorPanel = 1;
                isOK = false;
                focusIndex = 4;
            } else if (!retypePassword.equals(password)) {
                errorMsg = MessageCatalog.getMessage("PASSWORD_DONOT_MATCH");
                errorPanel = 1;
                isOK = false;
                focusIndex = 3;
            }
        }
        if (!isOK) {
            if (isSilentInstall()) {
                errorMsg = errorMsg + " " + "LDAP_PASSWORD";
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * Check retype password
     * @return true if success, false otherwise
     */
    private boolean checkRetypePassword() {
        currentIndex = new Integer(4);
        String retype = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        String password = inputValues[currentIndex.intValue()];
        return checkRetypePassword(password);
    }

    /**
     * Check the retype password
     * @param value 
     * @return true if success, false otherwise
     */
    private boolean checkRetypePassword(String value) {
        String methodName = "RetypePassword(value)";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // This is done by the password check
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * Check the ldap base DN
     * @return true if success, false otherwise
     */
    private boolean checkBaseDN() {
        currentIndex = new Integer(5);
        String password = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        String baseDNValue = inputValues[currentIndex.intValue()];
        return checkBaseDN(baseDNValue);
    }

    /**
     * Check the ldap base DN
     * @param value 
     * @return true if success, false otherwise
     */
    private boolean checkBaseDN(String value) {
        String methodName = "checkBaseDN(value)";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // The base DN is required, and a whitespace-only value counts as missing. Its content is
        // not otherwise checked.
        if ((value == null) || (value.trim().equals(""))) {
            errorMsg = MessageCatalog.getMessage("LDAP_BASE_DN_REQUIRED");
            okToContinueOnError = false;
            errorPanel = 1;
            isOK = false;
        }
        if (!isOK) {
            if (isSilentInstall()) {
                errorMsg = errorMsg + " " + "LDAP_BASE_DN";
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * check if anonymous bind requested
     * @return true if success, false otherwise
     */
    private boolean checkAnonymousBind() {
        currentIndex = new Integer(6);
        String bind = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        String bindValue = inputValues[currentIndex.intValue()];
        return checkAnonymousBind(bindValue);
    }

    /**
     * check if anonymous bind requested
     * @param value 
     * @return true if success, false otherwise
     */
    private boolean checkAnonymousBind(String value) {
        String methodName = "checkAnonymousBind(value)";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // A blank value defaults to false and is written back to LDAP_ANONYMOUS_BIND. Otherwise
        // only true or false, in any letter case, is accepted, and the value is stored as given.
        if ((value == null) || (value.trim().equals(""))) {
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "LDAP_ANONYMOUS_BIND is not specified. Default to false");
            getIAHelper().setIAVariable("LDAP_ANONYMOUS_BIND", "false");
        } else if (!value.equalsIgnoreCase("false") && !value.equalsIgnoreCase("true")) {
            String validValues = "true, false";
            errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[]{"LDAP_ANONYMOUS_BIND", value, validValues});
            okToContinueOnError = false;
            errorPanel = 1;
            isOK = false;
        }
        if (!isOK) {
            if (isSilentInstall()) {
                errorMsg = errorMsg + " " + "LDAP_ANONYMOUS_BIND";
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    
    /**
     * Validate ldap server once all the settings are provided
     * @param useAnonymous
     * @param host
     * @param port
     * @param user
     * @param password
     * @return true if the connection test succeeds, false otherwise
     */
    protected boolean validateLDAPServer(String useAnonymous, String host, String port, String user, String password) {
        String methodName = "validateLDAPServer";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // validate() does not call this method. It runs a bind against the server using the values
        // passed in.
        LdapChecker ldapChecker = LdapChecker.getInstance();
        // useAnonymous must not be null. Any value other than true, in any case, runs the simple
        // bind test with user and password.
        if (useAnonymous.equalsIgnoreCase("true")) {
            isOK = ldapChecker.doLDAPAnonymousTest(host, port);
            if (!isOK) {
                errorMsg = MessageCatalog.getMessage("LDAP_ANONYMOUS_CONNECTION_TEST_FAILED");
                // As with an inactive port, a failed test can be continued past interactively but
                // stops a silent install.
                if (isSilentInstall()) {
                    okToContinueOnError = false;
                    errorPanel = 1;
                } else {
                    okToContinueOnError = true;
                    errorPanel = 2;
                }
            }
        } else {
            isOK = ldapChecker.doLDAPSimpleTest(host, port, user, password);
            if (!isOK) {
                errorMsg = MessageCatalog.getMessage("LDAP_SIMPLE_CONNECTION_TEST_FAILED");
                if (isSilentInstall()) {
                    okToContinueOnError = false;
                    errorPanel = 1;
                } else {
                    okToContinueOnError = true;
                    errorPanel = 2;
                }
            }
        }
        if (!isOK) {
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, errorMsg);
        } else {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "LDAP connection test successful");
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * Validate each of the parameters in the response file
     * @return true if success; false otherwise
     */
    public boolean validateResponseFileValues() {
        String methodName = "validateResponseFileValues";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // Checks run only for the ldap registry option, and any other option passes unchecked.
        // type must not be null.
        String type = getIAHelper().getIASubVariable("USER_REGISTRY_OPTION");
        if (!type.equalsIgnoreCase("ldap")) {
            return true;
        }
        String port = getIAHelper().getIASubVariable("LDAP_PORT");
        // A missing port defaults to 389, the standard LDAP port. The default is written back, so
        // the inputValues built below read it.
        if (port == null || port.trim().equals("")) {
            port = "389";
            getIAHelper().setIAVariable("LDAP_PORT", port);
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,"LDAP_PORT is not specified. Default to " + port);
        }
        String anonymousBind = getIAHelper().getIASubVariable("LDAP_ANONYMOUS_BIND");
        if (anonymousBind == null || anonymousBind.trim().equals("")) {
            anonymousBind = "false";
            getIAHelper().setIAVariable("LDAP_ANONYMOUS_BIND", anonymousBind);
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,"LDAP_ANONYMOUS_BIND is not specified. Default to " + anonymousBind);
        }
        // Order must match the indexes in validate(). LDAP_PASSWORD fills both the password and
        // retyped-password slots. That makes the match check in checkPassword pass whenever a
        // password is given.
        inputValues = new String[]{
            getIAHelper().getIASubVariable("LDAP_HOST_NAME"),
            getIAHelper().getIASubVariable("LDAP_PORT"),
            getIAHelper().getIASubVariable("LDAP_USERID"),
            getIAHelper().getIASubVariable("LDAP_PASSWORD"),
            getIAHelper().getIASubVariable("LDAP_PASSWORD"),
            getIAHelper().getIASubVariable("LDAP_BASE_DN"),
            getIAHelper().getIASubVariable("LDAP_ANONYMOUS_BIND")};
        // All seven indexes are queued in panel order, so validation starts at the host name.
        listOfIndexToValidate = new ArrayList<Integer>();
        listOfIndexToValidate.add(new Integer(0));
        listOfIndexToValidate.add(new Integer(1));
        listOfIndexToValidate.add(new Integer(2));
        listOfIndexToValidate.add(new Integer(3));
        listOfIndexToValidate.add(new Integer(4));
        listOfIndexToValidate.add(new Integer(5));
        listOfIndexToValidate.add(new Integer(6));
        try {
            while (hasMoreIndexToValidate()) {
                isOK = validate();
                if (isOK) {
                    // we are successful validated
                    removeCurrentIndexFromValidation();
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception from a check is logged and reported as a failure rather than thrown to
            // the caller.
            isOK = false;
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
        }
        return isOK;
    }    
}
