/*
 * Runs groups of installer actions through the launcher helper run and reads back the installer
 * variables and files each group leaves. Each test writes a response file of KEY=VALUE lines with
 * Machine.rsp and names the actions in run order. It then checks the exit code, the variables from
 * variable(...) and the files written. Some tests change the machine itself: users, a database
 * instance and the reboot flag file. Each test undoes its own global changes in finally, and
 * removeTestUsers calls Machine.cleanUp once after all tests.
 */
package com.ibm.cdb.install.ia;

import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.Machine.addUser;
import static com.ibm.cdb.install.ia.Machine.installDb2;
import static com.ibm.cdb.install.ia.Machine.rsp;
import static com.ibm.cdb.install.ia.Machine.sh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Debug;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The installer actions that run on this machine: each group is one job, run by the launcher. */
class ActionJobsTest {
    /**
     * Package prefix joined to each action's simple class name.
     */
    static final String A = "com.ibm.cdb.install.ia.actions.";
    /**
     * Bytes in one mebibyte; the disk-space variables are in whole MB.
     */
    static final long MB = 1024 * 1024;

    @AfterAll
    static void removeTestUsers() throws Exception {
        Machine.cleanUp();
    }

    @Test
    void sessionSetup(@TempDir Path dir) throws Exception {
        // SetLocaleAction changes the JVM-wide default locale, so it is saved here and put back in
        // finally together with the debug flag.
        Locale locale = Locale.getDefault();
        String user = System.getProperty("user.name");
        try {
            // Lets the check below see that WaitAction.SECOND=1 held the run for at least 1000 ms.
            long start = System.currentTimeMillis();
            InstallerRun r = run("", "-i", "silent", "-f", rsp(dir, "IA_GENERIC_LOGGER_LEVEL=FINE",
                    "lax.nl.env.LAX_DEBUG=true", "INSTALLER_LOCALE=fr", "GetUserHomeDirAction.USER_ID=" + user,
                    "GetUserHomeDirAction.HOME_VAR=USER_HOME", "UpdateSystemEnvironmentAction.VARIABLE_NAME=CDB",
                    "UpdateSystemEnvironmentAction.VALUE=1", "UpdateSystemEnvironmentAction.MODE=1", "WaitAction.SECOND=1"),
                    A + "DebugAction", A + "SetLocaleAction", A + "GetCurrentUserIDAction", A + "CheckAdminAction",
                    A + "GetUserHomeDirAction", A + "UpdateSystemEnvironmentAction", A + "WaitAction",
                    A + "HelpInstallAction", A + "CheckAdminAction");
            assertEquals(0, r.code);
            assertTrue(System.currentTimeMillis() - start >= 1000);
            assertEquals(Locale.FRENCH, Locale.getDefault());
            assertEquals("true", variable("IS_DEBUG"));
            assertEquals(user, variable("CURRENT_USERID"));
            // IS_ADMIN is expected true only when the tests run as root.
            assertEquals(String.valueOf(user.equals("root")), variable("IS_ADMIN"));
            assertEquals(System.getProperty("user.home"), variable("USER_HOME"));
            assertEquals("This is a test", Files.readString(dir.resolve("tmp/help.txt")).trim());
            // install.log is found in the test directory, and holds the line that shows the FINE
            // level from IA_GENERIC_LOGGER_LEVEL took effect.
            assertTrue(Files.readString(dir.resolve("install.log")).contains("Set log level to FINE"));
        } finally {
            Locale.setDefault(locale);
            Debug.setDebug(false);
        }
    }

