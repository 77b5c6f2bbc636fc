/*
 * Checks the ten Oracle connection fields an installer collects: host, port, SID, database user
 * and password with retype, archive user and password with retype, and a create-user flag, held by
 * position 0 to 9 in inputValues. Most fields have a pair of checks: a no-argument form that reads
 * inputValues and sets currentIndex and focusIndex, and a form taking the value that sets
 * errorMsg, errorPanel and okToContinueOnError when it fails. validate() walks
 * listOfIndexToValidate and stops at the first failure, while validateConsoleInput checks one
 * value against answers already given. validateResponseFileValues fills inputValues from installer
 * variables, runs validate(), then compares the two users and tests live JDBC logins.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBConnectionTest;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.PortValidator;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * OracleInfoValidator.java
 * 
 * Validates the Oracle database input fields when they are filled in.
 */

public class OracleInfoValidator extends AbstractValidator {


	/**
	 * Constructor.
	 * 
	 * @param proxy
	 *            The installer proxy object.
	 * @param inputValues
	 *            A Vector containing all input values.
	 */
	public OracleInfoValidator(Object proxy, Vector<String> inputValues) {
		super(proxy, inputValues);
	}

    /**
     * Constructor.
     * 
     * @param proxy
     *            The installer proxy object.
     * @param inputValues
     *            An array containing all input values.
     */
    public OracleInfoValidator(Object proxy, String[] inputValues) {
        super(proxy, inputValues);
    }

    /**
     * Constructor.
     * 
     * @param proxy
     *            The installer proxy object.
     * @param inputValues
     *            An array containing all input values.
     * @param indexes
     *            A list containing indexes of fields to be validated.
     */
    public OracleInfoValidator(Object proxy, String[] inputValues,
            ArrayList indexes) {
        super(proxy, inputValues, indexes);
    }

