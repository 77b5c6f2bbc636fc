/*
 * Checks the launcher's rule classes by putting each one before a fixed step in a silent run and
 * seeing whether that step ran, which shows up as LEAF_SERVER being "false" afterwards. The
 * machine is prepared once for the whole class: a database copy, two test users with an instance
 * and an admin service made for them, a settings file, an empty file and a response file. Every
 * check runs against that shared folder and response file. Tests that change the platform the
 * installer sees get it reset after each test, and the users and link that were made are removed
 * after the last test.
 */
package com.ibm.cdb.install.ia;

import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.Machine.addUser;
import static com.ibm.cdb.install.ia.Machine.platform;
import static com.ibm.cdb.install.ia.Machine.rsp;
import static com.ibm.cdb.install.ia.Machine.sh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The installer's rules, each evaluated by the launcher: a false rule skips the step after it. */
class RulesTest {
    /**
     * The package prefix joined to a rule's simple name gives its class name for the launcher,
     * e.g. R + "CheckMemoryRule".
     */
    static final String R = "com.ibm.cdb.install.ia.rules.";
    /**
     * The step that every check puts after its rule; it running is read back through LEAF_SERVER.
     */
    static final String STEP = "com.ibm.cdb.install.ia.actions.SetSimpleInstallDefaultValuesAction";
    @TempDir
    static Path dir;
    /**
     * Written once in machine() and passed by every run; its variables are the defaults each check
     * starts from.
     */
    static String rsp;

    @BeforeAll
    static void machine() throws Exception {
        // Installs the copy first: the instance and admin-service commands below run from its
        // folders.
        Path db2 = Machine.installDb2(dir);
        Path home = dir.resolve("home/cdbtdb2");
        // The user has to exist before db2icrt can make an instance owned by it.
        addUser("cdbtdb2", home);
        sh(db2 + "/instance/db2icrt", "-u", "cdbtdb2", "cdbtdb2");
        addUser("cdbtdas", dir.resolve("home/cdbtdas"));
        sh(db2 + "/instance/dascrt", "-u", "cdbtdas");
        // The file CheckInstallSettingFileRule looks for in RUN_AS_USER's home; INSTALLEDBY=root
        // is what later comes back as INSTALLED_BY_USERID.
        Files.writeString(home.resolve(".confignia_installation_settings"), "INSTALLEDBY=root\n");
        // A zero-length file for CheckFileEmptyRule to pass on.
        Files.writeString(dir.resolve("empty"), "");
        // RUN_AS_USER=cdbtdb2 points the settings rules at the home made above, and DB_USER names
        // the instance owner the database rules check.
        rsp = rsp(dir, "IS_ADMIN=true", "DB_USER=cdbtdb2", "DB2_INSTALL_DIR=" + db2, "DB2_IS_INSTALLED=true",
                "USER_INSTALL_DIR=" + dir.resolve("cmdb"), "RUN_AS_USER=cdbtdb2");
    }

    @AfterAll
    static void removeTestUsers() throws Exception {
        // Machine records which users and link it made, so only those are removed.
        Machine.cleanUp();
    }

    @AfterEach
    void thisMachine() {
        // Null for each value restores this machine's platform, so a test that faked one cannot
        // change the next test's results.
        platform(null, null, null);
    }

    /** Whether the rule lets the step after it run, in a silent run with these variables. */
    static boolean passes(String rule, String... variables) {
        // Variables given as arguments take effect over the response file's, e.g. DB_USER=cdbtdas
        // turns CheckDB2InstRule from passing to failing.
        List<String> args = new ArrayList<>(List.of("-i", "silent", "-f", rsp));
        args.addAll(List.of(variables));
        args.add(R + rule);
        args.add(STEP);
        // The exit code and output are not used here; only the variable tells whether the step
        // ran.
        run("", args.toArray(new String[0]));
        return variable("LEAF_SERVER").equals("false");
    }

    @Test
    void rulesDecideWhichStepsRun() throws Exception {
        // A false rule only skips its step: the console rule fails in a silent run, so
        // CURRENT_USERID stays unset, yet the exit code is still 0.
        assertEquals(0, run("", "-i", "silent", "-f", rsp, R + "CheckSilentModeRule", STEP,
                R + "CheckConsoleModeRule", "com.ibm.cdb.install.ia.actions.GetCurrentUserIDAction").code);
        assertEquals("false", variable("LEAF_SERVER"));
        assertEquals("", variable("CURRENT_USERID"));
    }