    @Test
    void preInstallChecks(@TempDir Path dir) throws Exception {
        // Installs the database under the test directory, adds its instance owner and creates an
        // instance, so the install, federation and version checks find a real installation.
        Path db2 = installDb2(dir);
        addUser("cdbtdb2", dir.resolve("home/cdbtdb2"));
        sh(db2 + "/instance/db2icrt", "-u", "cdbtdb2", "cdbtdb2");
        Path ssmi = Files.createDirectories(dir.resolve("ssmi"));
        // uninstall.properties under the install directory names the ssmi folder, which
        // RetrieveSelfMonitoringData reads back as UNINSTALLER_DIR.
        Files.writeString(Files.createDirectories(dir.resolve("cmdb/_uninstall")).resolve("uninstall.properties"),
                "ssmi.uninstaller.folder=" + ssmi + "\n");
        // Of the two listed patches only 111711-12 has a directory under installed, so
        // checkpatch.sh prints just 111712-12 as missing.
        Files.writeString(dir.resolve("patches"), "111711-12\n111712-12\n");
        Files.createDirectories(dir.resolve("installed/111711-12"));
        // The script reads the list from the file named in PATCH_FILE and prints each patch
        // without a matching directory.
        Files.writeString(dir.resolve("checkpatch.sh"),
                "while read p; do [ -e " + dir + "/installed/$p ] || echo $p; done < \"$PATCH_FILE\"\n");
        String rsp = rsp(dir, "TEMP_DIR=" + dir.resolve("tmp"), "USER_INSTALL_DIR=" + dir.resolve("cmdb"),
                "CheckLocalHostAction.HOST_NAME=" + InetAddress.getLocalHost().getHostName(),
                "CheckLocalHostAction.VARIABLE=HOST_IS_LOCAL", "CheckOSPatchAction.CHECK_PATCH_SCRIPT=sh " + dir + "/checkpatch.sh",
                "CheckOSPatchAction.PATCH_LIST_FILE_NAME=" + dir.resolve("patches"), "IS_ADMIN=true", "DB_USER=cdbtdb2",
                "CopySupportFilesAction.Resource=$IA_PROJECT_DIR$/scripts/cdb_check_reboot.sh",
                "CopySupportFilesAction.DestFile=$TEMP_DIR$/cdb_check_reboot.sh");
        // CheckRebootAction is expected to report a reboot while this file exists. The file is
        // created only if absent and deleted in finally only if this test created it, so a flag
        // already on the machine is left in place.
        Path required = Paths.get("/var/run/reboot-required");
        boolean waiting = Files.exists(required);
        if (!waiting) {
            Files.createFile(required);
        }
        try {
            assertEquals(0, run("", "-i", "silent", "-f", rsp, A + "CheckLocalHostAction", A + "CopySupportFilesAction",
                    A + "CheckRebootAction", A + "CheckOSPatchAction", A + "GetSolarisKernelParamAction",
                    A + "GetActiveTADDMProcessAction", A + "RetrieveSelfMonitoringData", A + "CheckDB2InstallAction",
                    A + "CheckFederationServerAction", A + "GetDB2VersionAction").code);
        } finally {
            if (!waiting) {
                Files.delete(required);
            }
        }
        assertEquals("true", variable("HOST_IS_LOCAL"));
        // The reboot script copied into tmp is gone again after the run.
        assertFalse(Files.exists(dir.resolve("tmp/cdb_check_reboot.sh")));
        assertEquals("true", variable("REQUIRED_REBOOT"));
        assertEquals("true", variable("PATCH_REQUIRED"));
        assertEquals("111712-12", variable("PATCH_LIST").trim());
        assertEquals("", variable("SOLARIS9_KERNEL_PARAMS"));
        // The check expects the literal text null here, not an empty value.
        assertEquals("null", variable("ACTIVE_PROCESS"));
        assertEquals("true", variable("RetrieveSelfMonitoringData.IS_INSTALLED"));
        assertEquals(ssmi.toString(), variable("RetrieveSelfMonitoringData.UNINSTALLER_DIR"));
        assertEquals("true", variable("DB2_IS_INSTALLED"));
        assertEquals("false", variable("FED_SERVER_IS_INSTALLED"));
        assertEquals("9", variable("DB2_VERSION"));
    }

