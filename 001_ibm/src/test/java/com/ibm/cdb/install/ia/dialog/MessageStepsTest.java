/*
 * Drives the installer through the message, disk-space, summary, process and server-stop steps,
 * once in console mode and once in swing mode, and checks the texts they show against the message
 * catalog. Both tests build their argument lists with args, which puts the mode and the temporary
 * directory first, the shared VALUES next and the step classes last. The console test reads the
 * whole run output after the run ends, flattened by flat. The swing test reads each panel's editor
 * text while the run is still going, pressing Next between panels.
 */
package com.ibm.cdb.install.ia.dialog;

import static com.ibm.cdb.install.ia.InstallerRun.press;
import static com.ibm.cdb.install.ia.InstallerRun.result;
import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.start;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.dialog.UserRegistryStepsTest.P;
import static com.ibm.cdb.install.ia.log.MessageCatalog.getMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Future;
import javax.swing.JEditorPane;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The message panels, the disk-space warning, the summaries, the running processes and the server stop. */
class MessageStepsTest {
    /**
     * Variables handed to every run: the message keys and argument feed the text panels, both disk
     * sizes reappear in the warning texts checked later, and the DB2, federation-server, TNPFA and
     * drop-database settings fill the summaries.
     */
    static final String[] VALUES = {"MESSAGE_TITLE_KEY=PREINSTALL_SUMMARY", "MESSAGE_CONTENT_KEY=INSTALL_DIRECTORY_LABEL",
        "MESSAGE_ARGS=USER_INSTALL_DIR", "REQUIRED_DISK_SPACE_MB=900", "AVAILABLE_DISK_SPACE_MB=20", "SERVER_TYPE=1",
        "INSTALL_DB2=true", "DB2_INSTALL_DIR=/opt/db2", "INSTALL_FED_SERVER=true", "INSTALL_TNPFA=true", "DROP_DB2_DB=true", "DB_NAME_TO_DROP=cmdb"};

    /**
     * Collapses each whitespace run to one space, so wrapped console lines and multi-line messages
     * compare equal; for example "a\n  b" becomes "a b".
     */
    static String flat(String text) {
        return text.replaceAll("\\s+", " ");
    }

    static String[] args(String mode, Path dir, String... steps) {
        // Four fixed slots plus VALUES plus the steps: with twelve VALUES and seven steps the
        // array holds 23 strings.
        String[] a = new String[VALUES.length + steps.length + 4];
        a[0] = "-i";
        a[1] = mode;
        a[2] = "USER_INSTALL_DIR=" + dir;
        a[3] = "TADDM_TEMP_DIR=" + dir;
        // VALUES start at index 4, right after the two directory assignments, and the step classes
        // are copied in behind them, so the step names come last.
        System.arraycopy(VALUES, 0, a, 4, VALUES.length);
        System.arraycopy(steps, 0, a, 4 + VALUES.length, steps.length);
        return a;
    }

