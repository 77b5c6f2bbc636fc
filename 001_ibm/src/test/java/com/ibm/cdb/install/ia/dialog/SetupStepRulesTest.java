/*
 * Checks the validators of the setup, database and installation-type steps. Response-file rules go
 * through responseFileError, which takes a validator factory and variables; its result is compared
 * with an error text, or with null when the values pass. Typed answers are checked by building
 * validators directly on a proxy from interactive, passing the answers as an array or Vector, then
 * reading validate or validateConsoleInput and getErrorMessage. The last two tests drive the swing
 * installation-type panel and read the variables it leaves.
 */
package com.ibm.cdb.install.ia.dialog;

import static com.ibm.cdb.install.ia.InstallerRun.press;
import static com.ibm.cdb.install.ia.InstallerRun.result;
import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.start;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.dialog.UserRegistryStepsTest.P;
import static com.ibm.cdb.install.ia.dialog.UserRegistryStepsTest.responseFileError;
import static com.ibm.cdb.install.ia.log.MessageCatalog.getMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zerog.ia.api.pub.InstallerProxy;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

/** The rules of the setup, database and port steps' validators, and their error paths. */
class SetupStepRulesTest {
    /**
     * Builds the error for a response-file value outside its list; for example invalid("DB_TYPE",
     * "4", "1, 2, 3") names the variable, the given value and the accepted values.
     */
    static String invalid(String name, String value, String valid) {
        return getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {name, value, valid});
    }

    /** A proxy of a run in this mode, for the checks of typed answers. */
    static InstallerProxy interactive(String mode) {
        // A bare silent run comes first and the proxy is built after it; validators built on the
        // proxy then see INSTALLER_UI as the given mode, such as CONSOLE or SWING.
        run("", "-i", "silent", "LICENSE_ACCEPTED=true", "TADDM_TEMP_DIR=" + System.getProperty("java.io.tmpdir"));
        InstallerProxy proxy = new InstallerProxy();
        proxy.setVariable("INSTALLER_UI", mode);
        return proxy;
    }

    @Test
    void setupResponseFileRules() {
        Function<Object, AbstractValidator> serverType = p -> new ServerTypeValidator(p, new String[0]);
        // maybe is neither true nor false, so LEAF_SERVER is refused with true, false as the
        // accepted list.
        assertEquals(invalid("LEAF_SERVER", "maybe", "true, false"), responseFileError(serverType, "LEAF_SERVER=maybe"));
        // With SERVER_TYPE=2 the same bad LEAF_SERVER passes, so that flag is only checked for
        // other server types.
        assertNull(responseFileError(serverType, "SERVER_TYPE=2", "LEAF_SERVER=maybe"));
        Function<Object, AbstractValidator> installType = p -> new InstallationTypeValidator(p, new String[0]);
        assertEquals(invalid("INSTALL_TYPE", "typical", "simple, advanced"),
                responseFileError(installType, "INSTALL_TYPE=typical"));
        // Without INSTALL_TYPE, which defaults to advanced as read below, INSTALL_DB2 accepts only
        // false.
        assertEquals(invalid("INSTALL_DB2", "true", "false"), responseFileError(installType, "INSTALL_DB2=true"));
        assertEquals("advanced", variable("INSTALL_TYPE"));
        Function<Object, AbstractValidator> runAs = p -> new RunAsUserValidator(p, new String[0]);
        // A missing RUN_AS_USER gives the required-user message followed by the variable's name.
        assertEquals(getMessage("USER_ID_REQUIRED") + " RUN_AS_USER", responseFileError(runAs));
        // The underscore makes cmdb_user fail the alphanumeric rule.
        assertEquals(getMessage("MUST_BE_ALPHA_NUMERIC", "cmdb_user"), responseFileError(runAs, "RUN_AS_USER=cmdb_user"));
        // A user that does not exist is refused when CREATE_RUN_AS_USER is false.
        assertEquals(getMessage("INVALID_USER", "nosuchuser1"),
                responseFileError(runAs, "RUN_AS_USER=nosuchuser1", "CREATE_RUN_AS_USER=false"));
        // With the value no the check passes, and, as read next, user creation is recorded as true
        // and the user as not existing.
        assertNull(responseFileError(runAs, "RUN_AS_USER=nosuchuser1", "CREATE_RUN_AS_USER=no"));
        assertEquals("true false", variable("CREATE_RUN_AS_USER") + " " + variable("RUN_AS_USER_EXIST"));
        Function<Object, AbstractValidator> admin = p -> new AdminValidator(p, new String[0]);
        // Without an upgrade no admin password is needed; with UPGRADE=true a missing
        // TADDM_ADMIN_PASSWORD is reported by name, and the admin user defaults to administrator.
        assertNull(responseFileError(admin, "UPGRADE=false"));
        assertEquals(getMessage("PASSWORD_REQUIRED") + " TADDM_ADMIN_PASSWORD", responseFileError(admin, "UPGRADE=true"));
        assertEquals("administrator", variable("TADDM_ADMIN_USER"));
        Function<Object, AbstractValidator> more = p -> new AdditionalServerInfoValidator(p, new String[0]);
        // INSTALL_BINARIES accepts only the values 1 to 6.
        assertEquals(invalid("INSTALL_BINARIES", "7", "1, 2, 3, 4, 5, 6"), responseFileError(more, "INSTALL_BINARIES=7"));
        assertNull(responseFileError(more, "DB_TYPE=3"));
        // With DB_TYPE=3 the validator passes and fills in RMI_SERVER_HOST_NAME as default and
        // START_SERVER_AFTER_INSTALL as false.
        assertEquals("default false", variable("RMI_SERVER_HOST_NAME") + " " + variable("START_SERVER_AFTER_INSTALL"));
        // Upper-case TRUE is accepted without error but still leaves START_SERVER_AFTER_INSTALL
        // false.
        assertNull(responseFileError(more, "DB_TYPE=3", "START_SERVER_AFTER_INSTALL=TRUE"));
        assertEquals("false", variable("START_SERVER_AFTER_INSTALL"));
    }

    @Test
    void typedSetupAnswerRules() throws Exception {
        InstallerProxy console = interactive("CONSOLE");
        AdditionalServerInfoValidator host = new AdditionalServerInfoValidator(console, new Vector<String>());
        // A host name made of one blank is refused as missing.
        assertFalse(host.validateConsoleInput(0, new Vector<String>(), " "));
        assertEquals(getMessage("RMI_SERVER_HOST_NAME_REQUIRED"), host.getErrorMessage());
        // With these array answers validate fails, and the focus is moved to the index of the
        // binaries field.
        AdditionalServerInfoValidator binaries = new AdditionalServerInfoValidator(console,
                new String[] {"host", null, "0", null, "true", "true"});
        assertFalse(binaries.validate());
        assertEquals(AdditionalServerInfoPanelHelper.INSTALL_BINARY_INDEX, binaries.getFocusIndex());
        // Each row holds a host, a port and the expected error; nosuch.invalid uses the reserved
        // .invalid top-level domain, so its lookup cannot succeed, and 80 is below 1024.
        String[][] itsm = {{"", "9999", getMessage("HOST_NAME_REQUIRED")}, {"localhost", "", getMessage("PORT_REQUIRED")},
            {"nosuch.invalid", "9999", getMessage("UNKNOWN_HOST_NAME", "nosuch.invalid")},
            {"localhost", "x", getMessage("INVALID_DB_PORT", "x")},
            {"localhost", "80", getMessage("INVALID_PORT_RANGE", new Object[] {"80", "1024", "65535"})}};
        for (String[] answer : itsm) {
            ITSMServerValidator v = new ITSMServerValidator(console, new String[] {answer[0], answer[1]});
            // The expected message doubles as the failure text, so a failing row names itself.
            assertFalse(v.validate(), answer[2]);
            assertEquals(answer[2], v.getErrorMessage());
        }
        DestinationValidator destination = new DestinationValidator(console, new Vector<String>());
        // The + makes this path fail the alphanumeric rule for the destination.
        assertFalse(destination.validateConsoleInput(0, new Vector<String>(), "/opt/cmdb+1"));
        assertEquals(getMessage("MUST_BE_ALPHA_NUMERIC", "/opt/cmdb+1"), destination.getErrorMessage());
        // An answer of just two quote characters is refused, and the error text is the image
        // directory label itself.
        TADDMImageDirValidator image = new TADDMImageDirValidator(console, new String[] {"\"\""});
        assertFalse(image.validate());
        assertEquals(getMessage("TADDM_IMAGE_DIR_LABEL"), image.getErrorMessage());
    }

    @Test
    void databaseRules() throws Exception {
        Function<Object, AbstractValidator> dbType = p -> new DatabaseTypeValidator(p, new String[0]);
        // Without DB_TYPE the validator passes and sets the type to 2.
        assertNull(responseFileError(dbType));
        assertEquals("2", variable("DB_TYPE"));
        assertEquals(invalid("DB_TYPE", "4", "1, 2, 3"), responseFileError(dbType, "DB_TYPE=4"));
        // A simple install allows only type 2, refusing both 3 and 1, while an advanced install
        // accepts 1.
        assertEquals(invalid("DB_TYPE", "3", "2"), responseFileError(dbType, "INSTALL_TYPE=simple", "DB_TYPE=3"));
        assertEquals(invalid("DB_TYPE", "1", "2"), responseFileError(dbType, "INSTALL_TYPE=simple", "DB_TYPE=1"));
        assertNull(responseFileError(dbType, "INSTALL_TYPE=advanced", "DB_TYPE=1"));
        Function<Object, AbstractValidator> db2 = p -> new DB2InfoUnixValidator(p, new String[0]);
        // Complete DB2 values except the archive password, so the first check reports that one by
        // name.
        String[] db2Values = {"DB_TYPE=2", "DB_HOST_NAME=0.0.0.0", "DB_PORT=50000", "DB_NAME=cmdb", "DB_USER=db2inst1",
            "DB_PASSWORD=pw", "ARCHIVE_USER=archuser"};
        assertEquals(getMessage("ARCHIVE_PASSWORD_REQUIRED") + " ARCHIVE_PASSWORD", responseFileError(db2, db2Values));
        // and appends the archive password and a second DB_HOST_NAME; the expected message shows
        // that the appended host is the one looked up.
        assertEquals(getMessage("UNKNOWN_HOST_NAME", "nosuch.invalid"),
                responseFileError(db2, DatabaseStepsTest.and(db2Values, "ARCHIVE_PASSWORD=a", "DB_HOST_NAME=nosuch.invalid")));
        Function<Object, AbstractValidator> sys = p -> new OracleSysUserInfoValidator(p, new String[0]);
        // The Oracle SYS password is required first, then an ORACLE_HOME that does not exist is
        // refused, and SYS_USER and ORACLE_ROLE default to sys and sysdba.
        assertEquals(getMessage("ORACLE_SYS_PASSWORD_REQUIRED") + " SYS_PASSWORD", responseFileError(sys));
        assertEquals(getMessage("INVALID_ORACLE_HOME", "/nonexistent") + " ORACLE_HOME",
                responseFileError(sys, "SYS_PASSWORD=pw", "ORACLE_HOME=/nonexistent"));
        assertEquals("sys sysdba", variable("SYS_USER") + " " + variable("ORACLE_ROLE"));
        Function<Object, AbstractValidator> db2Image = p -> new DB2ImageDirValidator(p, new String[0]);
        // A missing DB2 image directory in a response file gives PARAMETER_REQUIRED, while an
        // empty typed answer in swing mode gives VALUE_REQUIRED instead.
        assertEquals(getMessage("PARAMETER_REQUIRED", "DB2_INSTALL_IMAGE_DIR"), responseFileError(db2Image));
        DB2ImageDirValidator typed = new DB2ImageDirValidator(interactive("SWING"), new String[] {""});
        assertFalse(typed.validate());
        assertEquals(getMessage("VALUE_REQUIRED"), typed.getErrorMessage());
    }

    @Test
    void installationTypePanelWithDB2InstalledHasNoDB2Row() throws Exception {
        Future<Integer> run = start("-i", "swing", "IS_ADMIN=true", "DB2_IS_INSTALLED=true", P + "InstallationTypePanel");
        press("Accept");
        // The Integer 1 selects the second button of the type radio group, which leads to
        // advanced; only one value is filled because the panel shows no DB2 row.
        Screen.fill(InstallationTypePanel.class, 1);
        press("Next");
        assertEquals(0, result(run));
        assertEquals("advanced false", variable("INSTALL_TYPE") + " " + variable("INSTALL_DB2"));
    }

    @Test
    void installationTypePanelKeepsANonAdministratorFromInstallingDB2() throws Exception {
        Future<Integer> run = start("-i", "swing", "IS_ADMIN=no", P + "InstallationTypePanel");
        press("Accept");
        // Button 0 gives simple and true ticks the following check box, yet INSTALL_DB2 stays
        // false for a user who is not an administrator.
        Screen.fill(InstallationTypePanel.class, 0, true);
        press("Next");
        assertEquals(0, result(run));
        assertEquals("simple false", variable("INSTALL_TYPE") + " " + variable("INSTALL_DB2"));
    }
}