    @Test
    void platformRulesPassOnTheirPlatformsFacts() throws Exception {
        // None of these rules may pass on this machine's own platform facts.
        for (String rule : new String[] {"AixPlatformRule", "Solaris9PlatformRule", "VistaPlatformRule",
                "ZLinuxPlatformRule", "CanInstallAuroraServer"}) {
            assertFalse(passes(rule), rule);
        }
        // The opposite rule passes where CanInstallAuroraServer does not.
        assertTrue(passes("CanNotInstallAuroraServer"));
        platform("AIX", "5.3", "ppc64");
        assertTrue(passes("AixPlatformRule"));
        assertTrue(passes("CanInstallAuroraServer"));
        // SERVER_TYPE=2 makes the rule fail even on a platform where it passes without it.
        assertFalse(passes("CanInstallAuroraServer", "SERVER_TYPE=2"));
        platform("Windows Vista", "6.0", "x86");
        assertTrue(passes("VistaPlatformRule"));
        assertFalse(passes("AixPlatformRule"));
        // The release-file rules must read this machine's own platform values, not the faked ones.
        platform(null, null, null);
        // withFile leaves an existing release file as it is, so these checks then read its text
        // instead. VERSION=5 matches the release's major number, 4 does not.
        withFile("/etc/redhat-release", "Red Hat Enterprise Linux Server release 5.3 (Tikanga)\n", () -> {
            assertTrue(passes("RedHatPlatformRule", "RedHatPlatformRule.VERSION=5"));
            assertFalse(passes("RedHatPlatformRule", "RedHatPlatformRule.VERSION=4"));
            assertTrue(passes("CanInstallAuroraServer"));
        });
        withFile("/etc/SuSE-release", "SUSE Linux Enterprise Server 10 (x86_64)\nVERSION = 10\nPATCHLEVEL = 2\n", () -> {
            assertTrue(passes("SuSEPlatformRule", "SuSEPlatformRule.VERSION=10"));
            assertFalse(passes("SuSEPlatformRule", "SuSEPlatformRule.VERSION=11"));
        });
        // With no VERSION variable given, the rule fails.
        assertFalse(passes("RedHatPlatformRule"));
    }

    @Test
    void modeFileAndMachineRules() throws Exception {
        assertTrue(passes("CheckSilentModeRule"));
        assertFalse(passes("CheckSwingModeRule"));
        // A console run, with the typed lines answering its prompts; the step still runs, so the
        // console rule passes there.
        run("\n\n1\n", "-i", "console", "-f", rsp, R + "CheckConsoleModeRule", STEP);
        assertEquals("false", variable("LEAF_SERVER"));
        assertTrue(passes("CheckFileExistRule", "CheckFileExistRule.FILE_PATH=" + rsp));
        assertFalse(passes("CheckFileExistRule", "CheckFileExistRule.FILE_PATH=" + dir.resolve("none")));
        assertTrue(passes("CheckFileEmptyRule", "CheckFileEmptyRule.FILE_NAME=" + dir.resolve("empty")));
        assertFalse(passes("CheckFileEmptyRule", "CheckFileEmptyRule.FILE_NAME=" + rsp));
        assertTrue(passes("CheckWritePermissionRule", "CheckWritePermissionRule.DIRECTORY=" + dir));
        assertTrue(passes("CheckMemoryRule", "CheckMemoryRule.SIZE=2000000000"));
        assertFalse(passes("CheckMemoryRule", "CheckMemoryRule.SIZE=1"));
        assertTrue(passes("CheckLocalUserIdRule", "CheckLocalUserIdRule.USER_ID=cdbtdb2"));
        assertFalse(passes("CheckLocalUserIdRule", "CheckLocalUserIdRule.USER_ID=cdbtnone"));
        // The name this machine gives for itself must pass; a name under .invalid, a domain
        // reserved never to resolve, must fail.
        String host = InetAddress.getLocalHost().getHostName();
        assertTrue(passes("CheckLocalHostRule", "CheckLocalHostRule.HOST_NAME=" + host));
        assertFalse(passes("CheckLocalHostRule", "CheckLocalHostRule.HOST_NAME=no-such-host.invalid"));
        assertTrue(passes("UnixServiceRule", "UnixServiceRule.SERVICE_NAME=ssh"));
        assertFalse(passes("UnixServiceRule", "UnixServiceRule.SERVICE_NAME=cdbtnone"));
        assertFalse(passes("UnixServiceRule", "UnixServiceRule.SERVICE_NAME=xmpp"));
    }

