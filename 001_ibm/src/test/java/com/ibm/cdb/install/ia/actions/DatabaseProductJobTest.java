/*
 * Runs the database install, drop and uninstall steps through the launcher, with the product image
 * and its fix-pack image packed afresh as tar files before each test. Each test reads the
 * exit-code and error variables the steps set, and the files they leave in the fixed product
 * folder and the instance owner's home. A second group of checks covers the z/OS rebind with no
 * driver and copying an Oracle driver into an installed server. After each test the users, their
 * groups and the product folder are removed, so each test starts with none of them.
 */
package com.ibm.cdb.install.ia.actions;

import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.actions.StandIns.STUBS;
import static com.ibm.cdb.install.ia.actions.StandIns.exec;
import static com.ibm.cdb.install.ia.actions.StandIns.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database product installed from the stand-in images (stubs/db2) into its fixed
 * folder, its database dropped and the product removed; the z/OS rebind and the Oracle driver copy.
 * The stand-in setup creates the users it is given.
 */
class DatabaseProductJobTest {
    /**
     * Where the install always puts the product; DB2PATH has to come back as this folder, and it
     * is deleted after each test.
     */
    static final Path DB2DIR = Path.of("/opt/IBM/db2/V9.5");
    @TempDir
    Path dir;
    StandIns run;

    @BeforeEach
    void images() throws Exception {
        // CMDB, as DB_NAME_TO_DROP, is the database the drop step removes later.
        run = new StandIns(dir).set("DB2_INSTALL_IMAGE_FULL_PATH=" + dir.resolve("db2.tar"),
                "DB2_INSTALL_FP_IMAGE_FULL_PATH=" + dir.resolve("db2fp.tar"), "DB_USER=cdbtinst", "DB_PASSWORD=Passw0rd",
                "DB2_USER_GROUP=cdbtigrp", "DAS_USERNAME=cdbtdadm", "DAS_GROUP_NAME=cdbtdgrp", "DB_NAME_TO_DROP=CMDB");
        // The fixpack folder is left out of the main image and packed into its own image next.
        exec("tar", "-cf", dir.resolve("db2.tar").toString(), "-C", STUBS.resolve("db2").toString(), "--exclude=./fixpack", ".");
        exec("tar", "-cf", dir.resolve("db2fp.tar").toString(), "-C", STUBS.resolve("db2/fixpack").toString(), ".");
    }

    @AfterEach
    void removeUsers() throws Exception {
        for (String user : new String[] {"cdbtinst", "cdbtdadm"}) {
            exec("userdel", "-r", "-f", user);
        }
        exec("groupdel", "cdbtigrp");
        exec("groupdel", "cdbtdgrp");
        // Without this, a product left by one test would be found by the next.
        exec("rm", "-rf", DB2DIR.toString());
    }

