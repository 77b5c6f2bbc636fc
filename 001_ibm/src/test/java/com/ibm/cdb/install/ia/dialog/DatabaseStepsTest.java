/*
 * Drives the database panels, console steps and response-file check against a local listener that
 * accepts and closes each connection. The listener is opened once for all tests, and its port is
 * typed into every host and port field. db2Image and oracleHome build just enough folders for the
 * image and home checks to pass. The swing test starts a run in the background, then uses press,
 * fill and answer to step through each panel and its dialogs. The console test pipes one input
 * string, and the silent test loops over database types. Each test then checks the variables the
 * steps set.
 */
package com.ibm.cdb.install.ia.dialog;

import static com.ibm.cdb.install.ia.InstallerRun.press;
import static com.ibm.cdb.install.ia.InstallerRun.result;
import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.start;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.dialog.Screen.answer;
import static com.ibm.cdb.install.ia.dialog.Screen.fill;
import static com.ibm.cdb.install.ia.dialog.UserRegistryStepsTest.P;
import static com.ibm.cdb.install.ia.log.MessageCatalog.getMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import com.zerog.ia.api.pub.InstallerProxy;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.stream.Stream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Steps b: the database setup steps, in swing, console and silent mode. No database server runs
 * here: the database port is a listener that closes each connection, so every check that logs in
 * ends in its "connection failed" answer. A remote database host is 0.0.0.0 (not this machine's
 * name, yet it connects here).
 */
class DatabaseStepsTest {
    /**
     * Static fields are shared by all tests. The port is kept as text because it is typed into
     * panel fields and settings.
     */
    static ServerSocket db;
    static String port;
    static String ojdbc;

    @BeforeAll
    static void listen() throws Exception {
        // Port 0 lets the system pick a free port, so the tests never clash with a port already in
        // use.
        db = new ServerSocket(0);
        port = String.valueOf(db.getLocalPort());
        Thread closer = new Thread(() -> {
            while (true) {
                // try-with-resources closes each accepted socket at once, so each login attempt
                // sees the connection drop.
                try (Socket s = db.accept()) {
                    // closed at once: there is no database behind the port
                } catch (IOException e) {
                    // Closing the listener in close() makes accept() throw, which ends this loop
                    // and the thread.
                    return;
                }
            }
        });
        // As a daemon thread, the listener never keeps the JVM alive after the tests.
        closer.setDaemon(true);
        closer.start();
        // The path of the jar that holds the Oracle driver class on the test classpath serves as a
        // driver file that exists.
        ojdbc = new File(oracle.jdbc.driver.OracleDriver.class.getProtectionDomain().getCodeSource().getLocation()
                .toURI()).getPath();
    }

    @AfterAll
    static void close() throws IOException {
        db.close();
    }

    /**
     * Returns a new array with more after args, and leaves args unchanged, so common can be reused
     * in each loop pass.
     */
    static String[] and(String[] args, String... more) {
        return Stream.concat(Arrays.stream(args), Arrays.stream(more)).toArray(String[]::new);
    }

    /** A database server install image (base and fix pack files of this platform) in dir/db2. */
    static String db2Image(Path dir) throws Exception {
        // A run with no steps lets the InstallerProxy below read this platform's image paths.
        run("", "-i", "silent", "LICENSE_ACCEPTED=true", "TADDM_TEMP_DIR=" + dir); // the platform is asked in a script
        InstallerProxy proxy = new InstallerProxy();
        // Each relative path, for the base image and the fix pack, is created as an empty file
        // under dir/db2 after its parent folders are made.
        for (String file : new String[] {DB2ImageDirPanelHelper.getDB2ImageRelativePath(proxy),
                DB2ImageDirPanelHelper.getDB2FixPackRelativePath(proxy)}) {
            Files.createDirectories(dir.resolve("db2/" + file).getParent());
            Files.write(dir.resolve("db2/" + file), new byte[0]);
        }
        return dir.resolve("db2").toString();
    }

    /** An Oracle home: the folders that make one, and no sqlplus, which cannot log in then. */
    static String oracleHome(Path dir) throws IOException {
        Files.createDirectories(dir.resolve("oracle/bin"));
        Files.createDirectories(dir.resolve("oracle/lib"));
        return dir.resolve("oracle").toString();
    }

