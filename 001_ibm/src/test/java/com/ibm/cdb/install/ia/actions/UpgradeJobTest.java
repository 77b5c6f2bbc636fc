/*
 * Builds an old server by installing 7.2 and editing collation.properties back to 7.1.2 with a
 * setting and a report line of its own. Then runs the upgrade actions and checks the installer
 * variables, the fp1.backup copy, the merged properties and reports, migration.log and the upgrade
 * status file. The status file is a Properties file under installLogs whose values are step
 * results. upgradeRules reuses one StandIns for every run, so settings given through set add up,
 * while settings passed to run last for that run only.
 */
package com.ibm.cdb.install.ia.actions;

import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.actions.StandIns.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A 7.1.2 server upgraded to 7.2 from the stand-in image, each step recorded in the upgrade status file. */
class UpgradeJobTest {
    @TempDir
    Path dir;

    /** A server installed and secured at 7.2, then set back to 7.1.2 with a setting and a report of its own. */
    StandIns oldServer() throws Exception {
        StandIns run = new StandIns(dir).installed();
        // UPGRADE=false is passed to this run only, so later runs do not carry it.
        run.run("UPGRADE=false", "ConfigureUserSecurityAction");
        Path props = run.home.resolve("dist/etc/collation.properties");
        // replace("version=7.2", ...) matches inside "com.collation.version=7.2". The appended
        // my.setting=1 is later asserted to survive MergeCollPropertiesAction.
        Files.writeString(props, read(props).replace("version=7.2", "version=7.1.2") + "my.setting=1\n");
        // Appends a custom report line that must still be in reports.txt after
        // MergeBIRTReportsAction.
        Files.writeString(run.home.resolve("dist/deploy-tomcat/birt-viewer/reports.txt"), "Mine:::::Custom:::::mine.rptdesign\n",
                StandardOpenOption.APPEND);
        // These administrator settings are added for every later run, which
        // MigrateAccessListAction and the security step use.
        return run.set("TADDM_ADMIN_USER=administrator", "TADDM_ADMIN_PASSWORD=collation", "SECURITY_INTERNAL_VALUE=true");
    }

    /**
     * Loads installLogs/7.2_upgrade.status under the install home, and throws if the file does not
     * exist yet.
     */
    Properties status(StandIns run) throws Exception {
        Properties status = new Properties();
        try (FileInputStream in = new FileInputStream(run.home.resolve("installLogs/7.2_upgrade.status").toFile())) {
            status.load(in);
        }
        return status;
    }

    @Test
    void upgradeFrom712() throws Exception {
        StandIns run = oldServer();
        // All ten actions run in one installer run, in this order, so later steps see the
        // variables and status entries set by earlier ones.
        InstallerRun done = run.run("CheckFixPackAndUpgradeAction", "BackupFilesAction", "UpgradeUnixAndWinAction",
                "MergeCollPropertiesAction", "UpgradeDatabaseAction", "UpgradeGUIDAndTemplatesAction", "MergeBIRTReportsAction",
                "ConfigureUserSecurityAction", "MigrateAccessListAction", "CleanupAfterUpgrade");
        assertEquals(0, done.code);
        assertEquals("true", variable("UPGRADE"));
        assertEquals("7.1.2", variable("INSTALLED_VERSION"));
        assertEquals("true", variable("BACKUP_SUCCESS"));
        assertTrue(read(run.home.resolve("fp1.backup/dist/etc/collation.properties")).contains("version=7.1.2"));
        Properties status = status(run);
        // INSTALLED_VERSION is removed first, so the remaining 8 entries are step results, and
        // each one must be "SUCCESS".
        assertEquals("7.1.2", status.remove("INSTALLED_VERSION"));
        assertEquals(8, status.size());
        status.values().forEach(value -> assertEquals("SUCCESS", value, status.toString()));
        String props = read(run.home.resolve("dist/etc/collation.properties"));
        // The trailing "\n" in each check requires the exact values 7.2 and 7.1.2, not just a
        // prefix.
        assertTrue(props.contains("com.collation.version=7.2\n") && props.contains("com.collation.previousversion=7.1.2\n"), props);
        assertTrue(props.contains("my.setting=1") && props.contains("com.collation.db.password={enc}"), props);
        assertTrue(read(run.home.resolve("dist/deploy-tomcat/birt-viewer/reports.txt")).contains("Mine:::::Custom:::::mine.rptdesign"));
        assertEquals(5, read(run.home.resolve("dist/log/migration.log")).split("\n").length);
        assertTrue(read(run.home.resolve("dist/etc/acldata.xml")).contains("migratedby=\"administrator\""));
        // The backup folder must be gone after the run, which ends with CleanupAfterUpgrade.
        assertFalse(run.home.resolve("backup").toFile().exists());
    }