    @Test
    void diskSpace(@TempDir Path dir) throws Exception {
        Path sizes = Files.createDirectories(dir.resolve("image/collation"));
        // The checks expect common plus linux, 1000000000 + 500000000 = 1500000000 bytes; aix.size
        // is not part of that sum.
        Files.writeString(sizes.resolve("common.size"), "1000000000\n");
        Files.writeString(sizes.resolve("linux.size"), "500000000\n");
        Files.writeString(sizes.resolve("aix.size"), "400000000\n");
        String rsp = rsp(dir, "INSTALL_SRC_DIR=" + dir.resolve("image"), "USER_INSTALL_DIR=" + dir.resolve("cmdb"),
                "INSTALL_BINARIES=2", "INSTALL_DB2=false", "INSTALL_TNPFA=false");

        assertEquals(0, run("", "-i", "silent", "-f", rsp, A + "CalculateDiskSpaceAction").code);
        long free = Files.getFileStore(dir).getUsableSpace() / MB;
        // Rounds bytes up to whole MB, then adds 3072: 1500000000 bytes is 1430.5 MB, which rounds
        // to 1431, giving 1431 + 3072 = 4503.
        long required = (1500000000 + MB - 1) / MB + 3072;
        assertEquals(String.valueOf(required), variable("REQUIRED_DISK_SPACE_MB"));
        // Free space may change between the action's reading and this one, so a difference of up
        // to 100 MB is allowed.
        assertEquals(free, Long.parseLong(variable("AVAILABLE_DISK_SPACE_MB")), 100);
        assertEquals(String.valueOf(required < free), variable("MEET_TADDM_DISK_SPACE_REQ"));
        assertEquals("true", variable("MEET_DB2_DISK_SPACE_REQ"));
        // The same requirement in bytes: 4503 × 1048576.
        assertEquals(String.valueOf(required * MB), variable("DEVELOPER_DISK_SPACE_ADDITIONAL"));

        // Setting INSTALL_TNPFA=true on the command line for CalculateAuroraDiskSpace gives 20 MB,
        // in bytes, as the extra space.
        assertEquals(0, run("", "-i", "silent", "-f", rsp, "INSTALL_TNPFA=true", A + "CalculateAuroraDiskSpace").code);
        assertEquals(String.valueOf(20 * MB), variable("DEVELOPER_DISK_SPACE_ADDITIONAL"));
    }

    @Test
    void diskSpaceCountsSizesAboveTwoGiB(@TempDir Path dir) throws Exception {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so a size read into an int could not
        // give the expected value.
        Files.writeString(Files.createDirectories(dir.resolve("image/collation")).resolve("common.size"), "3000000000\n");
        String rsp = rsp(dir, "INSTALL_SRC_DIR=" + dir.resolve("image"), "USER_INSTALL_DIR=" + dir.resolve("cmdb"),
                "INSTALL_BINARIES=2", "INSTALL_DB2=false", "INSTALL_TNPFA=false");
        assertEquals(0, run("", "-i", "silent", "-f", rsp, A + "CalculateDiskSpaceAction").code);
        // 3000000000 bytes is about 2861.02 MB, which rounds up to 2862, plus 3072 gives 5934.
        assertEquals(String.valueOf((3000000000L + MB - 1) / MB + 3072), variable("REQUIRED_DISK_SPACE_MB"));
    }

    @Test
    void defaultsPortsAndServerType(@TempDir Path dir) throws Exception {
        // Holding port 9430 keeps it busy while the actions run. The checks expect the web port to
        // move above 9435 while the SSL port stays 9431.
        try (ServerSocket busy = new ServerSocket(9430)) {
            // GetNameForServerType.VARIABLE starts empty and ends holding the display name for
            // SERVER_TYPE 1.
            assertEquals(0, run("", "-i", "silent", "-f", rsp(dir, "GetNameForServerType.VARIABLE="),
                    A + "SetSimpleInstallDefaultValuesAction", A + "ValidatePortsAndRollUpAction",
                    A + "GetNameForServerType").code);
        }
        assertTrue(Integer.parseInt(variable("WEB_SERVER_PORT")) > 9435);
        assertEquals("9431", variable("WEB_SERVER_SSL_PORT"));
        assertEquals("4160", variable("JINI_PORT"));
        assertEquals("1", variable("SERVER_TYPE"));
        assertEquals("Domain Manager (CMDB)", variable("GetNameForServerType.VARIABLE"));
    }

