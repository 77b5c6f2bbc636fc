/*
 * Runs CheckInstall's main in its own JVM against a server home built by JavaRun.collationHome and
 * a PostgreSQL server on loopback, then checks the report lines, the summary and the exit code.
 * line and summary rebuild the exact report text from MessageCatalog keys, so a change in padding
 * or keys breaks the matches. One test uses a complete home, and the others break one thing at a
 * time to show which status each fault yields.
 */
package com.ibm.cdb.install.ia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.log.MessageCatalog;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** tools.CheckInstall against the PostgreSQL server on loopback. */
class CheckInstallTest {

    /**
     * A fresh folder for each test, so each home is built from scratch.
     */
    @TempDir
    Path installDir;

    /** A report line as CheckInstall writes it: the object padded to 70 columns, then the status. */
    private static String line(Object object, String statusKey) {
        // %-70s left-justifies and pads to 70 columns without cutting longer text. For example,
        // "taddm" becomes taddm followed by 65 spaces, then the status text.
        return String.format("%-70s", object) + MessageCatalog.getMessage(statusKey);
    }

    private static String summary(String resultKey) {
        return MessageCatalog.getMessage("HC_VALIDATION_SUMMARY") + " " + MessageCatalog.getMessage(resultKey);
    }

    @Test
    void passesAnInstallWhoseFoldersUserAndDatabasesAreThere() throws Exception {
        // The settings use the real driver and the current user name as the Unix user.
        Path home = JavaRun.collationHome(installDir, JavaRun.postgresSettings("org.postgresql.Driver"));

        JavaRun run = JavaRun.run(home, CheckInstall.class);

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains(line(home.resolve("deploy-tomcat"), "HC_OK_STATUS")), run.output);
        assertTrue(run.output.contains(line(System.getProperty("user.name"), "HC_OK_STATUS")), run.output);
        // A database is reported as its user, a space, then its URL.
        assertTrue(run.output.contains(line("taddm jdbc:postgresql://127.0.0.1:5432/taddm", "HC_OK_STATUS")), run.output);
        assertTrue(run.output.contains(line("taddmarch jdbc:postgresql://127.0.0.1:5432/taddmarch", "HC_OK_STATUS")), run.output);
        assertTrue(run.output.contains(summary("PASSED")), run.output);
    }

    @Test
    void reportsEachFailedCheck() throws Exception {
        // Three faults in one file: an unknown driver class, a wrong archive password, and the
        // unixuser line blanked out.
        Path home = JavaRun.collationHome(installDir, JavaRun.postgresSettings("org.postgresql.Driver")
                .replaceFirst("db.driver=.*", "db.driver=org.example.NoSuchDriver")
                .replace("archive.password=taddmarch", "archive.password=wrong")
                .replaceFirst("unixuser=.*", ""));
        // collationHome creates the folder empty, so Files.delete can remove it.
        Files.delete(home.resolve("deploy-tomcat"));

        JavaRun run = JavaRun.run(home, CheckInstall.class);

        // Any failed check makes the exit code 1.
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains(line(home.resolve("deploy-tomcat"), "HC_NO_DIR_STATUS")), run.output);
        assertTrue(run.output.contains(line("com.collation.unixuser", "HC_PROPERTY_NOT_EXTRACTED_STATUS")), run.output);
        assertTrue(run.output.contains(line("org.example.NoSuchDriver", "HC_NO_JDBC_DRIVER_STATUS")), run.output);
        assertTrue(run.output.contains(line("taddmarch jdbc:postgresql://127.0.0.1:5432/taddmarch", "HC_CONNECTION_FAILED_STATUS")), run.output);
        // the archive database is on this machine, so its user is looked up too: no such account here
        assertTrue(run.output.contains(line("taddmarch", "HC_NO_USER_STATUS")), run.output);
        assertTrue(run.output.contains(summary("FAILED")), run.output);

        // A separate home with no properties file fails on the file itself and exits 1.
        Path noSettings = JavaRun.collationHome(installDir.resolve("other"), null);
        run = JavaRun.run(noSettings, CheckInstall.class);
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains(line(noSettings.resolve("etc/collation.properties"), "HC_NO_FILE_STATUS")), run.output);
    }

    @Test
    void failsADatabaseUrlTheDriverDoesNotTake() throws Exception {
        // Only the archive URL's scheme changes; the primary database still connects, but the
        // archive connection fails.
        Path home = JavaRun.collationHome(installDir, JavaRun.postgresSettings("org.postgresql.Driver")
                .replace("archive.url=jdbc:postgresql:", "archive.url=jdbc:db2:"));

        JavaRun run = JavaRun.run(home, CheckInstall.class);

        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains(line("taddmarch jdbc:db2://127.0.0.1:5432/taddmarch", "HC_CONNECTION_FAILED_STATUS")), run.output);
        assertTrue(run.output.contains(summary("FAILED")), run.output);
    }
}
