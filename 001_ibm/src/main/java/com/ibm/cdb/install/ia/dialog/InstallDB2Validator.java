/*
 * Checks the eight fields of a database install step, kept by position in inputValues: 0 database
 * name, 1 DAS user, 2 database user, 3 and 4 its password and retype, 5 archive user, 6 and 7 its
 * password and retype. validateConsoleInput checks one typed value at a time against earlier
 * entries. validate walks listOfIndexToValidate from the front and stops at the first failure.
 * Each failing check records errorMsg, errorPanel, okToContinueOnError and usually focusIndex in
 * inherited state for the caller to read. validateResponseFileValues fills defaults for unset
 * install variables, loads them into inputValues and runs the same checks, followed by the
 * cross-field user and password checks.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Field checks for the install step, mostly split into pairs: a no-argument wrapper reads
 * inputValues and sets currentIndex and focusIndex, then delegates to an overload that takes the
 * raw value so console input can reuse it.
 */
public class InstallDB2Validator extends AbstractValidator {

    private static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Northwind\n" + "5724-M19\n"
            + "(C)Copyright Northwind Ltd 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract "
            + "with Northwind Ltd.\n\n";

    /**
     * Source class name passed to every LogUtils entering, exiting and logp call.
     */
    private static final String CLASS_NAME = InstallDB2Validator.class
            .getName();

    /**
     * Directory name that marks an existing instance in the database user's home on non-Windows
     * systems.
     */
    private static final String SQLLIB = "sqllib";

    // Error message keys
    private static final String INVALID_DB2_USER = "INVALID_DB2_USER";

    private static final String DB_PASSWORD_REQUIRED = "DB_PASSWORD_REQUIRED";

    private static final String DB_NAME_REQUIRED = "DB_NAME_REQUIRED";

    private static final String DB_USER_REQUIRED = "DB_USER_REQUIRED";

    private static final String DB_DAS_USER_REQUIRED = "DB_DAS_USER_REQUIRED";

    private static final String INVALID_DB2_DB_NAME = "INVALID_DB2_DB_NAME";

    private static final String USER_HOME_HAS_DIR = "USER_HOME_HAS_DIR";

    private static final String ARCHIVE_USER_REQUIRED = "ARCHIVE_USER_REQUIRED";

    private static final String RETYPE_FED_INSTANCE_PASSWORD = "RETYPE_FED_INSTANCE_PASSWORD";

    private static final String PASSWORD_DONOT_MATCH = "PASSWORD_DONOT_MATCH";

    private static final String USER_NOT_IN_DB2_GROUP = "USER_NOT_IN_DB2_GROUP";

    private static final String ARCHIVE_PASSWORD_REQUIRED = "ARCHIVE_PASSWORD_REQUIRED";

    /**
     * Validator with a Proxy
     * 
     * @param proxy
     *            a proxy to be used for setting IA variables
     * @param vals
     *            the input values; this can't be null
     */
    public InstallDB2Validator(Object proxy, Vector<String> vals) {
        super(proxy, vals);
    }

    /**
     * Takes the field values as an array laid out by position 0 to 7, the same indexes the check
     * methods read.
     */
    public InstallDB2Validator(Object proxy, String[] inputValues) {
        super(proxy, inputValues);
    }

    /**
     * Constructs a validator
     * 
     * @param proxy
     *            the proxy IA variable is passed to this
     * @param inputValues
     *            the inputValues is a String array
     * @param indexes
     *            the arraylist of index to validate
     */
    public InstallDB2Validator(Object proxy, String[] inputValues,
            ArrayList indexes) {
        super(proxy, inputValues, indexes);
    }