    @Test
    void responseFiles(@TempDir Path dir) throws Exception {
        String rsp = rsp(dir, "GenTemplateRespFileAction.FILE_PATH=" + dir.resolve("template.rsp"));
        Path record = dir.resolve("recorded.rsp");
        // -r names the file to record variables in; the checks expect LICENSE_ACCEPTED=true among
        // its lines.
        assertEquals(0, run("", "-i", "silent", "-f", rsp, "-r", record.toString(),
                A + "GenTemplateRespFileAction", A + "RegisterVarValueRespFileAction").code);
        String template = Files.readString(dir.resolve("template.rsp"));
        assertTrue(template.contains("\nUSER_INSTALL_DIR="), template);
        assertTrue(Files.readAllLines(record).contains("LICENSE_ACCEPTED=true"));

        Path error = dir.resolve("tmp/taddm_resp_err.txt");
        // With this response file, validation ends the run with 1111 and writes an error file that
        // points to install.log.
        assertEquals(1111, run("", "-i", "silent", "-f", rsp, A + "ValidateResponseFileAction").code);
        assertTrue(Files.readString(error).contains(dir.resolve("install.log").toString()));
        // Deleted so the next check shows that the upgrade validation writes the file again,
        // ending with 2222.
        Files.delete(error);
        assertEquals(2222, run("", "-i", "silent", "-f", rsp, A + "ValidateUpgradeRespFileAction").code);
        assertTrue(Files.exists(error));
    }

    @Test
    void messages(@TempDir Path dir) throws Exception {
        String rsp = rsp(dir, "USER_INSTALL_DIR=/opt/cmdb", "SetNLSVariableAction.VARIABLE=NOT_FOUND_MSG",
                "SetNLSVariableAction.MESSAGE_CONTENT_KEY=FILE_NOT_FOUND", "SetNLSVariableAction.MESSAGE_ARGS=/tmp/x",
                "DisplayConsoleMsgAction.VARIABLE=Ready to install", "LoadNLSMessageAction.VARIABLES=V1,V2",
                "LoadNLSMessageAction.MSG_KEYS=INSTALL_COMPLETE,FILE_NOT_FOUND");
        assertEquals(0, run("", "-i", "silent", "-f", rsp, A + "LoadNLSMessagesAction", A + "LoadNLSMessageAction",
                A + "SetNLSVariableAction").code);
        assertEquals(MessageCatalog.getMessage("INSTALL_COMPLETE"), variable("INSTALL_COMPLETE_MSG"));
        // USER_INSTALL_DIR from the response file fills the argument of DELETING_DIRECTORY.
        assertEquals(MessageCatalog.getMessage("DELETING_DIRECTORY", "/opt/cmdb"), variable("DELETING_DIRECTORY_MSG"));
        assertEquals(MessageCatalog.getMessage("FILE_NOT_FOUND", "/tmp/x"), variable("NOT_FOUND_MSG"));
        // LoadNLSMessageAction pairs VARIABLES with MSG_KEYS by position, so V1 gets
        // INSTALL_COMPLETE and V2 gets FILE_NOT_FOUND, both without arguments.
        assertEquals(MessageCatalog.getMessage("INSTALL_COMPLETE"), variable("V1"));
        assertEquals(MessageCatalog.getMessage("FILE_NOT_FOUND"), variable("V2"));

        // The message appears only in console mode; the input lines answer the console prompts.
        assertFalse(run("", "-i", "silent", "-f", rsp, A + "DisplayConsoleMsgAction").output.contains("Ready to install"));
        assertTrue(run("\n\n1\n", "-i", "console", "-f", rsp, A + "DisplayConsoleMsgAction").output.contains("Ready to install"));
    }

