/*
 * Runs the installer with the ACTION class in silent, console and swing modes, and checks that it
 * reaches that action only once the licence is accepted. A run that stops at the licence leaves
 * the CURRENT_USERID variable empty, and a run that goes on sets it to the user.name system
 * property. Console runs take their answers as a single input string of lines. Swing runs start in
 * the background, get a button press and are then awaited for their exit code. The last test also
 * drives a destination panel and checks that its answer lands both in the variable and in the
 * response file given by -r.
 */
package com.ibm.lex.lap.ia;

import static com.ibm.cdb.install.ia.InstallerRun.press;
import static com.ibm.cdb.install.ia.InstallerRun.result;
import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.start;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Future;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence step that every installer run begins with, in each mode. */
class LicenceStepTest {
    /**
     * The class name is always passed as the last argument, after the mode options and any
     * NAME=value settings, and is never asserted on directly, only through CURRENT_USERID.
     */
    static final String ACTION = "com.ibm.cdb.install.ia.actions.GetCurrentUserIDAction";

    @Test
    void silentRunNeedsLicenceAccepted() {
        // Without LICENSE_ACCEPTED=true a silent run exits with code 1 and the action does not
        // run, while the same run with it exits with 0.
        assertEquals(1, run("", "-i", "silent", ACTION).code);
        assertEquals("", variable("CURRENT_USERID"));
        assertEquals(0, run("", "-i", "silent", "LICENSE_ACCEPTED=true", ACTION).code);
        assertEquals(System.getProperty("user.name"), variable("CURRENT_USERID"));
    }

    @Test
    void consoleDeclineEndsTheRunAndAcceptGoesOn() {
        // The declined console run's exit code is not checked, only that the licence text was
        // shown and that the variable stayed empty.
        InstallerRun declined = run("2\n2\n", "-i", "console", ACTION);
        assertTrue(declined.output.contains("LICENSE AGREEMENT"), declined.output);
        assertEquals("", variable("CURRENT_USERID"));
        assertEquals(0, run("\n\n1\n", "-i", "console", ACTION).code);
        assertEquals(System.getProperty("user.name"), variable("CURRENT_USERID"));
    }

    @Test
    void swingDeclineEndsTheRunAndAcceptGoesOn() throws Exception {
        // Unlike the silent case, declining in swing mode still ends with exit code 0, so only the
        // variable tells a declined run from an accepted one.
        Future<Integer> declined = start("-i", "swing", ACTION);
        press("Decline");
        assertEquals(0, result(declined));
        assertEquals("", variable("CURRENT_USERID"));
        Future<Integer> accepted = start("-i", "swing", ACTION);
        press("Accept");
        assertEquals(0, result(accepted));
        assertEquals(System.getProperty("user.name"), variable("CURRENT_USERID"));
    }

    @Test
    void consoleRunGoesThroughAPanelAndRecordsItsAnswer(@TempDir Path dir) throws Exception {
        Path record = dir.resolve("record.rsp");
        // The input adds the install directory and a final empty line after the licence answers,
        // and TADDM_TEMP_DIR points the run at the temporary directory.
        InstallerRun r = run("\n\n1\n" + dir + "/cmdb\n\n", "-i", "console", "-r", record.toString(),
                "TADDM_TEMP_DIR=" + dir, "com.ibm.cdb.install.ia.dialog.DestinationConsole");
        assertEquals(0, r.code, r.output);
        assertEquals(dir + "/cmdb", variable("USER_INSTALL_DIR"));
        assertTrue(Files.readAllLines(record).contains("USER_INSTALL_DIR=" + dir + "/cmdb"));
    }
}
