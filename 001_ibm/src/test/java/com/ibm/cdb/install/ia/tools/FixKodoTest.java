/*
 * Runs FixKodo in its own JVM with a SQL script and checks the script's effect in the loopback
 * PostgreSQL databases. procFile writes two blocks separated by "/" lines: the first creates a
 * procedure that makes the table corrected, the second calls it. corrected connects with the
 * database name as user and password, optionally drops the table, and reports whether the table
 * exists. Runs that should fail stop at driver selection, at a missing script, or at a refused
 * connection.
 */
package com.ibm.cdb.install.ia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * tools.FixKodo. Its DB2 and Oracle servers can't run here: the procedure pass runs on PostgreSQL
 * through its Oracle branch, and the rest stops before any connection.
 */
class FixKodoTest {

    /** PostgreSQL's driver under a name that holds "Oracle", so FixKodo takes its Oracle branch. */
    public static class OracleBranchOnPostgres extends org.postgresql.Driver {
    }

    private static final String DRIVER = OracleBranchOnPostgres.class.getName();

    @TempDir
    Path dir;

    private Path procFile() throws Exception {
        // The procedure body uses dollar quoting. IF NOT EXISTS lets the call run for both
        // databases and on repeated test runs.
        return Files.writeString(dir.resolve("correct.sql"),
                "CREATE OR REPLACE PROCEDURE correct() LANGUAGE SQL AS $$ CREATE TABLE IF NOT EXISTS corrected (id int) $$\n"
                        + "/\nCALL correct()\n/\n");
    }

    private static boolean corrected(String user, boolean drop) throws Exception {
        // The user, password and database name are the same string, matching the logins in
        // JavaRun.postgresSettings.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + user, user, user)) {
            if (drop) {
                c.createStatement().execute("DROP TABLE IF EXISTS corrected");
            }
            // to_regclass yields null for a missing table, so the query is true only when the
            // table exists.
            ResultSet rs = c.createStatement().executeQuery("SELECT to_regclass('public.corrected') IS NOT NULL");
            rs.next();
            return rs.getBoolean(1);
        }
    }

    @Test
    void runsTheProcedureForThePrimaryAndThenTheArchiveDatabase() throws Exception {
        // Dropping the table first means a table left by an earlier run can't make this test pass.
        corrected("taddm", true);
        corrected("taddmarch", true);
        Path home = JavaRun.collationHome(dir, JavaRun.postgresSettings(DRIVER));

        // The first script doesn't exist, yet the run exits 0, so this path reads only the second
        // script.
        JavaRun run = JavaRun.run(home, FixKodo.class, "missing-db2.sql", procFile().toString());

        assertEquals(0, run.exitCode, run.output);
        assertTrue(corrected("taddm", false), run.output);
        assertTrue(corrected("taddmarch", false), run.output);
    }

    @Test
    void failsWithoutADatabaseItCanWorkOn() throws Exception {
        String proc = procFile().toString();
        Path home = JavaRun.collationHome(dir.resolve("pg"), JavaRun.postgresSettings("org.postgresql.Driver"));
        // With the plain driver name, FixKodo has no branch to take and exits 1.
        JavaRun run = JavaRun.run(home, FixKodo.class, proc, proc);
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains("Unknown JDBC Driver org.postgresql.Driver"), run.output);

        home = JavaRun.collationHome(dir.resolve("db2"), JavaRun.postgresSettings("com.ibm.db2.jcc.DB2Driver"));
        // The DB2 driver name takes the DB2 path, which stops at the missing first script.
        run = JavaRun.run(home, FixKodo.class, "missing-db2.sql", proc);
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains("missing-db2.sql not found"), run.output);

        int closedPort;
        // Binding to port 0 and closing at once leaves a port with no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        home = JavaRun.collationHome(dir.resolve("refused"),
                JavaRun.postgresSettings(DRIVER).replace("5432/taddm\n", closedPort + "/taddm\n"));
        run = JavaRun.run(home, FixKodo.class, "missing-db2.sql", proc);
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains("Failed to fix kodo."), run.output);
    }
}