    /**
     * Checks one console value ival for field index; val holds the values already entered at the
     * same positions, so index 4 compares against val.get(3), indexes 5 and 7 read val.get(2) and
     * val.get(6). Those earlier entries must already be in val. An index outside 0 to 7 matches no
     * case and returns true.
     */
    protected boolean validateConsoleInput(int index, Vector val, String ival)
            throws Exception {
        final String methodName = "validate(i)";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        switch (index) {
        case 0:
            isOK = checkDBName(ival);
            break;
        case 1:
            isOK = checkDASUser(ival);
            break;
        case 2:
            isOK = checkDBUser(ival);
            break;
        case 3:
            isOK = checkDBPassword(ival);
            break;
        case 4:
            isOK = checkRetypeDBPassword((String) val.get(3), ival);
            break;
        case 5:
            // The duplicate test compares names ignoring case and, on a match, moves focus to
            // field 5 itself.
            isOK = checkArchUser(ival, (String) val.get(2)); // Val(2) is DB2
                                                                // userid
            if (isOK) // if no first error allow
                // checkDuplicate User so can get the second error
                isOK = checkDuplicateUser((String) val.get(2), ival); // Val(2)
                                                                      // is DB2
                                                                      // userid
            break;
        case 6:
            isOK = checkArchUserPassword(ival);
            break;
        case 7:
            isOK = checkRetypeArchUserPassword((String) val.get(6), ival);
            break;
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(isOK));
        return isOK;
    }

    /**
     * Validates the queued indexes in order, each time taking the head of listOfIndexToValidate.
     * On failure it breaks before removing the index, so the failing field stays at the head and a
     * later call resumes there. Example: with queue [2, 3, 4] and an empty password, 2 passes and
     * is removed, 3 fails, and the queue is left as [3, 4]. An index with no case keeps isOK true
     * and is simply removed.
     */
    protected boolean validate() throws Exception {
        final String methodName = "validate";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // Cleared at the start so a true value from an earlier failed run cannot leak into this
        // one; a run with no failures returns with it false.
        okToContinueOnError = false;
        int index = -1;
        while (hasMoreIndexToValidate()) {
            index = listOfIndexToValidate.get(0).intValue();
            switch (index) {
            case 0:
                isOK = checkDBName();
                break;
            case 1:
                isOK = checkDASUser();
                break;
            case 2:
                isOK = checkDBUser();
                break;
            case 3:
                isOK = checkDBPassword();
                break;
            case 4:
                isOK = checkRetypeDBPassword();
                break;
            case 5:
                isOK = checkArchUser();
                break;
            case 6:
                isOK = checkArchUserPassword();
                break;
            case 7:
                isOK = checkRetypeArchUserPassword();
                break;
            }
            if (!isOK) {
                break;
            }
            removeCurrentIndexFromValidation();
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(isOK));
        return isOK;
    }

    /*
     * Check the database name
     */
    private boolean checkDBName() {
        // Both currentIndex and focusIndex point at the checked field so the caller can tell which
        // field failed; every wrapper follows this pattern with its own index.
        currentIndex = new Integer(0);
        String dbName = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkDBName(dbName);
    }

