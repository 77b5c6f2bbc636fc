package com.ibm.cdb.install.ia.actions;

import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.actions.StandIns.read;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.utils.Debug;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server installed by install.sh with the answers InstallUnixAction pipes in (CMDBExecProcess: ActionBranchesTest). */
class ProductInstallJobTest {
    /**
     * JUnit makes a new folder for each test, and StandIns puts home (cmdb), temp and the logs
     * under it, so one test never sees another test's install.
     */
    @TempDir
    Path dir;

    @Test
    void installUnixActionInstallsTheServerFromTheImage() throws Exception {
        // installed() already asserts that INSTALL_EXIT_CODE is "0", so this test only checks what
        // the install produced.
        StandIns run = new StandIns(dir).installed();
        String props = read(run.home.resolve("dist/etc/collation.properties"));
        assertTrue(props.contains("com.collation.version=7.2"), props);
        assertTrue(props.contains("com.collation.db.url=jdbc:db2://localhost:50000/CMDB"), props);
        assertTrue(props.contains("com.collation.unixuser=root"), props);
        assertTrue(props.contains("com.collation.systemtype=COMMON LINUX"), props);
        assertTrue(new File(run.home.toFile(), "dist/bin/control").canExecute());
        assertTrue(read(dir.resolve("cdb_install_7.2_stdout.log")).contains("The server is installed"));
        // After a successful install, install.sh is gone from the temp folder, while the refused
        // install below leaves it in place.
        assertFalse(run.temp.resolve("install.sh").toFile().exists());
    }

    @Test
    void installUnixActionTakesAnImageFolderWithASpace() throws Exception {
        Path image = dir.resolve("product image");
        // cp must exit with 0 before the install starts, so a failed copy stops the test here
        // rather than in the installer.
        assertEquals(0, StandIns.exec("cp", "-R", StandIns.STUBS.resolve("image").toString(), image.toString()));
        // The new INSTALL_SRC_DIR is appended after the constructor's default, so both values
        // appear in each run's argument list.
        StandIns run = new StandIns(dir).set("INSTALL_SRC_DIR=" + image).installed();
        assertTrue(new File(run.home.toFile(), "dist/bin/control").canExecute());
    }

    @Test
    void installShRefusesWrongAnswersWithItsExitCode() throws Exception {
        // "web" is not a number, so install.sh refuses it, and the exit code is expected to be 2.
        StandIns run = new StandIns(dir).set("WEB_SERVER_PORT=web");
        run.run("InstallUnixAction");
        assertEquals("2", variable("INSTALL_EXIT_CODE"));
        assertTrue(read(dir.resolve("cdb_install_7.2_stderr.log")).contains("WEB_SERVER_PORT is no port"));
        assertFalse(run.home.resolve("dist").toFile().exists());
        assertTrue(run.temp.resolve("install.sh").toFile().exists());
        // an enterprise server is asked no section 12
        run.set("WEB_SERVER_PORT=9430", "SERVER_TYPE=2").run("InstallUnixAction");
        assertEquals("0", variable("INSTALL_EXIT_CODE"));
    }

    @Test
    void auroraServerIsNotInstalledOnThisPlatform() {
        // This is a precondition on the test machine, not an assumption: on a machine with either
        // release file the test fails rather than skips.
        assertFalse(new File("/etc/redhat-release").exists() || new File("/etc/SuSE-release").exists());
        assertEquals(1, new StandIns(dir).set("INSTALL_TNPFA=true").run("InstallAuroraServerAction").code);
        assertEquals("FAILED", variable("INSTALL_TNPFA_STATUS"));
    }