    @Test
    void configuration(@TempDir Path dir) throws Exception {
        Path etc = Files.createDirectories(dir.resolve("cmdb/dist/etc"));
        Files.createDirectories(dir.resolve("cmdb/dist/support"));
        Files.createSymbolicLink(dir.resolve("cmdb/dist/external"), Paths.get("../stubs/server/dist/external").toAbsolutePath());
        // Both password values hold an equals sign, so the checks show that only the first =
        // separates key and value.
        Files.writeString(etc.resolve("collation.properties"), "com.collation.db.url=jdbc:db2://dbhost:50000/cmdb\n"
                + "com.collation.systemtype=COMMON LINUX\ncom.collation.db.user=db2inst1\n"
                + "com.collation.db.password=pri=mary\ncom.collation.db.archive.password=arch1ve\n");
        Files.writeString(dir.resolve("vars.txt"), "A=1\nB=x=y\n");
        String rsp = rsp(dir, "USER_INSTALL_DIR=" + dir.resolve("cmdb"),
                "LoadTADDMPropertyAction.PROPERTY_NAMES=com.collation.db.url,com.collation.systemtype,com.collation.db.user",
                "LoadTADDMPropertyAction.VARIABLE_NAMES=DB_TYPE:DB_HOST:DB_SERVER_PORT:DB_SERVER_NAME,unused,DB_USER",
                "ReadPropertyVariableAction.FILE_NAME=" + dir.resolve("vars.txt"), "ReadPropertyVariableAction.VARIABLES=A, B",
                "DecryptDBPasswordAction.PWD_TYPE=PRIMARY", "DecryptDBPasswordAction.PWD_VARIABLE=DB_PASSWORD");

        assertEquals(0, run("", "-i", "silent", "-f", rsp, A + "LoadTADDMPropertyAction", A + "ReadPropertyVariableAction",
                A + "DecryptDBPasswordAction").code);
        assertEquals("2", variable("DB_TYPE"));
        assertEquals("dbhost", variable("DB_HOST"));
        assertEquals("50000", variable("DB2_PORT"));
        assertEquals("cmdb", variable("DB2_DB_NAME"));
        // DB_NAME is empty after this silent run; the console run below fills it with cmdb.
        assertEquals("", variable("DB_NAME"));
        // The system type line is mapped to unused, yet INSTALL_BINARIES is still expected to
        // become 2.
        assertEquals("2", variable("INSTALL_BINARIES"));
        assertEquals("db2inst1", variable("DB_USER"));
        assertEquals("1", variable("A"));
        assertEquals("x=y", variable("B"));
        assertEquals("pri=mary", variable("DB_PASSWORD"));

        // PWD_TYPE=SECONDARY makes the action read com.collation.db.archive.password instead of
        // the primary password.
        assertEquals(0, run("\n\n1\n", "-i", "console", "-f", rsp, "DecryptDBPasswordAction.PWD_TYPE=SECONDARY",
                A + "LoadTADDMPropertyAction", A + "DecryptDBPasswordAction").code);
        assertEquals("cmdb", variable("DB_NAME"));
        assertEquals("arch1ve", variable("DB_PASSWORD"));
    }

    @Test
    void usersAndGroups(@TempDir Path dir) throws Exception {
        String user = "cdbtusr";
        // Removed first so that the action creates the user anew, and removed again in finally.
        Machine.removeUser(user);
        String rsp = rsp(dir, "CreateNonRootUserAction.USER_ID=" + user, "CreateNonRootUserAction.PASSWORD=Pw1",
                "CreateNonRootUserAction.CREATE_USER_STATUS=USER_CREATED", "ChangeUnixUserPasswordAction.USER_ID=" + user,
                "ChangeUnixUserPasswordAction.PASSWORD=N3w pass", "ModifyUserGroupAction.PRIMARY_USER_ID=root",
                "ModifyUserGroupAction.SECONDARY_USER_ID=" + user, "AddUserToAdminGroupAction.USERID=" + user);
        try {
            assertEquals(0, run("", "-i", "silent", "-f", rsp, A + "CreateNonRootUserAction",
                    A + "ChangeUnixUserPasswordAction", A + "ModifyUserGroupAction", A + "AddUserToAdminGroupAction").code);
            assertEquals("true", variable("USER_CREATED"));
            // Group order from id can differ, so both orders of the user's group and root are
            // accepted.
            assertTrue(sh("id", "-Gn", user).matches(user + " root|root " + user));
            String hash = sh("getent", "shadow", user).split(":")[1];
            // Checks the new password by hashing it with the stored shadow hash as salt; a match
            // means N3w pass, space included, was set as one password.
            assertEquals("ok", sh("perl", "-e", "print crypt($ARGV[0], $ARGV[1]) eq $ARGV[1] ? 'ok' : 'no'", "N3w pass", hash));
        } finally {
            Machine.removeUser(user);
        }
    }