    @Test
    void upgradeOfAServerInAFolderWithASpace() throws Exception {
        Path home = dir.resolve("my cmdb");
        // run.home still points to dir/cmdb, so this test uses its own home path for every file it
        // reads.
        StandIns run = new StandIns(dir).set("USER_INSTALL_DIR=" + home).installed();
        Path props = home.resolve("dist/etc/collation.properties");
        Files.writeString(props, read(props).replace("version=7.2", "version=7.1.2"));
        // Runs a subset of the upgrade steps, with no property merge, no security step and no
        // cleanup.
        assertEquals(0, run.run("CheckFixPackAndUpgradeAction", "BackupFilesAction", "UpgradeUnixAndWinAction",
                "UpgradeDatabaseAction", "UpgradeGUIDAndTemplatesAction").code);
        assertEquals("SUCCESS", variable("UPGRADE_FILES_STATUS"));
        assertEquals(5, read(home.resolve("dist/log/migration.log")).split("\n").length);
    }

    @Test
    void upgradeRules() throws Exception {
        StandIns run = oldServer();
        Path props = run.home.resolve("dist/etc/collation.properties");
        // a version that cannot be upgraded ends a silent install
        Files.writeString(props, read(props).replace("version=7.1.2", "version=7.1.1"));
        // The run's exit code is 1111, and the version that was refused is written to
        // taddm_resp_err.txt in the temp folder.
        assertEquals(1111, run.run("CheckFixPackAndUpgradeAction").code);
        assertEquals("false", variable("UPGRADE"));
        assertTrue(read(run.temp.resolve("taddm_resp_err.txt")).contains("7.1.1"));
        // the same version is upgraded again when a step failed
        Files.writeString(props, read(props).replace("version=7.1.1", "version=7.2"));
        Path statusFile = run.home.resolve("installLogs/7.2_upgrade.status");
        // A hand-written status file with a FAILED step is what makes a server already at 7.2 be
        // treated as an upgrade to resume.
        Files.writeString(statusFile, "INSTALLED_VERSION=7.1.2\nUPGRADE_DB_STATUS=FAILED\n");
        run.run("CheckFixPackAndUpgradeAction");
        assertEquals("true", variable("UPGRADE"));
        assertEquals("true", variable("RESUME_UPGRADE"));
        // an enterprise server gets no template migration
        run.run("SERVER_TYPE=2", "UpgradeGUIDAndTemplatesAction");
        assertFalse(read(run.home.resolve("dist/log/migration.log")).contains("migration -t "));
        assertEquals("SUCCESS", status(run).get("UPGRADE_TEMPLATES_STATUS"));
        // a wrong administrator password fails the access list migration
        run.run("TADDM_ADMIN_PASSWORD=wrong", "MigrateAccessListAction");
        assertEquals("3", variable("MIGRATE_ACCESS_LIST_EXIT_CODE"));
        assertEquals("FAILED", status(run).get("MIGRATE_ACCESS_LIST_STATUS"));
        // a password with a space and a dollar sign is kept as typed by both steps
        run.run("UPGRADE=true", "TADDM_ADMIN_PASSWORD=new pass$1", "ConfigureUserSecurityAction", "MigrateAccessListAction");
        assertEquals("0", variable("MIGRATE_ACCESS_LIST_EXIT_CODE"));
        // a failed database migration ends a silent install
        Files.delete(props);
        assertEquals(1111, run.run("UpgradeDatabaseAction").code);
        assertEquals("FAILED", status(run).get("UPGRADE_DB_STATUS"));
        assertEquals("true", variable("INSTALL_ERROR"));
    }
}