    /**
     * Validates user input.
     * 
     * @param index
     *            Index of the field to be validated.
     * @param val
     *            A Vector of input values.
     * @param ival
     *            The value of the field to be validated.
     * @return True if no validation error happens; otherwise false.
     */
    protected boolean validateConsoleInput(int index, Vector val, String ival)
            throws Exception {
        // The method name string only labels the entering and exiting log records.
        final String methodName = "validate(i)";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // index picks the field, and val holds earlier answers by position, so cross-field checks
        // read the host from val.get(0), the password to match from val.get(4) or val.get(7), and
        // the DB user from val.get(3). An index outside 0 to 9 matches no case and returns true.
        switch (index) {
        case 0:
            isOK = checkHostName(ival);
            break;
        case 1:
            isOK = checkPort((String) val.get(0), ival);
            break;
        case 2:
            isOK = checkDBSID(ival);
            break;
        case 3:
            isOK = checkDBUser(ival);
            break;
        case 4:
            isOK = checkDBPassword(ival);
            break;
        case 5:
            isOK = checkRetypeDBPassword((String) val.get(4), ival);
            break;
        case 6:
            isOK = checkArchUser(ival);
            // The archive user must be non-blank before it is compared with the DB user; in the
            // no-argument validate() path that comparison is made only by checkDuplicateUser() in
            // validateResponseFileValues.
            if (isOK)
                isOK = checkDuplicateUser((String) val.get(3), ival);
            break;
        case 7:
            isOK = checkArchUserPassword(ival);
            break;
        case 8:
            isOK = checkRetypeArchUserPassword((String) val.get(7), ival);
            break;
        case 9:
            isOK = checkCreateUser(ival);
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }

    /**
     * Validates user inputs.
     * 
     * @return True if no validation error happens; otherwise false.
     */
	protected boolean validate() throws Exception {
        final String methodName = "validate";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        // Reset at the start of each run so a value from an earlier failure does not carry over;
        // only a failing check here may set it true again.
        okToContinueOnError = false;
        int index = -1;
        while (hasMoreIndexToValidate()) {
            // Peeks at the head of the list; the index is removed only after its check passes, so
            // on failure it stays at the head and the next call to validate() starts from that
            // field.
            index = listOfIndexToValidate.get(0).intValue();
            switch (index) {
            case 0:
                isOK = checkHostName();
                break;
            case 1:
                isOK = checkPort();
                break;
            case 2:
                isOK = checkDBSID();
                break;
            case 3:
                isOK = checkDBUser();
                break;
            case 4:
                isOK = checkDBPassword();
                break;
            case 5:
                isOK = checkRetypeDBPassword();
                break;
            case 6:
                isOK = checkArchUser();
                break;
            case 7:
                isOK = checkArchUserPassword();
                break;
            case 8:
                isOK = checkRetypeArchUserPassword();
                break;
            case 9:
                isOK = checkCreateUser();
            }
            // The first failing check ends the loop, leaving its errorMsg and errorPanel in place
            // for the caller.
            if (!isOK)
                break;
            else
                removeCurrentIndexFromValidation();
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
		return isOK;
	}

    /**
     * The result of getByName is dropped; it is called so an unresolvable name throws
     * UnknownHostException, which checkHostName turns into UNKNOWN_HOST_NAME and checkCreateUser
     * passes up to its caller. Whether the host is local is decided by DBUtils.
     */
    protected boolean isLocalHost(String hostName) throws Exception {
        DBUtils dbUtils = new DBUtils(proxy);
        java.net.InetAddress.getByName(hostName);
        return dbUtils.isLocalHost(hostName);
    }
    
    /**
     * Marks field 0 as the current and focused field, then checks the stored host value.
     */
    private boolean checkHostName() {
        currentIndex = new Integer(0);
        String value = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkHostName(value);
    }
    
	private boolean checkHostName(String value) {
        final String methodName = "checkHostName";
        LogUtils.entering(CLASS_NAME, methodName, value);
		boolean valid = true;
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                "Specified DB host is " + value);
        // A null host counts as missing, like the SID and user checks, which test
        // for null first.
        if (value == null || value.trim().equals("")) {
            errorMsg = MessageCatalog.getMessage("DB_HOST_NAME_REQUIRED");
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
            // In silent install the variable name DB_HOST_NAME is appended to the message, naming
            // the response-file entry that is blank.
            if (isSilentInstall())
                errorMsg += " " + "DB_HOST_NAME";
        } else {
            // A resolvable name sets the LOCAL_DATABASE installer variable to "true" or "false" as
            // a side effect; any exception from resolution or the locality test lands in the catch
            // below.
            try {
                if (isLocalHost(value)) {
                    getIAHelper().setIAVariable(LOCAL_DATABASE, "true");
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified host name "
                                    + value + " is local");
                } else {
                    getIAHelper().setIAVariable(LOCAL_DATABASE, "false");
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified host name "
                                    + value + " is remote");
                }
            }catch (Exception ex) {
                errorMsg = MessageCatalog.getMessage("UNKNOWN_HOST_NAME", value);
                okToContinueOnError = false;
                valid = false;
                // The same unknown-host error uses panel 1 in silent install and panel 2
                // interactively.
                if (isSilentInstall())
                    errorPanel = 1;
                else
                    errorPanel = 2;
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}

    private boolean checkPort() {
        // The host is read with the port because the last port check probes that port on that
        // host.
        final String dbHostName = inputValues[0];
        currentIndex = new Integer(1);
        String port = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkPort(dbHostName, port);
    }
    
	private boolean checkPort(String dbHostName, String port) {
        final String methodName = "checkPort";
        LogUtils.entering(CLASS_NAME, methodName, dbHostName + ", " + port);
		boolean valid = true;
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB port is " + port);
        // Checks run in order: blank, not a positive integer, out of range, not answering on the
        // host. Each assumes the earlier ones passed, so "abc" fails as INVALID_DB_PORT and is
        // never range-checked or probed.
        if (port.trim().equals("")) {
            errorMsg = MessageCatalog.getMessage("DB_PORT_REQUIRED");
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        }
        else if (!getUtils().isPositiveIntNumber(port)) {
            errorMsg = MessageCatalog.getMessage("INVALID_DB_PORT", port);
            okToContinueOnError = false;
		    if (isSilentInstall())
				errorPanel = 1;
			else
				errorPanel = 2;
            valid = false;
        } 
		else {
			// The allowed bounds come from PortValidator, not from this class.
			PortValidator pvalidator = new PortValidator();
			if (!pvalidator.validatePortRange(port)) {
				// The inserts are the given port and the validator's minimum and maximum, so the
				// message shows the accepted range.
				Object[] inserts = { port, String.valueOf(pvalidator.getMinPort()), String.valueOf(pvalidator.getMaxPort())};
				errorMsg = MessageCatalog.getMessage("INVALID_PORT_RANGE", inserts);
				valid = false;
			}
			else if (!pvalidator.getPortStatus(dbHostName, port)) {
				errorMsg = MessageCatalog.getMessage("PORT_NOT_ACTIVE", port);
				if (isSilentInstall()) {
					okToContinueOnError = false;
					errorPanel = 1;
				}
				else {
					// Only here, in interactive mode, is okToContinueOnError set true for an
					// unreachable port; silent install sets it false with panel 1.
					okToContinueOnError = true;
					errorPanel = 2;
				}
				valid = false;
			}
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
    }

    private boolean checkDBSID() {
        currentIndex = new Integer(2);
        String sid = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkDBSID(sid);
    }
    
	private boolean checkDBSID(String sid) {
        final String methodName = "checkDBSID";
        LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
        DBUtils dbUtils = new DBUtils(proxy);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB SID name is " + sid);
        // The SID only has to be non-blank after trimming; no format is checked.
        if (sid == null || sid.trim().equals("")) {
            errorMsg = MessageCatalog.getMessage("ORACLE_SID_REQUIRED");
            valid = false;
            okToContinueOnError = false;
            errorPanel = 1;
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }

    private boolean checkDBUser() {
        currentIndex = new Integer(3);
        String user = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkDBUser(user);
    }
    
    /**
     * Same pattern as the host check: null or all spaces is missing, and silent install appends
     * the variable name DB_USER.
     */
    private boolean checkDBUser(String user) {
        final String methodName = "checkDBUser";
        LogUtils.entering(CLASS_NAME, methodName);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Specified DB user is " + user);
        boolean valid = true;
        if (user == null || user.trim().equals("")) {
            errorMsg = MessageCatalog.getMessage("DB_USER_REQUIRED");
			valid = false;
            okToContinueOnError = false;
            errorPanel = 1;
            if (isSilentInstall())
                errorMsg += " " + "DB_USER";
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }

    private boolean checkDBPassword() {
        currentIndex = new Integer(4);
        String password = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkDBPassword(password);
    }
    
	/**
	 * Unlike the name checks, the password is not trimmed, so a password of three spaces passes
	 * and only null or "" fails.
	 */
	private boolean checkDBPassword(String password) {
        final String methodName = "checkDBPassword";
        LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		if (password == null || password.equals("")) {
            errorMsg = MessageCatalog.getMessage("DB_PASSWORD_REQUIRED");
            okToContinueOnError = false;
			errorPanel = 1;
            valid = false;
			if (isSilentInstall())
				errorMsg += " " + "DB_PASSWORD";
		}
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }
	
    /**
     * Field 5 is the retyped password and field 4 the original it must match.
     */
    private boolean checkRetypeDBPassword() {
        currentIndex = new Integer(5);
        String retypePwd = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        String passwd = inputValues[4];
        return checkRetypeDBPassword(passwd, retypePwd);
    }
    
    private boolean checkRetypeDBPassword(String passwd, String retypePwd) {
        final String methodName = "checkRetypeDBPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // The mismatch message names the DB user from inputValues[3], even when called from
        // validateConsoleInput with values taken from val.
        final String user = inputValues[3];
        // An empty retype is reported on its own; otherwise the comparison is exact and
        // case-sensitive, so "Secret" against "secret" fails with PASSWORD_DONOT_MATCH_FOR_USER.
        if (retypePwd.equals("")) {
            errorMsg = MessageCatalog.getMessage("RETYPE_FED_INSTANCE_PASSWORD");
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        } else if (!retypePwd.equals(passwd)) {
            errorMsg = MessageCatalog.getMessage("PASSWORD_DONOT_MATCH_FOR_USER", user);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }


    private boolean checkArchUser() {
        currentIndex = new Integer(6);
        String archUser = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkArchUser(archUser);
    }
    
	/**
	 * Same as the DB user check, for field 6, with ARCHIVE_USER appended in silent install.
	 */
	private boolean checkArchUser(String archUser) {
        final String methodName = "checkArchUser";
        LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		if (archUser == null || archUser.trim().equals("")) {
            errorMsg = MessageCatalog.getMessage("ARCHIVE_USER_REQUIRED");
            okToContinueOnError = false;
			errorPanel = 1;
            valid = false;
            if (isSilentInstall())
                errorMsg += " " + "ARCHIVE_USER";
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
    }
    
    private boolean checkArchUserPassword() {
        currentIndex = new Integer(7);
        String password = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        return checkArchUserPassword(password);
    }

    /**
     * As for the DB password, the value is not trimmed: only null or "" fails.
     */
    private boolean checkArchUserPassword(String password) {
        final String methodName = "checkArchUserPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        if (password == null || password.equals("")) {
            errorMsg = MessageCatalog.getMessage("ARCHIVE_PASSWORD_REQUIRED");
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
            if (isSilentInstall())
                errorMsg += " " + "ARCHIVE_PASSWORD";
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }

    /**
     * Field 8 is the retyped archive password and field 7 the original.
     */
    private boolean checkRetypeArchUserPassword() {
        currentIndex = new Integer(8);
        String retypePwd = inputValues[currentIndex.intValue()];
        focusIndex = currentIndex;
        String passwd = inputValues[7];
        return checkRetypeArchUserPassword(passwd, retypePwd);
    }
    
     private boolean checkRetypeArchUserPassword(String passwd, String retypePwd) {
        final String methodName = "checkRetypeArchUserPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // The mismatch message names the archive user from inputValues[6].
        final String archUser = inputValues[6];
        if (retypePwd.equals("")) {
            errorMsg = MessageCatalog.getMessage("RETYPE_ARCHIVE_PASSWORD");
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        } else if (!retypePwd.equals(passwd)) {
            errorMsg = MessageCatalog.getMessage("PASSWORD_DONOT_MATCH_FOR_USER", archUser);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
        }    
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }
    
    /**
     * Compares the DB user in field 3 with the archive user in field 6 as currently stored.
     */
    protected boolean checkDuplicateUser() {
        final String dbUser = inputValues[3];
        final String archUser = inputValues[6];
        return checkDuplicateUser(dbUser, archUser);
    }

	protected boolean checkDuplicateUser(String dbUser, String archUser) {
		final String methodName = "checkDuplicateUser";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // The comparison ignores case, so "SCOTT" and "scott" count as the same user and fail with
        // DUPLICATE_USERID naming the DB user.
        if (dbUser.equalsIgnoreCase(archUser)) {
            valid = false;
            errorMsg = MessageCatalog.getMessage("DUPLICATE_USERID", dbUser);
            okToContinueOnError = false;
            errorPanel = 1;
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
	}
    
    
    /**
     * Marks field 9 as current and focused, then checks its value.
     */
    protected boolean checkCreateUser() throws Exception {
        boolean valid = true;
        currentIndex = new Integer(9);
        focusIndex = currentIndex;
        String createUserStr = inputValues[9];
        String host = inputValues[0];
        return checkCreateUser(createUserStr);   
    }    
    
    protected boolean checkCreateUser(String createUserStr) throws Exception {
        final String methodName = "checkCreateUser";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // Only "true" or "false" in any case is accepted; "yes" fails with
        // INVALID_PARAM_IN_RESPONSE_FILE, whose inserts are the variable name, the given value and
        // the list "true, false".
        if (!createUserStr.equalsIgnoreCase("true")
                && !createUserStr.equalsIgnoreCase("false")) {
            valid = false;
            final String validValues = "true, false";
            errorMsg = MessageCatalog.getMessage(
                    "INVALID_PARAM_IN_RESPONSE_FILE", new String[] {
                            "CREATE_USER", createUserStr, validValues });
            okToContinueOnError = false;
            errorPanel = 1;
            // This early return logs the exit itself, since the final log line below is skipped.
            LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
            return valid;
        }

        // Creating a user requires the host in field 0 to be local; isLocalHost is called again
        // here, so an unresolvable host throws out of this method instead of setting errorMsg.
        if (createUserStr.equalsIgnoreCase("true")) {
            final String host = inputValues[0];
            if (!isLocalHost(host)) {
                valid = false;
                errorMsg = MessageCatalog.getMessage("CAN_NOT_CREATE_ORACLE_USER_ON_REMOTE_HOST");
                okToContinueOnError = false;
                if (isSilentInstall())
                    errorPanel = 1;
                else
                    errorPanel = 2;
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }
    
    /**
     * Tests a login with the DB user and password from fields 3 and 4, focusing field 3; the
     * create-user flag from field 9 decides whether a failed or a successful login is the error.
     */
    protected boolean checkDBUserConnection() {
        String user = inputValues[3];
        String password = inputValues[4];
        focusIndex = new Integer(3);
        String createUser = inputValues[9];
        return checkDBConnection(user, password, createUser);
    }

    protected boolean checkArchUserConnection() {
        String driverPath = getIAHelper().getIASubVariable("ORACLE_JDBC_DRIVER_PATH");
        boolean result;
        // With a driver that fails the check, the archive login is not tried and true is returned;
        // in validateResponseFileValues the DB user test runs first and already fails on that
        // driver.
        if(!DBConnectionTest.isOracleJdbcDriverValid(driverPath)){
        	result = true;
        }else{
            // Uses the archive user and password from fields 6 and 7 and focuses field 6.
            String user = inputValues[6];
            String password = inputValues[7];
            focusIndex = new Integer(6);
            String createUser = inputValues[9];
            result = checkDBConnection(user, password, createUser);   
        }
        return result;
    }
    
    /**
     * Console form of checkDBUserConnection: the create-user flag is passed in rather than read
     * from field 9.
     */
    protected boolean checkDBUserConnectionConsole(String createUser) {
        String user = inputValues[3];
        String password = inputValues[4];
        focusIndex = new Integer(3);
        return checkDBConnection(user, password, createUser);
    }

    /**
     * Console form of checkArchUserConnection, with the same driver rule and the create-user flag
     * passed in.
     */
    protected boolean checkArchUserConnectionConsole(String createUser) {
        final String sourceMethod = "checkArchUserConnectionConsole";
        LogUtils.entering(CLASS_NAME, sourceMethod);
        String driverPath = getIAHelper().getIASubVariable("ORACLE_JDBC_DRIVER_PATH");
        boolean result;
        if (!DBConnectionTest.isOracleJdbcDriverValid(driverPath)) {
            result = true;
        } else {
            String user = inputValues[6];
            String password = inputValues[7];
            focusIndex = new Integer(6);
            result = checkDBConnection(user, password, createUser);
        }
        LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result));
        return result;
    }

    /**
     * Connects with the host, port and SID from fields 0 to 2 and the given user, so those fields
     * must already hold checked values. The driver path comes from the ORACLE_JDBC_DRIVER_PATH
     * installer variable.
     */
    protected boolean checkDBConnection(String dbUser, String dbPassword,
            String createUser) {
        final String methodName = "checkDBConnection";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        StringBuffer msgBuff = new StringBuffer();
        String dbHostName = inputValues[0];
        String dbPort = inputValues[1];
        String sid = inputValues[2];
        String driverPath = getIAHelper().getIASubVariable(
                "ORACLE_JDBC_DRIVER_PATH");
        if (DBConnectionTest.isOracleJdbcDriverValid(driverPath)) {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found Oracle driver " + driverPath);
        } else {
            valid = false;
            final String msg = MessageCatalog.getMessage("NO_ORACLE_CONNECTION_TEST_INVALID_DRIVER");
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Oracle driver " + driverPath + " not found");
            errorMsg = msg;
            // A driver that fails the check is fatal in silent install; interactively
            // okToContinueOnError is set true and panel 2 is chosen.
            if (isSilentInstall()) {
                okToContinueOnError = false;
                errorPanel = 1;
            } else {
                okToContinueOnError = true;
                errorPanel = 2;
            }
        }
        if (valid) {
            boolean connectOK = true;
            int errorCode = 0;
            // Only built when the driver passed, since valid gates this whole block.
            DBConnectionTest dbTest = new DBConnectionTest(proxy, dbHostName,
                    dbPort, sid, dbUser, dbPassword, driverPath);
            try {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, dbTest.getURL());
                connectOK = dbTest.testOracle();
            }
            catch (Exception ex) {
                LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
                connectOK = false;
            }
            if (connectOK) 
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                                "Oracle connection test OK with parameters: dbHostName="
                                        + dbHostName + ", dbPort=" + dbPort
                                        + ", sid=" + sid + ", dbUser="
                                        + dbUser);
            else
                LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                        "Oracle connection test failed with parameters: dbHostName="
                                + dbHostName + ", dbPort=" + dbPort
                                + ", sid=" + sid + ", dbUser="
                                + dbUser);
            // With the flag "false" the user must already exist, so a failed login is the error.
            if (createUser.equalsIgnoreCase("false")) {
                if (!connectOK) {
                    msgBuff.append(MessageCatalog
                            .getMessage("DB_CONNECTION_FAILED"));
                    // The message lists the JDBC URL, user, error code, SQL state and driver
                    // message, one per line, taken from dbTest after the failed attempt.
                    msgBuff.append("\n").append(dbTest.getURL());
                    msgBuff.append("\n").append("UserID: " + dbUser);
                    msgBuff.append("\n").append("ErrorCode: "
                            + dbTest.getErrorCode());
                    msgBuff.append("\n").append("SqlState: "
                            + dbTest.getSQLState());
                    msgBuff.append("\n").append("SqlMsg: "
                            + dbTest.getErrorMessage());
                    errorMsg = msgBuff.toString();
                    LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                            "Oracle connection test failed with parameters: dbHostName="
                                    + dbHostName + ", dbPort=" + dbPort
                                    + ", sid=" + sid + ", dbUser="
                                    + dbUser);
                    // Interactively valid becomes false with okToContinueOnError true; in silent
                    // install valid stays true, so a failed login is logged and errorMsg set but
                    // validation goes on.
                    okToContinueOnError = true;
                    errorPanel = 2;
                    if (!isSilentInstall())
                        valid = false;
                }
            } else { //Create user. Need to be sure user doesn't exist already
                // Any flag value other than "false" lands here; a successful login means the user
                // already exists, giving ORACLE_USER_EXISTS, while a failed login passes.
                if (connectOK) {
                    if (isSilentInstall()) {
                        okToContinueOnError = false;
                        errorPanel = 1;
                    }
                    else {
                        okToContinueOnError = true;
                        errorPanel = 2;
                    }
                    valid = false;
                    errorMsg = MessageCatalog.getMessage("ORACLE_USER_EXISTS", dbUser);
                }
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }


    /**
     * Used in non-GUI mode to validate the required fields in the response file
     * 
     * @return true for success, false for error
     */
    public boolean validateResponseFileValues() {
        final String methodName = "validateResponseFileValues";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        // Blank DB_NAME, DB_PORT and CREATE_USER get defaults of "orcl", "1521" and "true" before
        // inputValues is built, so those three fields are never blank below.
        String value = getIAHelper().getIASubVariable("DB_NAME");
        if (value == null || value.trim().equals("")) {
            getIAHelper().setIAVariable("DB_NAME", "orcl");
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    "DB_NAME is not specified. Default to orcl");
        }
        value = getIAHelper().getIASubVariable("DB_PORT");
        if (value == null || value.trim().equals("")) {
            getIAHelper().setIAVariable("DB_PORT", "1521");
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    "DB_PORT is not specified. Default to 1521");
        }
        value = getIAHelper().getIASubVariable("CREATE_USER");
        if (value == null || value.trim().equals("")) {
            getIAHelper().setIAVariable("CREATE_USER", "true");
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    "CREATE_USER is not specified. Default to true");
        }
        // Built in field order 0 to 9; DB_NAME fills the SID slot, and each password is placed
        // twice, so its retype check compares the value with itself and passes whenever it is
        // non-empty.
        inputValues = new String[] {
                getIAHelper().getIASubVariable("DB_HOST_NAME"),
                getIAHelper().getIASubVariable("DB_PORT"),
                getIAHelper().getIASubVariable("DB_NAME"),
                getIAHelper().getIASubVariable("DB_USER"),
                getIAHelper().getIASubVariable("DB_PASSWORD"),
                getIAHelper().getIASubVariable("DB_PASSWORD"),
                getIAHelper().getIASubVariable("ARCHIVE_USER"),
                getIAHelper().getIASubVariable("ARCHIVE_PASSWORD"),
                getIAHelper().getIASubVariable("ARCHIVE_PASSWORD"),
                getIAHelper().getIASubVariable("CREATE_USER") };
        // Every field 0 to 9 is queued, replacing any list given to a constructor.
        listOfIndexToValidate = new ArrayList<Integer>();
        listOfIndexToValidate.add(new Integer(0));
        listOfIndexToValidate.add(new Integer(1));
        listOfIndexToValidate.add(new Integer(2));
        listOfIndexToValidate.add(new Integer(3));
        listOfIndexToValidate.add(new Integer(4));
        listOfIndexToValidate.add(new Integer(5));
        listOfIndexToValidate.add(new Integer(6));
        listOfIndexToValidate.add(new Integer(7));
        listOfIndexToValidate.add(new Integer(8));
        listOfIndexToValidate.add(new Integer(9));
        try {
            // validate() removes each index whose check passes and stops at the first failure,
            // leaving that index at the head of the list.
            while(hasMoreIndexToValidate()){
                valid = validate();
                if(!valid)
                    break;
                else
                    removeCurrentIndexFromValidation();
            }
            // The later checks run one after another, each only if everything before it passed, so
            // errorMsg holds the first failure: duplicate user, then DB user login, then archive
            // user login.
            if (valid)
                valid = checkDuplicateUser();
            if (valid) 
                valid = checkDBUserConnection();   
            if (valid) 
                valid = checkArchUserConnection();   
            
        } catch (Exception ex) {
            // Any exception, such as one from isLocalHost inside checkCreateUser, is logged at
            // SEVERE and counted as a failure.
            valid = false;
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        return valid;
    }

    /**
     * Passed as the source class to every LogUtils call in this class.
     */
    private static final String CLASS_NAME = OracleInfoValidator.class
            .getName();
    /**
     * Installer variable that checkHostName sets to "true" or "false" after deciding whether the
     * host is local.
     */
    private static final String LOCAL_DATABASE = "LOCAL_DATABASE";
}