    @Test
    void fileUtilities(@TempDir Path dir) throws Exception {
        Path src = Files.createDirectories(dir.resolve("src/sub"));
        Files.writeString(src.resolve("f.txt"), "data");
        Files.writeString(dir.resolve("old.txt"), "old");
        // SOURCES and DESTINATIONS pair by position: one file copied to a new name, and the src
        // directory copied to copy with its subfolder.
        String rsp = rsp(dir, "MakeDirAction.DIRECTORY=" + dir.resolve("made/deep"),
                "CopyFileAndDirectoryAction.SOURCES=" + src.resolve("f.txt") + "," + dir.resolve("src"),
                "CopyFileAndDirectoryAction.DESTINATIONS=" + dir.resolve("made/f.txt") + "," + dir.resolve("copy"),
                "CopySupportFilesAction.Resource=$IA_PROJECT_DIR$/license/LA_en",
                "CopySupportFilesAction.DestFile=" + dir.resolve("made/LA_en"),
                "DeleteAction.DELETE_FILES=" + dir.resolve("old.txt"), "DeleteAction.DELETE_DIRECTORIES=" + dir.resolve("src"));

        assertEquals(0, run("", "-i", "silent", "-f", rsp, A + "MakeDirAction", A + "CopyFileAndDirectoryAction",
                A + "CopySupportFilesAction", A + "DeleteAction").code);
        assertTrue(Files.isDirectory(dir.resolve("made/deep")));
        assertEquals("data", Files.readString(dir.resolve("made/f.txt")));
        assertEquals("data", Files.readString(dir.resolve("copy/sub/f.txt")));
        // Compared by size with the licence file in the built installer.
        assertEquals(Files.size(Paths.get("target/installer/license/LA_en")), Files.size(dir.resolve("made/LA_en")));
        assertFalse(Files.exists(dir.resolve("old.txt")));
        // DELETE_DIRECTORIES removes the whole src tree, including sub/f.txt.
        assertFalse(Files.exists(dir.resolve("src")));
    }

    @Test
    void deleteKeepsWhatALinkPointsTo(@TempDir Path dir) throws Exception {
        Path kept = Files.createDirectories(dir.resolve("kept"));
        Files.writeString(kept.resolve("f.txt"), "data");
        // gone holds a symbolic link to kept; deleting gone must remove the link without following
        // it into kept.
        Files.createSymbolicLink(Files.createDirectories(dir.resolve("gone")).resolve("link"), kept);
        assertEquals(0, run("", "-i", "silent", "-f", rsp(dir, "DeleteAction.DELETE_DIRECTORIES=" + dir.resolve("gone")),
                A + "DeleteAction").code);
        assertFalse(Files.exists(dir.resolve("gone")));
        assertEquals("data", Files.readString(kept.resolve("f.txt")));
    }

    @Test
    void abort(@TempDir Path dir) throws Exception {
        String rsp = rsp(dir, "MESSAGE_CONTENT_KEY=FILE_NOT_FOUND", "MESSAGE_ARGS=USER_INSTALL_DIR",
                "USER_INSTALL_DIR=/opt/cmdb", "MSG_SRC=CDB", "ABORT_TYPE=error", "ABORT_EXIT_CODE=7");
        // This abort ends the run with 1 rather than ABORT_EXIT_CODE 7, and the action after it
        // never sets CURRENT_USERID.
        assertEquals(1, run("", "-i", "silent", "-f", rsp, A + "AbortInstallAction", A + "GetCurrentUserIDAction").code);
        assertEquals("", variable("CURRENT_USERID"));

        // The common AbortInstallAction in console mode ends with 7. It shows the message with
        // USER_INSTALL_DIR's value as its argument, sets SKIP_UNINSTALL and stops the actions
        // after it.
        InstallerRun r = run("\n\n1\n", "-i", "console", "-f", rsp,
                "com.ibm.ssmi.install.ia.common.action.AbortInstallAction", A + "GetCurrentUserIDAction");
        assertEquals(7, r.code);
        assertTrue(r.output.contains(MessageCatalog.getMessage("FILE_NOT_FOUND", "/opt/cmdb")), r.output);
        assertEquals("true", variable("SKIP_UNINSTALL"));
        assertEquals("", variable("CURRENT_USERID"));

        // without a message source the key is the message, and the abort still ends with its code
        rsp = rsp(dir, "MESSAGE_CONTENT_KEY=FILE_NOT_FOUND", "ABORT_TYPE=error", "ABORT_EXIT_CODE=7");
        assertEquals(7, run("", "-i", "silent", "-f", rsp, "com.ibm.ssmi.install.ia.common.action.AbortInstallAction").code);
    }
}