    @Test
    void installDropAndUninstallTheDatabaseProduct() throws Exception {
        // The owner already exists with no home or .profile, so the install has to make both.
        exec("useradd", "cdbtinst"); // the instance owner exists already, without a home or .profile
        Path instHome = Path.of("/home/cdbtinst");
        run.home.resolve("installLogs").toFile().mkdirs();
        run.run("InstallDB2Action");
        assertEquals("0", variable("INSTALL_DB2_EXIT_CODE"));
        assertEquals("0", variable("INSTALL_ERROR"));
        assertEquals(DB2DIR.toString(), variable("DB2PATH"));
        assertTrue(read(DB2DIR.resolve("cfg/level")).endsWith("9.5.0.2 s080811\n"));
        assertTrue(read(instHome.resolve("sqllib/level")).endsWith("9.5.0.2 s080811\n"));
        assertEquals(read(STUBS.resolve("image/support/install/db2ese_o.lic")), read(DB2DIR.resolve("license/db2ese.lic")));
        assertTrue(read(instHome.resolve(".profile")).contains(". $HOME/sqllib/db2profile"));
        assertEquals("started\n", read(instHome.resolve("sqllib/db2.state")));
        // The install's temporary folder must be gone once it succeeds.
        assertFalse(run.home.resolve("temp").toFile().exists());

        instHome.resolve("sqllib/databases/CMDB").toFile().mkdirs();
        // These are the properties the uninstall reads; with no such file it fails and removes
        // nothing.
        Files.writeString(run.home.resolve("installLogs/uninstall.properties"), "DB2PATH=" + DB2DIR + "\nDAS_USERNAME=cdbtdadm\n");
        // The order matters: the drop script is copied and the owner's home found before the drop
        // runs, and the drop runs before the product is removed.
        run.run("-u", "CopySupportFilesAction.Resource=$IA_PROJECT_DIR$/scripts/cdb_dropdb2.sh",
                "CopySupportFilesAction.DestFile=" + run.temp.resolve("cdb_dropdb2.sh"), "GetUserHomeDirAction.USER_ID=cdbtinst",
                "GetUserHomeDirAction.HOME_VAR=DB2_HOME_DIR", "CopySupportFilesAction", "GetUserHomeDirAction",
                "DropDB2Action", "UninstallDB2Action");
        assertEquals("0", variable("DROP_DB2_DB_EXIT_CODE"));
        assertFalse(instHome.resolve("sqllib").toFile().exists());
        assertEquals("0", variable("UNINSTALL_DB2_EXIT_CODE"));
        assertFalse(DB2DIR.toFile().exists());
    }

    @Test
    void aFailedStepReportsTheInstallFailed() throws Exception {
        run.home.resolve("installLogs").toFile().mkdirs();
        // a fix pack image without its level: installFixPack fails
        exec("tar", "-cf", dir.resolve("db2fp.tar").toString(), "-C", STUBS.resolve("db2/fixpack").toString(), "--exclude=level", ".");
        run.run("InstallDB2Action");
        assertEquals("1", variable("INSTALL_DB2_EXIT_CODE"));
        assertEquals("1", variable("INSTALL_ERROR"));
        // The base install still stays, at the level from before the fix pack.
        assertTrue(read(DB2DIR.resolve("cfg/level")).endsWith("9.5.0.1 s080328\n"));
        // no image: nothing is installed
        run.run("InstallDB2Action", "DB2_INSTALL_IMAGE_FULL_PATH=" + dir.resolve("none.tar"));
        assertEquals("1", variable("INSTALL_DB2_EXIT_CODE"));
        // no uninstall properties: nothing is removed
        run.run("-u", "UninstallDB2Action");
        assertEquals("1", variable("UNINSTALL_DB2_EXIT_CODE"));
        assertTrue(DB2DIR.toFile().exists());
    }

    @Test
    void theZosRebindFailsWithoutTheDatabaseDriver() {
        // With no database driver present, the rebind records "false".
        run.run("DB2ZOSRebindAction");
        assertEquals("false", variable("DB2_ZOS_REBIND"));
    }

    @Test
    void theOracleDriverIsCopiedIntoTheServer() throws Exception {
        Path driver = dir.resolve("ojdbc.jar");
        Files.writeString(driver, "driver");
        run.installed().run("CopyOracleJdbcDriverAction", "ORACLE_JDBC_DRIVER_PATH=" + driver);
        // On success INSTALL_ERROR stays unset, so it reads as "".
        assertEquals("", variable("INSTALL_ERROR"));
        for (String jar : new String[] {"lib/jdbc", "deploy-tomcat/reports/WEB-INF/lib", "deploy-tomcat/birt-viewer/WEB-INF/lib"}) {
            assertEquals("driver", read(run.home.resolve("dist/" + jar + "/oracle-jdbc-9.2.jar")));
        }
        // A missing driver and an install folder with no server make the copy fail with
        // INSTALL_ERROR true.
        run.run("CopyOracleJdbcDriverAction", "ORACLE_JDBC_DRIVER_PATH=" + dir.resolve("none.jar"),
                "USER_INSTALL_DIR=" + dir.resolve("other"));
        assertEquals("true", variable("INSTALL_ERROR"));
    }
}