    @Test
    void swingStepsShowTheirMessagesAndSetTheirVariables(@TempDir Path dir) throws Exception {
        String image = db2Image(dir);
        // start returns at once with a Future, so the test can press buttons and fill fields while
        // the run waits on each panel.
        Future<Integer> run = start("-i", "swing", "IS_ADMIN=true", "INSTALL_TYPE=advanced", "CREATE_DB=false",
                "CREATE_USER=false", "TADDM_TEMP_DIR=" + dir, P + "DatabaseTypePanel", P + "DB2InfoPanel",
                P + "DB2ZOSInfoPanel", P + "InstallDB2Panel", P + "DB2ImageDirPanel", P + "OracleJdbcDriverPanel",
                P + "OracleInfoPanel", P + "OracleSysUserInfoPanel");
        press("Accept");
        fill(DatabaseTypePanel.class, 0);
        press("Next");
        // The confirmation "px" does not match "pw", so the panel answers with the password
        // mismatch message for db2inst1.
        fill(DB2InfoPanel.class, "0.0.0.0", port, "", "cmdb", "db2inst1", "pw", "px", "archuser", "apw", "apw");
        press("Next");
        assertEquals(getMessage("PASSWORD_DONOT_MATCH_FOR_USER", "db2inst1"), answer("OK_BUTTON"));
        // Only the seventh field, the confirmation, is given again; the null entries are for
        // fields that stay as typed.
        fill(DB2InfoPanel.class, null, null, null, null, null, null, "pw");
        press("Next");
        assertTrue(answer("YES_BUTTON").startsWith(getMessage("DB_CONNECTION_FAILED")));
        assertTrue(answer("YES_BUTTON").contains("UserID: archuser"));
        // The z/OS panel meets three dialogs in turn: two failed connections and then the not-z/OS
        // message, each answered with Yes.
        fill(DB2ZOSInfoPanel.class, "0.0.0.0", port, null, "cmdb", "dbuser", "pw", "pw", "archuser", "apw", "apw");
        press("Next");
        assertTrue(answer("YES_BUTTON").startsWith(getMessage("DB_CONNECTION_FAILED")));
        assertTrue(answer("YES_BUTTON").startsWith(getMessage("DB_CONNECTION_FAILED")));
        assertTrue(answer("YES_BUTTON").startsWith(getMessage("NOT_DB2_ZOS")));
        // "dasusr123" is refused as a DAS user, and the next fill changes only that field, to
        // "dasusr1".
        fill(InstallDB2Panel.class, "cmdb", "dasusr123", "db2inst1", "pw", "pw", "archuser", "apw", "apw");
        press("Next");
        assertEquals(getMessage("INVALID_DB2_USER", "dasusr123"), answer("OK_BUTTON"));
        fill(InstallDB2Panel.class, null, "dasusr1");
        press("Next");
        // dir holds no image file, so the message names the expected file dir/<base image file
        // name> and the folder dir.
        fill(DB2ImageDirPanel.class, dir.toString());
        press("Next");
        String base = Path.of(DB2ImageDirPanelHelper.getDB2ImageRelativePath(new InstallerProxy())).getFileName().toString();
        assertEquals(getMessage("INVALID_DB2_IMAGE_DIR", dir + "/" + base, dir.toString()), answer("OK_BUTTON"));
        fill(DB2ImageDirPanel.class, image);
        press("Next");
        fill(OracleJdbcDriverPanel.class, dir + "/ojdbc.jar");
        press("Next");
        assertEquals(getMessage("FILE_NOT_FOUND", dir + "/ojdbc.jar"), answer("OK_BUTTON"));
        fill(OracleJdbcDriverPanel.class, ojdbc);
        press("Next");
        fill(OracleInfoPanel.class, "localhost", port, "orcl", "cmdbuser", "pw", "pw", "archuser", "apw", "apw");
        press("Next");
        assertTrue(answer("YES_BUTTON").startsWith(getMessage("DB_CONNECTION_FAILED")));
        assertTrue(answer("YES_BUTTON").startsWith(getMessage("DB_CONNECTION_FAILED")));
        // The Oracle home has bin and lib but no sqlplus, so the sys login fails with an empty
        // detail.
        fill(OracleSysUserInfoPanel.class, "sys", "spw", "spw", "sysdba", oracleHome(dir));
        press("Next");
        assertTrue(answer("YES_BUTTON").startsWith(getMessage("SYS_USER_LOGIN_FAILED", "")));
        // result waits for the run to end, and 0 means every panel was passed.
        assertEquals(0, result(run));
        // The Oracle panel was the last to set DB_TYPE, the host and the name, so its values (type
        // 1, localhost, orcl) are the ones that remain.
        assertEquals("1 localhost orcl", variable("DB_TYPE") + " " + variable("DB_HOST_NAME") + " " + variable("DB_NAME"));
        // DB2_DAS_HOME is /home/ followed by the DAS user name: "dasusr1" gives /home/dasusr1.
        assertEquals("dasusr1 pw /home/dasusr1", variable("DAS_USERNAME") + " " + variable("DAS_PASSWORD") + " "
                + variable("DB2_DAS_HOME"));
        assertTrue(variable("DB2_INSTALL_FP_IMAGE_FULL_PATH").startsWith(image));
        assertEquals(ojdbc, variable("ORACLE_JDBC_DRIVER_PATH"));
        assertEquals("sys " + dir + "/oracle", variable("SYS_USER") + " " + variable("ORACLE_HOME"));
    }

