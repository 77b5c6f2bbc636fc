/*
 * Runs the post-install actions against an installed server set up in a temporary folder: user
 * security, the kodo fix, converting a file to UTF-8 and the user permissions. The first test
 * checks the files, variables and log each step leaves on success. The others delete a script the
 * steps need and check that the exit-code variables come back as "1". They also check that the
 * kodo failure still lets the run end with code 0.
 */
package com.ibm.cdb.install.ia.actions;

import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.actions.StandIns.read;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The installed server's security, the kodo fix and a file made UTF-8, through the image's scripts. */
class PostInstallJobTest {
    @TempDir
    Path dir;

    @Test
    void configureSecurityFixKodoAndConvertAFile() throws Exception {
        StandIns run = new StandIns(dir).installed();
        Path file = dir.resolve("latin1.txt");
        // In ISO-8859-1 the é is one byte; in UTF-8 it becomes two, so the file's bytes change
        // when converted.
        Files.write(file, "caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1));
        // UPGRADE=false makes this a new installation rather than an upgrade; the file variable
        // names what ConvertFileToUTF8WizardAction converts.
        run.run("UPGRADE=false", "ConvertFileToUTF8WizardAction.FILE=" + file, "ConfigureUserSecurityAction", "FixKodoAction",
                "ConvertFileToUTF8WizardAction", "SetTADDMUserPermissions");
        Path etc = run.home.resolve("dist/etc");
        // On success the security exit code stays unset, so it reads as "".
        assertEquals("", variable("SECURITY_CFG_EXIT_CODE"));
        assertTrue(read(etc.resolve("TADDMSec.properties")).startsWith("com.collation.security.key="));
        assertTrue(read(etc.resolve("collation.properties")).contains("com.collation.db.password={enc}"));
        assertTrue(read(etc.resolve("userdata.xml")).contains("<user name=\"administrator\" role=\"administrator\""));
        assertEquals("0", variable("FIX_KODO_EXIT_CODE"));
        assertTrue(run.home.resolve("dist/support/install/lib/install-tools.jar").toFile().exists());
        // The data correction and the kodo fix each log a line naming the database URL they ran
        // against.
        assertEquals("data correction on jdbc:db2://localhost:50000/CMDB\nkodo fix on jdbc:db2://localhost:50000/CMDB\n",
                read(run.home.resolve("dist/log/kodo.log")));
        assertArrayEquals("caf\u00e9\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file));
        // The original bytes are kept in a copy with .taddm.bak added to the name.
        assertTrue(dir.resolve("latin1.txt.taddm.bak").toFile().exists());
    }

    @Test
    void missingFilesFailSecurityAndTheKodoFix() throws Exception {
        StandIns run = new StandIns(dir).installed();
        // Removing the key script makes the security step fail.
        Files.delete(run.home.resolve("dist/bin/genkey.sh"));
        InstallerRun done = run.run("UPGRADE=false", "INSTALL_SRC_DIR=" + dir, "ConfigureUserSecurityAction", "FixKodoAction");
        assertEquals("1", variable("SECURITY_CFG_EXIT_CODE"));
        assertEquals("1", variable("FIX_KODO_EXIT_CODE"));
        assertEquals(0, done.code); // the kodo fix failure is not fatal
        // The console output has to name the log file in the test folder.
        assertTrue(done.output.contains(dir.resolve("install.log").toString()), done.output);
    }

    @Test
    void anEmptyFileIsKeptWhenConverted() throws Exception {
        Path file = Files.createFile(dir.resolve("empty.txt"));
        // Converting a zero-length file must not delete it.
        new StandIns(dir).run("ConvertFileToUTF8WizardAction.FILE=" + file, "ConvertFileToUTF8WizardAction");
        assertTrue(file.toFile().exists());
    }

    @Test
    void aMissingUserDataScriptFailsSecurity() throws Exception {
        StandIns run = new StandIns(dir).installed();
        // Missing only the user-data script is enough to make security fail.
        Files.delete(run.home.resolve("dist/bin/migrateuserdata.sh"));
        run.run("UPGRADE=false", "ConfigureUserSecurityAction");
        assertEquals("1", variable("SECURITY_CFG_EXIT_CODE"));
    }
}