    /**
     * checkDBName validates the database name. It ensures that the name is not
     * blank and valid.
     * 
     * @param dbName -
     *            the value passed to the method
     * @returns if NO error, return true; else, false
     */
    private boolean checkDBName(String dbName) {
        final String methodName = "checkDBName";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        DBUtils dbUtils = new DBUtils(proxy);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB name is "
                + dbName);
        // Trimming makes a name of only spaces count as missing, which is a hard stop in every
        // mode.
        if (dbName.trim().equals("")) {
            errorMsg = MessageCatalog.getMessage(DB_NAME_REQUIRED);
            valid = false;
            okToContinueOnError = false; 
            errorPanel = 1;
        } else {
            // The naming rule itself lives in DBUtils. Interactive runs get errorPanel 2 with
            // okToContinueOnError true, while a silent install gets errorPanel 1 and cannot go on.
            if (!dbUtils.isValidDatabaseName(dbName)) {
                errorMsg = MessageCatalog.getMessage(INVALID_DB2_DB_NAME,
                        dbName);
                valid = false;
                if (isSilentInstall()) {
                    errorPanel = 1;
                    okToContinueOnError = false;
                } else {
                    errorPanel = 2;
                    okToContinueOnError = true;
                }

            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /*
     * Check the DAS user
     */
    private boolean checkDASUser() {
        currentIndex = new Integer(1);
        String user = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkDASUser(user);
    }

    /**
     * checkDASUser - validates the DAS user. It ensures that the user is given,
     * is at most 8 characters long and, if it exists on Unix, doesn't have a
     * das directory in its home directory.
     * 
     * @param user -
     *            the value passed to the method
     * @return if NO error, return true; else, false
     */
    private boolean checkDASUser(String user) {
        final String methodName = "checkDASUser";
        LogUtils.entering(CLASS_NAME, methodName);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                "Specified DAS user is " + user);
        boolean valid = true;
        // Rules are tried in order and only the first failing one sets the message: blank, then
        // too long, then the home-directory check on non-Windows systems.
        if (user.trim().equals("")) {
            errorMsg = MessageCatalog.getMessage(DB_DAS_USER_REQUIRED);
            valid = false;
            okToContinueOnError = false; 
            errorPanel = 1;
        } else if (user.length() > 8) {
            valid = false;
            errorMsg = MessageCatalog.getMessage(INVALID_DB2_USER, user);
            okToContinueOnError = false;
            errorPanel = 1;
        } else if (!OSInfo.isWindows()) { // if unix

            // Check to see if the user has a DAS directory
            if (getUtils().isValidUser(user)) {
                String homeDir = getUtils().getHomeDir(user);
                String dasDir = homeDir + File.separator + "das";
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                        "Checking for existing das directory " + dasDir);
                File f = new File(dasDir);
                if (f.exists()) {
                    errorMsg = MessageCatalog.getMessage(USER_HOME_HAS_DIR,
                            new String[] { user, dasDir, dasDir });
                    valid = false;
                    okToContinueOnError = false;
                    errorPanel = 1;
                } else {
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, dasDir
                            + " not found.");
                }
            } else {
                // User defined in DB2 panel does not exist
                // Set the DB2_DAS_HOME variable to a default value that will
                // be used when creating the user
                String homeDir = "/home"; // defaulting to this location
                // The user does not exist yet, so DB2_DAS_HOME is set to the default home it will
                // get when created: /home/<user>, or /export/home/<user> on Solaris. For example
                // dasusr1 on Solaris gives /export/home/dasusr1. DAS_USERNAME is also set to the
                // checked value.
                if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
                    homeDir = "/export/home";
                }
                homeDir = homeDir + File.separator + user;
                getIAHelper().setIAVariable("DB2_DAS_HOME", homeDir);
                getIAHelper().setIAVariable("DAS_USERNAME", user);

            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /*
     * check the DB user
     */
    private boolean checkDBUser() {
        currentIndex = new Integer(2);
        String user = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkDBUser(user);

    }

    /**
     * checkDBUser - validates the DB user. It ensures that the user is given,
     * is at most 8 characters long and, if it exists on Unix, doesn't have a
     * sqllib directory in its home directory.
     */
    private boolean checkDBUser(String user) {
        final String methodName = "checkDBUser";
        LogUtils.entering(CLASS_NAME, methodName);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB user is "
                + user);
        boolean valid = true;
        // Same blank and length rules as the DAS user, with the same messages apart from the key
        // for a missing value.
        if (user.trim().equals("")) {
            errorMsg = MessageCatalog.getMessage(DB_USER_REQUIRED);
            valid = false;
            okToContinueOnError = false;
            errorPanel = 1;
        } else if (user.length() > 8) {
            valid = false;
            errorMsg = MessageCatalog.getMessage(INVALID_DB2_USER, user);
            okToContinueOnError = false;
            errorPanel = 1;
        } else if (!OSInfo.isWindows()) { // if unix, check to see if the user
                                          // has a DB directory
            if (getUtils().isValidUser(user)) {
                String homeDir = getUtils().getHomeDir(user);
                String instDir = homeDir + File.separator + SQLLIB;
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                        "Checking for existing sqllib directory " + instDir);
                File f = new File(instDir);
                if (f.exists()) {
                    errorMsg = MessageCatalog.getMessage(USER_HOME_HAS_DIR,
                            new String[] { user, instDir, instDir });
                    valid = false;
                    okToContinueOnError = false;
                    errorPanel = 1;
                    // This failure is also logged at SEVERE, which the DAS-directory failure is
                    // not.
                    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                            errorMsg);
                } else {
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, instDir
                            + " not found.");
                }
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /*
     * Check the DB password
     */
    private boolean checkDBPassword() {
        currentIndex = new Integer(3);
        String password = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkDBPassword(password);
    }