    @Test
    void consoleStepsShowTheirMessagesAndSetTheirVariables(@TempDir Path dir) throws Exception {
        String image = db2Image(dir);
        // The steps read the input string line by line, in the order of the step arguments, and
        // each empty line accepts a default or moves on.
        InstallerRun r = run("\n\n1\n" + "2\n\n"
                + "0.0.0.0\n" + port + "\n\ncmdb\ndb2inst1\npw\npw\narchuser\napw\napw\n2\n3\n\n"
                + "0.0.0.0\n" + port + "\ncmdb\ndbuser\npw\npw\n3\narchuser\napw\napw\n3\n\n"
                + "cmdb\ndasusr123\n1\ndasusr1\ndb2inst1\npw\npw\narchuser\napw\napw\n\n"
                + dir + "\n1\n" + image + "\n\n"
                + ojdbc + "\n\n"
                + "localhost\n" + port + "\norcl\ncmdbuser\npw\npw\narchuser\napw\napw\n2\n3\n\n"
                + "sys\nspw\nspw\nsysdba\n" + oracleHome(dir) + "\n3\n\n",
                "-i", "console", "IS_ADMIN=true", "TADDM_TEMP_DIR=" + dir, P + "DatabaseTypeConsole",
                P + "DB2InfoConsole", P + "DB2ZOSInfoConsole", P + "InstallDB2Console", P + "DB2ImageDirConsole",
                P + "OracleJdbcDriverConsole", P + "OracleInfoConsole", P + "OracleSysUserInfoConsole");
        assertEquals(0, r.code, r.output);
        // Runs of whitespace are collapsed to one space, so a message split over console lines
        // still matches.
        String shown = r.output.replaceAll("\\s+", " ");
        assertTrue(shown.contains("UserID: db2inst1"), r.output);
        assertTrue(shown.contains("UserID: dbuser"), r.output);
        assertTrue(shown.contains(getMessage("INVALID_DB2_USER", "dasusr123")), r.output);
        // The shown Oracle URL is built from the typed host, port and name: localhost, the
        // listener port and orcl.
        assertTrue(shown.contains("jdbc:oracle:thin:@localhost:" + port + ":orcl UserID: cmdbuser"), r.output);
        assertTrue(shown.contains(getMessage("SYS_USER_LOGIN_FAILED", "")), r.output);
        assertEquals("1 localhost FALSE", variable("DB_TYPE") + " " + variable("DB_HOST_NAME") + " " + variable("CREATE_USER"));
        assertEquals("dasusr1 /home/dasusr1", variable("DAS_USERNAME") + " " + variable("DB2_DAS_HOME"));
        assertTrue(variable("DB2_INSTALL_IMAGE_FULL_PATH").startsWith(image));
        assertEquals("sys " + dir + "/oracle", variable("SYS_USER") + " " + variable("ORACLE_HOME"));
    }

    @Test
    void silentRunsReachTheirDatabaseAnswer(@TempDir Path dir) throws Exception {
        String[] common = {"-i", "silent", "LICENSE_ACCEPTED=true", "TADDM_TEMP_DIR=" + dir, "RUN_AS_USER=root",
            "USER_INSTALL_DIR=" + dir + "/cmdb", "DB_NAME=cmdb", "DB_USER=db2inst1", "DB_PASSWORD=pw", "ARCHIVE_USER=archuser",
            "ARCHIVE_PASSWORD=apw", "DB_PORT=" + port, "CREATE_DB=false", "CREATE_USER=false"};
        String action = "com.ibm.cdb.install.ia.actions.ValidateResponseFileAction";
        // A simple install with INSTALL_DB2=true and an image from db2Image passes the check with
        // exit code 0.
        assertEquals(0, run("", and(common, "INSTALL_TYPE=simple", "INSTALL_DB2=true", "ARCHIVE_USER=",
                "DB2_INSTALL_IMAGE_DIR=" + db2Image(dir), action)).code);
        // DAS_PASSWORD ends up as "pw", the same as DB_PASSWORD, although no DAS password was
        // given.
        assertEquals("2 archuser pw", variable("DB_TYPE") + " " + variable("ARCHIVE_USER") + " " + variable("DAS_PASSWORD"));
        for (String database : new String[] {"2", "3", "1"}) {
            // A separate log file for each type keeps one pass's messages from matching in the
            // next pass.
            Path log = dir.resolve(database + ".log");
            int code = run("", and(common, "IA_GENERIC_LOGGER_FILE=" + log, "INSTALL_TYPE=advanced", "DB_TYPE=" + database,
                    "DB_HOST_NAME=" + (database.equals("1") ? "localhost" : "0.0.0.0"), "ORACLE_JDBC_DRIVER_PATH=" + ojdbc,
                    action)).code;
            // a silent Oracle install records the failed login and goes on
            assertEquals(database.equals("1") ? 0 : 1111, code, database);
            assertTrue(Files.readString(log).contains(database.equals("1") ? "Oracle connection test failed"
                    : getMessage("DB_CONNECTION_FAILED")), database);
        }
    }
}
