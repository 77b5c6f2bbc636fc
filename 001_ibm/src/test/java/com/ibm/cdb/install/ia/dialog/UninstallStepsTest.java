/*
 * Drives the uninstall steps for the database, TNPFA and file deletion through the installer
 * launcher in console, swing and silent modes, then reads back the installer variables each step
 * sets. args builds every launcher command line: the mode switch, then the fixed STATE
 * assignments, then the step classes to run in order. Console runs get all their answers up front
 * as one newline-separated string. Swing runs start in the background, are driven with press and
 * Screen.fill, and are then awaited for their exit code. The response-file checks reuse
 * UserRegistryStepsTest.responseFileError.
 */
package com.ibm.cdb.install.ia.dialog;

import static com.ibm.cdb.install.ia.InstallerRun.press;
import static com.ibm.cdb.install.ia.InstallerRun.result;
import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.start;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.dialog.UserRegistryStepsTest.P;
import static com.ibm.cdb.install.ia.dialog.UserRegistryStepsTest.responseFileError;
import static com.ibm.cdb.install.ia.log.MessageCatalog.getMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import java.util.concurrent.Future;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

/** Dropping the database and removing DB2, removing TNPFA, deleting the files. */
class UninstallStepsTest {
    /**
     * Installer variables passed as name=value before the steps, giving every run the same
     * starting install; TADDM_TEMP_DIR takes the JVM's temp directory so it exists on any machine.
     */
    static final String[] STATE = {"DB_TYPE=2", "CREATE_DB=true", "DB2_IS_INSTALLED=true", "INSTALL_DB2=true",
        "DB_NAME_TO_DROP=cmdb", "DB_USER=nosuchdb2user", "IS_ADMIN=true", "DISPLAY_TNPFA=true", "USER_INSTALL_DIR=/opt/cmdb",
        "TADDM_TEMP_DIR=" + System.getProperty("java.io.tmpdir")};

    /**
     * The array holds two slots for the mode switch, then STATE, then the steps. With STATE's ten
     * entries and three steps, that is 2 + 10 + 3 = 15 entries.
     */
    static String[] args(String mode, String... steps) {
        String[] a = new String[2 + STATE.length + steps.length];
        a[0] = "-i";
        a[1] = mode;
        System.arraycopy(STATE, 0, a, 2, STATE.length);
        System.arraycopy(steps, 0, a, 2 + STATE.length, steps.length);
        return a;
    }

    @Test
    void consoleStepsSetTheirVariables() {
        // The steps read the answers strictly in order, one per prompt, so a step that gains or
        // loses a prompt shifts every later answer. The leading "\n\n1\n" is the same prefix the
        // other console runs send before their first step.
        InstallerRun r = run("\n\n1\n" + "1\n2\n\n" + "1\n\n" + "2\n\n",
                args("console", P + "UninstallDB2Console", P + "UninstallFeaturesConsole", P + "PromptFilesDeletionConsole"));
        assertEquals(0, r.code, r.output);
        // Runs of whitespace are collapsed so the label still matches when the console wraps or
        // pads it across lines.
        assertTrue(r.output.replaceAll("\\s+", " ").contains(getMessage("FILE_DELETION_LABEL", "/opt/cmdb")), r.output);
        // The four values are joined into one string, so their exact case counts: the console
        // steps write TRUE/FALSE, while REMOVE_ALL_FILES is written as false.
        assertEquals("TRUE FALSE TRUE false", variable("DROP_DB2_DB") + " " + variable("UNINSTALL_DB2") + " "
                + variable("UNINSTALL_TNPFA") + " " + variable("REMOVE_ALL_FILES"));
    }

    @Test
    void swingStepsSetTheirVariables() throws Exception {
        Future<Integer> run = start(args("swing", P + "UninstallDB2Panel", P + "UninstallFeaturesPanel",
                P + "PromptFilesDeletionPanel"));
        press("Accept");
        Screen.fill(UninstallDB2Panel.class, false, true);
        press("Next");
        Screen.fill(UninstallFeaturesPanel.class, true);
        press("Next");
        Screen.fill(PromptFilesDeletionPanel.class, 1);
        press("Next");
        // result blocks until the background run ends and returns its exit code.
        assertEquals(0, result(run));
        assertEquals("false true true false", variable("DROP_DB2_DB") + " " + variable("UNINSTALL_DB2") + " "
                + variable("UNINSTALL_TNPFA") + " " + variable("REMOVE_ALL_FILES"));
    }

    @Test
    void silentUninstallTakesTheDefaults() {
        // Only UNINSTALL_DB2 is given. Its value is kept as written ("TRUE"), and the other three
        // variables fall back to their defaults.
        assertEquals(0, run("", "-u", "-i", "silent", "LICENSE_ACCEPTED=true", "UNINSTALL_DB2=TRUE",
                "com.ibm.cdb.install.ia.actions.ValidateResponseFileAction").code);
        assertEquals("false TRUE false false", variable("DROP_DB2_DB") + " " + variable("UNINSTALL_DB2") + " "
                + variable("UNINSTALL_TNPFA") + " " + variable("REMOVE_ALL_FILES"));
    }

    @Test
    void uninstallResponseFileValuesAreTrueOrFalse() {
        // Each case pairs a variable with a value that is neither true nor false.
        String[][] cases = {{"REMOVE_ALL_FILES", "yes"}, {"DROP_DB2_DB", "1"}, {"UNINSTALL_DB2", "y"}, {"UNINSTALL_TNPFA", "no"}};
        for (String[] c : cases) {
            // DROP_DB2_DB and UNINSTALL_DB2 both go to UninstallDB2PanelValidator; each of the
            // other two variables has its own validator.
            Function<Object, AbstractValidator> v = c[0].equals("REMOVE_ALL_FILES") ? p -> new PromptFilesDeletionValidator(p, new String[0])
                    : c[0].equals("UNINSTALL_TNPFA") ? p -> new UninstallFeaturesValidator(p, new String[0])
                    : p -> new UninstallDB2PanelValidator(p, new String[0]);
            // "False" in mixed case passes, so the check ignores case.
            assertNull(responseFileError(v, c[0] + "=False"));
            assertEquals(getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {c[0], c[1], "true, false"}),
                    responseFileError(v, c[0] + "=" + c[1]));
        }
    }
}