    /**
     * checkDBPassword - validates the db password. It ensures that the password
     * is not blank.
     */
    private boolean checkDBPassword(String password) {
        final String methodName = "checkDBPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // The value is not trimmed, so a password of only spaces passes; null is treated the same
        // as empty.
        if (password == null || password.equals("")) {
            errorMsg = MessageCatalog.getMessage(DB_PASSWORD_REQUIRED);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /*
     * Check the retype db password
     */

    private boolean checkRetypeDBPassword() {
        currentIndex = new Integer(4);
        String retypePwd = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        // The password to compare against is always read from position 3.
        String passwd = inputValues[3];
        return checkRetypeDBPassword(passwd, retypePwd);

    }

    /**
     * checkRetypeDBPassword - checks that the retype password field matches the
     * password field. It ensures that the retype field is not blank and their
     * contents match.
     */
    private boolean checkRetypeDBPassword(String passwd, String retypePwd) {
        final String methodName = "checkRetypeDBPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // Blankness is tested before the comparison, so an empty retype yields
        // RETYPE_FED_INSTANCE_PASSWORD rather than a mismatch message. The comparison is exact and
        // case-sensitive.
        if (retypePwd.equals("")) {
            errorMsg = MessageCatalog.getMessage(RETYPE_FED_INSTANCE_PASSWORD);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        } else if (!retypePwd.equals(passwd)) {
            errorMsg = MessageCatalog.getMessage(PASSWORD_DONOT_MATCH);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /*
     * Check the Archive user
     */
    private boolean checkArchUser() {
        currentIndex = new Integer(5);
        String archUser = inputValues[currentIndex.intValue()];
        // The database user at position 2 is needed for the group-membership test of the archive
        // user.
        String dbUser = inputValues[2];
        focusIndex = currentIndex;
        return checkArchUser(archUser, dbUser);
    }

    /**
     * checkArchUser tests the value passed to it.
     * 
     * @param archUser -
     *            this is the value to test
     * @param dbUser -
     *            this is used to test to see if the user was specified and if
     *            it is a member of the user's DB2 group
     * @return - true if test passes, else, false
     */
    private boolean checkArchUser(String archUser, String dbUser) {
        final String methodName = "checkArchUser";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // Blank and length rules match the other user fields; the group test below only runs when
        // both names refer to existing users.
        if (archUser.trim().equals("")) {
            errorMsg = MessageCatalog.getMessage(ARCHIVE_USER_REQUIRED);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        } else if (archUser.length() > 8) {
            valid = false;
            errorMsg = MessageCatalog.getMessage(INVALID_DB2_USER, archUser);
            okToContinueOnError = false;
            errorPanel = 1;
        } else if (getUtils().isValidUser(archUser)
                && getUtils().isValidUser(dbUser)) {
            // archive user exists, now verify that it is a member of the same
            // group as the specified DB user.
            getIAHelper().setIAVariable("ARCHIVE_USER_EXIST", "true");
            DBUtils dbUtils = new DBUtils(proxy);
            // ARCHIVE_USER_EXIST was set to "true" just above, before the group test, so it stays
            // "true" even when the group test fails. Group membership is decided by
            // DBUtils.isInSameMainGroup.
            boolean inDB2Group = dbUtils.isInSameMainGroup(dbUser, archUser);
            if (!inDB2Group) {
                // The message names the database user's group as returned by getUserGroup(dbUser,
                // true), so the user can see which group the archive user must join.
                String db2group = getUtils().getUserGroup(dbUser, true);
                errorMsg = MessageCatalog.getMessage(USER_NOT_IN_DB2_GROUP,
                        archUser, db2group);
                okToContinueOnError = false;
                // Unlike checkDBName, okToContinueOnError is false in both modes here; only
                // errorPanel differs between silent and interactive runs.
                if (isSilentInstall()) {
                    errorPanel = 1;
                } else {
                    errorPanel = 2;
                }
                valid = false;
            }
        } else {
            // Reached when either user is missing, so "false" is also written when the archive
            // user exists but the database user does not.
            getIAHelper().setIAVariable("ARCHIVE_USER_EXIST", "false");
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /*
     * Check the Archive user password
     */
    private boolean checkArchUserPassword() {
        currentIndex = new Integer(6);
        String password = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkArchUserPassword(password);

    }

    /**
     * checkArchUserPassword verifies if the archive user password is not blank.
     * 
     * @param password
     */
    private boolean checkArchUserPassword(String password) {
        final String methodName = "checkArchUserPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // Same rule as the database password: null or empty fails, and spaces alone pass.
        if (password == null || password.equals("")) {

            errorMsg = MessageCatalog.getMessage(ARCHIVE_PASSWORD_REQUIRED);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /*
     * check the retype archive user password
     */
    private boolean checkRetypeArchUserPassword() {
        currentIndex = new Integer(7);
        String retypePwd = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        // The archive password to compare against is always read from position 6.
        String passwd = inputValues[6];
        return checkRetypeArchUserPassword(passwd, retypePwd);

    }

    private boolean checkRetypeArchUserPassword(String passwd, String retypePwd) {
        final String methodName = "checkRetypeArchUserPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // Empty retype is reported before any comparison, using the literal key
        // "RETYPE_ARCHIVE_PASSWORD".
        if (retypePwd.equals("")) {
            errorMsg = MessageCatalog.getMessage("RETYPE_ARCHIVE_PASSWORD");
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        } else if (!retypePwd.equals(passwd)) {
            errorMsg = MessageCatalog.getMessage(PASSWORD_DONOT_MATCH);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /**
     * checkDuplicateUser ensures that the user names are not the same
     * 
     * @return - true if they are not the same, else, false
     */
    protected boolean checkDuplicateUser() {
        // Compares the stored database user at position 2 with the stored archive user at position
        // 5.
        String dbUser = inputValues[2];
        String archUser = inputValues[5];
        return checkDuplicateUser(dbUser, archUser);
    }

    /**
     * checkDuplicateUser ensures that the user names are not the same
     * 
     * @param dbUser
     *            the database user id
     * @param archUser
     *            the archive user id
     * @return - true if they are not the same, else, false
     */
    protected boolean checkDuplicateUser(String dbUser, String archUser) {
        final String methodName = "checkDuplicateUser";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // Comparison ignores case, so "DB2INST1" and "db2inst1" count as the same user.
        if (dbUser.equalsIgnoreCase(archUser)) {
            valid = false;
            errorMsg = MessageCatalog.getMessage("DUPLICATE_USERID",
                    dbUser);
            okToContinueOnError = false;

            errorPanel = 1;
            // Focus goes to the archive user field; currentIndex is left as it was.
            focusIndex = 5;
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    protected boolean validateDBUserAndPassword() {
        // Reads the database user and password from positions 2 and 3.
        String user = inputValues[2];
        String passwd = inputValues[3];
        return validateDBUserAndPassword(user, passwd);

    }

    /**
     * validateDBUserAndPassword validates the password of the specified user
     * on Windows. The password is only checked if the user exists.
     */
    protected boolean validateDBUserAndPassword(String user, String passwd) {
        // On systems other than Windows the method returns true at once, without logging.
        if (!OSInfo.isWindows()) {
            return true;
        }
        final String methodName = "validateDBUserAndPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // A user that does not exist is accepted, because only an existing account has a password
        // to test. A wrong password is a hard stop in a silent install, while interactive runs get
        // errorPanel 2 with okToContinueOnError true.
        if (getUtils().isValidUser(user)) {
            if (!getUtils().isValidWindowsPassword(user, passwd)) {
                errorMsg = MessageCatalog.getMessage(
                        "INVALID_USERID_PASSWORD", user);
                valid = false;
                if (isSilentInstall()) {
                    okToContinueOnError = false;
                    errorPanel = 1;
                } else {
                    okToContinueOnError = true;
                    errorPanel = 2;
                }
                // Focus goes to the user field rather than the password field.
                focusIndex = 2;
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /*
     * Methods to validate the Archive user
     */
    protected boolean validateArchUserAndPassword() {
        // Reads the archive user and password from positions 5 and 6.
        String user = inputValues[5];
        String passwd = inputValues[6];
        return validateArchUserAndPassword(user, passwd);
    }

    /**
     * validateArchUserAndPassword validates the password of the specified
     * user on Windows. The password is only checked if the user exists.
     */
    protected boolean validateArchUserAndPassword(String user, String passwd) {
        if (!OSInfo.isWindows()) {
            return true;
        }
        final String methodName = "validateArchUserAndPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // Same rule as for the database user: only existing accounts are tested, and a silent
        // install treats a wrong password as a hard stop.
        if (getUtils().isValidUser(user)) {
            if (!getUtils().isValidWindowsPassword(user, passwd)) {
                errorMsg = MessageCatalog.getMessage(
                        "INVALID_USERID_PASSWORD", user);
                valid = false;
                if (isSilentInstall()) {
                    okToContinueOnError = false;
                    errorPanel = 1;
                } else {
                    okToContinueOnError = true;
                    errorPanel = 2;
                }
                // Focus goes to the archive user field.
                focusIndex = 5;
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
        return valid;
    }

    /**
     * Fills in defaults for unset response-file variables, copies the variables into inputValues,
     * queues all eight fields and runs validate. It then runs the duplicate-user and Windows
     * password checks, each returning false at once on failure. On success, DB_PASSWORD is copied
     * into DAS_PASSWORD.
     */
    public boolean validateResponseFileValues() {
        final String methodName = "validateResponseFileValues";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        String value = getIAHelper().getIASubVariable("DB_HOST_NAME");
        // Null or blank counts as unset. The fallback is the canonical local host name; if looking
        // it up throws anything, "localhost" is used and the exception is logged as a warning.
        if (value == null || value.trim().equals("")) {
            String localHostName = null;
            try {
                localHostName = InetAddress.getLocalHost().getCanonicalHostName();
            } catch (Exception ex) {
                localHostName = "localhost";
                LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex
                        .getMessage(), ex);
            }
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                    "DB_HOST_NAME is not specified. Default to " + localHostName);
            getIAHelper().setIAVariable("DB_HOST_NAME", localHostName);
        }
        value = getIAHelper().getIASubVariable("DB_PORT");
        if (value == null || value.trim().equals("")) {
            // Unset port defaults to "50000".
            value = "50000";
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                    "DB_PORT is not specified. Default to " + value);
            getIAHelper().setIAVariable("DB_PORT", value);
        }
        value = getIAHelper().getIASubVariable("DB_NAME");
        if (value == null || value.trim().equals("")) {
            // Unset database name defaults to "cmdb"; as with the user defaults below, this is
            // logged at WARNING rather than INFO.
            value = "cmdb";
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    "DB_NAME is not specified. Default to " + value);
            getIAHelper().setIAVariable("DB_NAME", value);
        }
        value = getIAHelper().getIASubVariable("DAS_USERNAME");
        if (value == null || value.trim().equals("")) {
            // The default DAS user depends on the platform: "db2admin" on Windows, "dasusr1"
            // elsewhere.
            if (OSInfo.isWindows()) {
                value = "db2admin";
            } else {
                value = "dasusr1";
            }
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    "DAS_USERNAME is not specified. Default to " + value);
            getIAHelper().setIAVariable("DAS_USERNAME", value);
        }
        // On non-Windows systems DB2_DAS_HOME is always set from the given or defaulted DAS user;
        // for example DAS_USERNAME dasusr1 on Linux gives /home/dasusr1. checkDASUser may later
        // set the same value again for a user that does not exist.
        if (!OSInfo.isWindows()) {
            if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
                getIAHelper().setIAVariable("DB2_DAS_HOME",
                        "/export/home/" + value);
            } else {
                getIAHelper()
                        .setIAVariable("DB2_DAS_HOME", "/home/" + value);
            }
        }
        value = getIAHelper().getIASubVariable("DB_USER");
        if (value == null || value.trim().equals("")) {
            // The default database user depends on the platform: "db2admin" on Windows, "db2inst1"
            // elsewhere.
            if (OSInfo.isWindows()) {
                value = "db2admin";
            } else {
                value = "db2inst1";
            }
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    "DB_USER is not specified. Default to " + value);
            getIAHelper().setIAVariable("DB_USER", value);
        }
        value = getIAHelper().getIASubVariable("ARCHIVE_USER");
        if (value == null || value.trim().equals("")) {
            // Unset archive user defaults to "archuser" on every platform.
            value = "archuser";
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    "ARCHIVE_USER is not specified. Default to " + value);
            getIAHelper().setIAVariable("ARCHIVE_USER", value);
        }
        // Set to "true" on every call, before any check runs.
        getIAHelper().setIAVariable("CREATE_DB", "true");
        // DB_PASSWORD fills both positions 3 and 4, and ARCHIVE_PASSWORD both 6 and 7. Each retype
        // check therefore compares a value with itself, so only an empty value can fail at those
        // positions.
        inputValues = new String[8];
        inputValues[0] = getIAHelper().getIASubVariable("DB_NAME");
        inputValues[1] = getIAHelper().getIASubVariable("DAS_USERNAME");
        inputValues[2] = getIAHelper().getIASubVariable("DB_USER");
        inputValues[3] = getIAHelper().getIASubVariable("DB_PASSWORD");
        inputValues[4] = getIAHelper().getIASubVariable("DB_PASSWORD");
        inputValues[5] = getIAHelper().getIASubVariable("ARCHIVE_USER");
        inputValues[6] = getIAHelper().getIASubVariable("ARCHIVE_PASSWORD");
        inputValues[7] = getIAHelper().getIASubVariable("ARCHIVE_PASSWORD");
        // All eight indexes are queued in field order so validate checks them front to back and
        // stops at the first failure.
        listOfIndexToValidate = new ArrayList<Integer>();
        listOfIndexToValidate.add(new Integer(0));
        listOfIndexToValidate.add(new Integer(1));
        listOfIndexToValidate.add(new Integer(2));
        listOfIndexToValidate.add(new Integer(3));
        listOfIndexToValidate.add(new Integer(4));
        listOfIndexToValidate.add(new Integer(5));
        listOfIndexToValidate.add(new Integer(6));
        listOfIndexToValidate.add(new Integer(7));

        if (isSilentInstall()) {
        }

        try {
            // A failed validate leaves valid false and breaks out; errorMsg and focusIndex then
            // describe the failing field.
            while (hasMoreIndexToValidate()) {
                valid = validate();
                if (!valid) {
                    break;
                }
                removeCurrentIndexFromValidation();
            }
        } catch (Exception ex) {
            // Any exception thrown by a check is logged at SEVERE and marks the result false.
            valid = false;
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
        }
        // The cross-field checks run after the per-field loop, in order: duplicate users, then the
        // database user password, then the archive user password. The first to fail returns false
        // with its own errorMsg and focusIndex.
        if (!checkDuplicateUser()) {
            return false;
        }
        if (!validateDBUserAndPassword()) {
            return false;
        }
        if (!validateArchUserAndPassword()) {
            return false;
        }
        // Also set the DAS_PASSWORD to be the same as the DB_PASSWORD.
        getIAHelper().setIAVariable("DAS_PASSWORD",
                getIAHelper().getIASubVariable("DB_PASSWORD"));
        LogUtils.exiting(CLASS_NAME, methodName, new Boolean(true));
        // Returns the per-field result, since the cross-field checks have already returned if they
        // failed.
        return valid;
    }

}