    @Test
    void installWinActionWritesTheAnswersForInstallVbs() throws Exception {
        StandIns run = new StandIns(dir);
        run.run("InstallWinAction");
        assertNotEquals("0", variable("INSTALL_EXIT_CODE")); // there is no cscript here
        // The expected install.vbs and cdb_Unzip.jar are read from scripts/windows under the
        // folder named by the ia.project.dir system property. The action must copy the script text
        // and the jar bytes unchanged.
        Path project = Path.of(System.getProperty("ia.project.dir"), "scripts", "windows");
        assertEquals(read(project.resolve("install.vbs")), read(run.temp.resolve("install.vbs")));
        assertArrayEquals(Files.readAllBytes(project.resolve("cdb_Unzip.jar")), Files.readAllBytes(run.temp.resolve("cdb_Unzip.jar")));
        // Matches only files that start with cdb_tempCmd and have no dot in the name, and exactly
        // one such file must exist.
        File[] answers = run.temp.toFile().listFiles((d, name) -> name.startsWith("cdb_tempCmd") && !name.contains("."));
        assertEquals(1, answers.length);
        // The answer file holds placeholders in a fixed order: "Y" comes third, %P% appears twice,
        // and the list ends with ";". The passwords appear as the %DB_PASSWORD% and
        // %ARCHIVE_PASSWORD% placeholders, not as the values set by StandIns.
        assertEquals(Arrays.asList("%A%", "%C%", "Y", "%D%", "%E%", "%F%", "%G%", "%H%", "%I%", "%J%", "%K%", "%L%", "%M%",
                "%N%", "%O%", "%P%", "%Q%", "%P%", "%R%", "%S%", "%T%", "%U%", "%V%", "%W%", "%X%", "%DB_PASSWORD%", "%Z%",
                "%ARCHIVE_PASSWORD%", "%BB%", "%CC%", "%DD%", "%EE%", "%FF%", "%GG%", "%HH%", "%II%", "%JJ%", "%KK%", "%LL%",
                "%MM%", "%NN%", "%OO%", ";"), Files.readAllLines(answers[0].toPath()));
    }

    @Test
    void uninstallWinActionWritesTheScriptsForUninstallVbsWithTheUninstallerProxy() throws Exception {
        // Setting UNINSTALL_LOG_DESTINATION to the test folder is what places
        // cdb_uninstall_stdout.log where the test looks for it.
        StandIns run = new StandIns(dir).set("UNINSTALL_LOG_DESTINATION=" + dir, "REMOVE_ALL_FILES=yes");
        try {
            // "-u" and the LAX_DEBUG setting start with "-" or contain "=", so StandIns.run passes
            // them through without adding the package prefix.
            run.run("-u", "lax.nl.env.LAX_DEBUG=true", "DebugAction", "UninstallWinAction"); // debug keeps the scripts
        } finally {
            // The finally block resets the debug state even if the run throws, so it does not
            // carry into later tests in the same JVM.
            Debug.setDebug(false);
        }
        // Only checks that an exit code was recorded at all; its value is not checked, because
        // cscript is missing here.
        assertNotEquals("", variable("UNINSTALL_EXIT_CODE"));
        assertTrue(dir.resolve("cdb_uninstall_stdout.log").toFile().exists());
        Path vbs = run.temp.resolve("uninstall.vbs");
        assertEquals(read(Path.of(System.getProperty("ia.project.dir"), "scripts", "windows", "uninstall.vbs")), read(vbs));
        File[] bats = run.temp.toFile().listFiles((d, name) -> name.endsWith(".bat"));
        // Exactly two .bat files are expected. The two-line answer file must be shorter than the
        // script that pipes it in, or the indexes below are swapped.
        Arrays.sort(bats, (a, b) -> Long.compare(a.length(), b.length())); // the answer, then the script piping it in
        assertEquals(Arrays.asList("@echo off", "echo %A%"), Files.readAllLines(bats[0].toPath()));
        String script = read(bats[1].toPath());
        assertTrue(script.contains("set TADDM_INSTALL_DIR=" + run.home), script);
        // The answer file's path and the script's path are both quoted, so the pipe into cscript
        // still works when a path contains spaces.
        assertTrue(script.contains("\"" + bats[0] + "\" | cscript //nologo \"" + vbs + "\" /silent:yes"), script);
    }
}