    @Test
    void installSettingsRulesReadTheServerUsersFile() {
        // A passing rule also records where it found the file.
        assertTrue(passes("CheckInstallSettingFileRule"));
        assertEquals(dir.resolve("home/cdbtdb2/.confignia_installation_settings").toString(),
                variable("INSTALL_SETTING_FILE_PATH"));
        // The uninstall rule passes only when CURRENT_USERID matches INSTALLEDBY from the settings
        // file (root here).
        assertTrue(passes("CheckUninstallUserRule", "CURRENT_USERID=root"));
        assertFalse(passes("CheckUninstallUserRule", "CURRENT_USERID=cdbtdb2"));
        assertEquals("root", variable("INSTALLED_BY_USERID"));
        // cdbtdas's home has no settings file, so the rule fails.
        assertFalse(passes("CheckInstallSettingFileRule", "RUN_AS_USER=cdbtdas"));
    }

    @Test
    void serverRunningRuleListsTheServersJava() throws Exception {
        // The java path the rule looks for under the install folder; linking it to sleep makes
        // "java 60" a process that lasts a minute and shows that path.
        Path java = Files.createDirectories(dir.resolve("cmdb/dist/external/jdk-1.5.0-Linux-i686/bin")).resolve("java");
        Files.createSymbolicLink(java, Paths.get(sh("sh", "-c", "command -v sleep")));
        // Before any such process runs, the rule must fail.
        assertFalse(passes("CheckTADDMServerRunningRule"));
        // started on a terminal: the AIX listing (ps g) shows only processes that have one
        Process server = new ProcessBuilder("script", "-qc", java + " 60", "/dev/null")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            assertTrue(passes("CheckTADDMServerRunningRule"));
            // The rule must find the process under the other platform's listing too.
            platform("AIX", "5.3", "ppc64");
            assertTrue(passes("CheckTADDMServerRunningRule"));
        } finally {
            // Waiting for the exit makes sure the last check sees no process.
            server.destroy();
            server.waitFor();
        }
        assertFalse(passes("CheckTADDMServerRunningRule"));
    }

    @Test
    void db2RulesAskTheDb2Copy() {
        assertTrue(passes("CheckDB2InstRule"));
        assertFalse(passes("CheckDB2InstRule", "DB_USER=cdbtdas"));
        assertTrue(passes("CheckDB2LevelRule"));
        // The version text is taken from what the copy reports and stored for later steps.
        assertEquals("v9, Fix Pack 1", variable("DB2_INSTALLED_VERSION"));
        // With DB2_IS_INSTALLED=false the level rule fails whatever the copy reports.
        assertFalse(passes("CheckDB2LevelRule", "DB2_IS_INSTALLED=false"));
        assertTrue(passes("DB2DASUserExistsRule"));
    }

    @Test
    void auroraRulesFollowItsInstallation() throws Exception {
        // With no file at /opt/aurora/bin/aurora the install rule fails.
        assertFalse(passes("CheckAuroraInstallRule"));
        withFile("/opt/aurora/bin/aurora", "", () -> {
            assertTrue(passes("CheckAuroraInstallRule"));
            // The uninstall option is shown only when the install was asked for and its status is
            // SUCCESS.
            assertTrue(passes("DisplayAuroraUninstallOptionRule", "INSTALL_TNPFA=true", "INSTALL_TNPFA_STATUS=SUCCESS"));
            assertFalse(passes("DisplayAuroraUninstallOptionRule", "INSTALL_TNPFA=true", "INSTALL_TNPFA_STATUS=FAILED"));
        });
    }

    /**
     * Unlike Runnable, this allows the checks to throw checked exceptions.
     */
    interface Check {
        void run() throws Exception;
    }

    /** Runs the checks with that file present (made for them, with its missing folders, when this machine has none). */
    static void withFile(String name, String text, Check check) throws Exception {
        Path file = Paths.get(name);
        Path top = file;
        // Climbs to the highest missing folder so the clean-up removes every folder made, e.g.
        // with no /opt/aurora the file /opt/aurora/bin/aurora gives /opt/aurora.
        while (!Files.exists(top.getParent())) {
            top = top.getParent();
        }
        // An existing file is never overwritten or removed; only a file made here is cleaned up.
        boolean make = !Files.exists(file);
        if (make) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        }
        try {
            check.run();
        } finally {
            // Runs even when a check fails, so later tests do not see the file.
            if (make) {
                sh("rm", "-rf", top.toString());
            }
        }
    }
}
