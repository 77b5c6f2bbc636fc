/*
 * Drives the install setup panels, console steps and response-file check, then checks the
 * variables each step sets. The swing test starts a run in the background and steps through each
 * panel with fill and press, reading each refusal with answer and correcting only the field at
 * fault. The console test pipes one input string through the console steps. The silent test gives
 * SERVER_TYPE=3, which is out of range.
 */
package com.ibm.cdb.install.ia.dialog;

import static com.ibm.cdb.install.ia.InstallerRun.press;
import static com.ibm.cdb.install.ia.InstallerRun.result;
import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.start;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.Machine.platform;
import static com.ibm.cdb.install.ia.dialog.Screen.answer;
import static com.ibm.cdb.install.ia.dialog.Screen.fill;
import static com.ibm.cdb.install.ia.dialog.UserRegistryStepsTest.P;
import static com.ibm.cdb.install.ia.log.MessageCatalog.getMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Future;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Steps a: the install setup steps, in swing, console and silent mode. */
class InstallSetupStepsTest {
    static final String ADMIN = "IS_ADMIN=true";
    // The check box value that the run-as user panel, when it is built again, reads back.
    static final String SEEN = "CREATE_RUN_AS_USER=true";

    // The stand-in product image, which holds collation/common.zip.
    static final String IMAGE = Paths.get("../stubs/image").toAbsolutePath().normalize().toString();

    @Test
    void swingStepsShowTheirMessagesAndSetTheirVariables(@TempDir Path dir) throws Exception {
        Future<Integer> run = start("-i", "swing", ADMIN, SEEN, "TADDM_TEMP_DIR=" + dir,
                P + "DestinationPanel", P + "InstallationTypePanel", P + "ServerTypePanel",
                P + "AdditionalServerInfoPanel", P + "RunAsUserUnixPanel", P + "RunAsUserWinPanel",
                P + "TADDMImageDirPanel", P + "ITSMServerPanel", P + "AdminPanel");
        press("Accept");
        // A destination path with a space is refused.
        fill(DestinationPanel.class, dir + "/with space");
        press("Next");
        assertEquals(getMessage("SPACES_IN_PATH_NOT_SUPPORTED"), answer("OK_BUTTON"));
        // The "cmdb/../cmdb" path is stored normalized as dir/cmdb.
        fill(DestinationPanel.class, dir + "/cmdb/../cmdb");
        press("Next");
        fill(InstallationTypePanel.class, 1);
        press("Next");
        // Index 1 on the server type panel gives SERVER_TYPE 2 and distributed mode.
        fill(ServerTypePanel.class, 1);
        press("Next");
        // An empty RMI host name is refused, and the next fill changes only the host field.
        fill(AdditionalServerInfoPanel.class, "", 1, false, true);
        press("Next");
        assertEquals(getMessage("RMI_SERVER_HOST_NAME_REQUIRED"), answer("OK_BUTTON"));
        fill(AdditionalServerInfoPanel.class, "cmdbhost");
        press("Next");
        fill(RunAsUserUnixPanel.class, "root");
        press("Next");
        // The confirmation "px" does not match "pw", which gives the password mismatch message.
        fill(RunAsUserWinPanel.class, "root", "pw", "px");
        press("Next");
        assertEquals(getMessage("PASSWORD_DONOT_MATCH"), answer("OK_BUTTON"));
        fill(RunAsUserWinPanel.class, null, null, "pw");
        press("Next");
        fill(TADDMImageDirPanel.class, IMAGE);
        press("Next");
        // A host with an empty port is refused with PORT_REQUIRED, while both fields empty are
        // accepted and leave ITSM_HOST_NAME empty.
        fill(ITSMServerPanel.class, "localhost", "");
        press("Next");
        assertEquals(getMessage("PORT_REQUIRED"), answer("OK_BUTTON"));
        fill(ITSMServerPanel.class, "", "");
        press("Next");
        fill(AdminPanel.class, "admin", "secret", "secret");
        press("Next");
        assertEquals(0, result(run));
        assertEquals(dir + "/cmdb", variable("USER_INSTALL_DIR"));
        assertEquals("advanced false", variable("INSTALL_TYPE") + " " + variable("INSTALL_DB2"));
        assertEquals("2 distributed", variable("SERVER_TYPE") + " " + variable("DISCOVERY_MGR_MODE"));
        assertEquals("cmdbhost 2", variable("RMI_SERVER_HOST_NAME") + " " + variable("INSTALL_BINARIES"));
        assertEquals("root true pw", variable("RUN_AS_USER") + " " + variable("RUN_AS_USER_EXIST") + " "
                + variable("RUN_AS_USER_PASSWORD"));
        assertEquals(IMAGE, variable("INSTALL_SRC_DIR"));
        assertEquals("", variable("ITSM_HOST_NAME"));
        assertEquals("admin secret", variable("TADDM_ADMIN_USER") + " " + variable("TADDM_ADMIN_PASSWORD"));
    }