    @Test
    void consoleStepsShowTheirTextsAndStopTheServer(@TempDir Path dir) throws Exception {
        // The stop step gets an executable shell script at dist/bin/control under the install
        // directory; the script writes the arguments it receives into a file named stopped beside
        // itself, which the test reads back at the end.
        File control = dir.resolve("dist/bin/control").toFile();
        control.getParentFile().mkdirs();
        Files.writeString(control.toPath(), "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/stopped\"\n");
        control.setExecutable(true);
        String[] a = args("console", dir, P + "ConsoleDrawTextPanel", P + "DiskSpaceWarningConsole",
                P + "PreInstallTADDMSummaryConsole", P + "PreUninstallTADDMSummaryConsole", P + "StopTADDMServerConsole",
                P + "DisplayConsoleMsgAction", P + "DisplayJavaProcessConsole");
        // Three more slots are appended after the steps for the admin flag, the variable the
        // message action prints and the running process.
        a = java.util.Arrays.copyOf(a, a.length + 3);
        a[a.length - 3] = "IS_ADMIN=false";
        a[a.length - 2] = "DisplayConsoleMsgAction.VARIABLE=DB_NAME_TO_DROP";
        a[a.length - 1] = "ACTIVE_PROCESS=java 4711";
        // The keyboard answers are fed in order to the prompts of the seven console steps.
        InstallerRun r = run("\n\n1\n" + "\n\n\n\n" + "\n\n" + "1\n\n4\n1\n", a);
        String out = flat(r.output);
        // The run is expected to end with code 4, not 0; the output is attached to each assertion
        // so a failure shows the whole session.
        assertEquals(4, r.code, r.output);
        String dirLine = flat(getMessage("INSTALL_DIRECTORY_LABEL", dir.toString()));
        assertTrue(out.contains(flat(getMessage("REQUIRED_DISK_SPACE_LABEL", "900"))), r.output);
        // indexOf falling before lastIndexOf proves the directory line shows up at least twice.
        assertTrue(out.indexOf(dirLine) < out.lastIndexOf(dirLine), r.output);
        // The pre-install summary heading must be followed on the next line by a row of = exactly
        // as long as the heading.
        String summary = getMessage("PREINSTALL_SUMMARY") + "\n" + "=".repeat(getMessage("PREINSTALL_SUMMARY").length());
        assertTrue(r.output.contains(summary), r.output);
        // /opt/aurora is not among the given variables, so the summary supplies that directory
        // itself.
        String tnpfa = "- " + getMessage("INSTALL_TNPFA_SUMMARY", "/opt/aurora");
        // Only a 30-character prefix is matched against the unflattened output, so the check holds
        // whatever happens later in that line, while the leading newline proves the item starts a
        // line.
        assertTrue(r.output.contains("\n" + tnpfa.substring(0, Math.min(30, tnpfa.length()))), r.output);
        // Equal first and last positions mean the TNPFA item is not repeated, even though two
        // summary steps run.
        assertEquals(out.indexOf(flat(tnpfa)), out.lastIndexOf(flat(tnpfa)), r.output);
        assertTrue(out.contains(flat(getMessage("DROP_DB2_DATABASE", "cmdb"))), r.output);
        // Here the heading and its = row are compared after flattening, so the line break between
        // them has become one space.
        assertTrue(out.contains(getMessage("PREUNINSTALL_SUMMARY") + " " + "=".repeat(getMessage("PREUNINSTALL_SUMMARY").length())), r.output);
        // No variable substitution may leave the literal text null anywhere in the output.
        assertFalse(r.output.contains("null"), r.output);
        // The file holds what the script received, so the stop step called control with the single
        // argument stop.
        assertEquals("stop", Files.readString(dir.resolve("dist/bin/stopped")).trim());
        // The message action prints the value of the variable named by
        // DisplayConsoleMsgAction.VARIABLE, here cmdb, on its own line after a line ending in a
        // colon.
        assertTrue(r.output.contains(":\ncmdb\n"), r.output);
        assertTrue(out.contains(flat(getMessage("CANNOT_UPGRADE_WITH_ACTIVE_PROCESS", "java 4711"))), r.output);
        assertTrue(out.contains(flat(getMessage("CONSOLE_OPTION_DISABLED_WARNING"))), r.output);
    }

    /**
     * Waits for the panel through Screen.panel, takes the first JEditorPane inside it and returns
     * its whole document text, flattened.
     */
    static String shown(Class<?> panel) throws Exception {
        JEditorPane pane = (JEditorPane) Screen.find(Screen.panel(panel), JEditorPane.class);
        return flat(pane.getDocument().getText(0, pane.getDocument().getLength()));
    }

    @Test
    void swingStepsShowTheirTexts(@TempDir Path dir) throws Exception {
        // start returns at once with the run's future exit code, so the test can drive the panels
        // while the installer is running.
        Future<Integer> run = start(args("swing", dir, P + "GuiDrawTextPanel", P + "GuiDrawHtmlPanel",
                P + "DiskSpaceWarningPanel", P + "PreInstallTADDMSummaryPanel", P + "PreUninstallTADDMSummaryPanel",
                P + "DisplayJavaProcessPanel"));
        // The first screen is closed with Accept before the listed panels are checked.
        press("Accept");
        String dirLine = flat(getMessage("INSTALL_DIRECTORY_LABEL", dir.toString()));
        // The plain-text panel, and after it the HTML panel, must each show exactly the directory
        // line once trimmed.
        assertEquals(dirLine, shown(GuiDrawTextPanel.class).trim());
        press("Next");
        assertEquals(dirLine, shown(GuiDrawHtmlPanel.class).trim());
        press("Next");
        assertTrue(shown(DiskSpaceWarningPanel.class).contains(flat(getMessage("AVAILABLE_DISK_SPACE_LABEL", "20"))));
        press("Next");
        String summary = shown(PreInstallTADDMSummaryPanel.class);
        assertTrue(summary.contains(flat(getMessage("INSTALL_DB2_SUMMARY_MSG", "/opt/db2"))), summary);
        // The federation-server directory is expected as the install directory plus a wsii
        // subdirectory.
        assertTrue(summary.contains(flat(getMessage("INSTALL_FED_SERVER_TO_DIR ", dir + File.separator + "wsii"))), summary);
        press("Next");
        assertTrue(shown(PreUninstallTADDMSummaryPanel.class).contains(flat(getMessage("DROP_DB2_DATABASE", "cmdb"))));
        press("Next");
        // The process panel is only waited for; its text is not checked.
        Screen.panel(DisplayJavaProcessPanel.class);
        press("Next");
        assertEquals(0, result(run));
        // ACTIVE_PROCESS was never given in this run, and the variable then reads as the text
        // null.
        assertEquals("null", variable("ACTIVE_PROCESS"));
    }
}