    @Test
    void consoleStepsShowTheirMessagesAndSetTheirVariables(@TempDir Path dir) throws Exception {
        InstallerRun r = run("\n\n1\n"
                + dir + "/with space\n1\n" + dir + "/cmdb\n\n"
                + "2\n\n"
                + "1\n1\n\n"
                + "cmdbhost\n2\n2\n1\n\n"
                + "root\n2\n\n"
                + "root\npw\npw\n1\n\n"
                + dir + "/none\n1\n" + IMAGE + "\n\n"
                + "nosuch.invalid\n99\n2\nlocalhost\n9999\n\n"
                + "admin\nsecret\nother\n2\nadmin\nsecret\nsecret\n\n",
                "-i", "console", ADMIN, "TADDM_TEMP_DIR=" + dir,
                P + "DestinationConsole", P + "InstallationTypeConsole", P + "ServerTypeConsole",
                P + "AdditionalServerInfoConsole", P + "RunAsUserUnixConsole", P + "RunAsUserWinConsole",
                P + "TADDMImageDirConsole", P + "ITSMServerConsole", P + "AdminConsole");
        assertEquals(0, r.code, r.output);
        // Each refusal typed in the input must appear in the output: the path with a space, the
        // missing common.zip under dir/none, the unresolvable host nosuch.invalid and the
        // mismatched password.
        for (String shown : new String[] {getMessage("SPACES_IN_PATH_NOT_SUPPORTED"),
                getMessage("FILE_NOT_FOUND", dir + "/none/collation/common.zip"),
                getMessage("UNKNOWN_HOST_NAME", "nosuch.invalid"), getMessage("PASSWORD_DONOT_MATCH")}) {
            assertTrue(r.output.replaceAll("\\s+", " ").contains(shown), shown);
        }
        assertEquals(dir + "/cmdb", variable("USER_INSTALL_DIR"));
        assertEquals("advanced false", variable("INSTALL_TYPE") + " " + variable("INSTALL_DB2"));
        // In console mode, server type 1 gives LEAF_SERVER TRUE.
        assertEquals("1 TRUE", variable("SERVER_TYPE") + " " + variable("LEAF_SERVER"));
        assertEquals("2 FALSE", variable("INSTALL_BINARIES") + " " + variable("START_SERVER_WHEN_REBOOT"));
        assertEquals("root false", variable("RUN_AS_USER") + " " + variable("CREATE_RUN_AS_USER"));
        assertEquals(IMAGE, variable("INSTALL_SRC_DIR"));
        assertEquals("localhost 9999", variable("ITSM_HOST_NAME") + " " + variable("ITSM_PORT"));
        assertEquals("admin secret", variable("TADDM_ADMIN_USER") + " " + variable("TADDM_ADMIN_PASSWORD"));
    }

    @Test
    void swingTypeStepLeavesDb2OutOn31BitHardware() throws Exception {
        // The test fakes s390 hardware, and the finally block resets the platform with nulls, so
        // later tests see the real machine.
        platform("Linux", null, "s390");
        try {
            Future<Integer> run = start("-i", "swing", ADMIN, P + "InstallationTypePanel");
            press("Accept");
            // Next is pressed without a choice, so the panel's default applies, which on this
            // hardware leaves DB2 out.
            press("Next");
            assertEquals(0, result(run));
        } finally {
            platform(null, null, null);
        }
        assertEquals("simple false", variable("INSTALL_TYPE") + " " + variable("INSTALL_DB2"));
    }

    @Test
    void silentRunChecksAndDefaultsTheSetupValues(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("install.log");
        // SERVER_TYPE=3 is not one of "1, 2", so validation logs the invalid parameter and the
        // silent run ends with 1111.
        int code = run("", "-i", "silent", "LICENSE_ACCEPTED=true", "TADDM_TEMP_DIR=" + dir,
                "IA_GENERIC_LOGGER_FILE=" + log, "USER_INSTALL_DIR=" + dir + "/cmdb", "RUN_AS_USER=root",
                "INSTALL_TYPE=advanced", "SERVER_TYPE=3",
                "com.ibm.cdb.install.ia.actions.ValidateResponseFileAction").code;
        assertEquals(1111, code);
        assertTrue(Files.readString(log).contains(getMessage("INVALID_PARAM_IN_RESPONSE_FILE",
                new String[] {"SERVER_TYPE", "3", "1, 2"})));
        // UPGRADE, RUN_AS_USER_EXIST and CREATE_RUN_AS_USER are set even though validation failed.
        assertEquals("false true true", variable("UPGRADE") + " " + variable("RUN_AS_USER_EXIST") + " "
                + variable("CREATE_RUN_AS_USER"));
        assertEquals("false", variable("INSTALL_DB2"));
    }
}
