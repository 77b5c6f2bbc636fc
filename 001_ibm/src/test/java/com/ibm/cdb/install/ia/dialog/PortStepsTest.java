/*
 * Checks the nine server ports and the five enterprise ports in swing, console and silent mode.
 * Each interactive test draws fourteen free ports, indexed the same way in both tests, and holds
 * one more socket open as a port in use. It then feeds bad values one at a time: an empty,
 * duplicate, out-of-range, busy or non-numeric port, each followed by a good one. The silent test
 * runs the response-file validation action twice and tells the runs apart by the log each one
 * writes.
 */
package com.ibm.cdb.install.ia.dialog;

import static com.ibm.cdb.install.ia.InstallerRun.press;
import static com.ibm.cdb.install.ia.InstallerRun.result;
import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.start;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.dialog.DatabaseStepsTest.and;
import static com.ibm.cdb.install.ia.dialog.OptionalServerStepsTest.freePort;
import static com.ibm.cdb.install.ia.dialog.Screen.answer;
import static com.ibm.cdb.install.ia.dialog.Screen.fill;
import static com.ibm.cdb.install.ia.dialog.UserRegistryStepsTest.P;
import static com.ibm.cdb.install.ia.log.MessageCatalog.getMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Future;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Steps c: the server ports and the enterprise server ports, in swing, console and silent mode. */
class PortStepsTest {
    /** Free ports: nine server ports, then five enterprise ports. */
    static String[] freePorts() throws Exception {
        // Indexes 0 to 8 go to the server panel's fields in order, and 9 to 13 go to the
        // enterprise panel's.
        String[] ports = new String[14];
        for (int i = 0; i < ports.length; i++) {
            ports[i] = freePort();
        }
        return ports;
    }

    @Test
    void swingStepsShowTheirMessagesAndSetTheirVariables(@TempDir Path dir) throws Exception {
        String[] p = freePorts();
        try (ServerSocket used = new ServerSocket(0)) {
            Future<Integer> run = start("-i", "swing", "TADDM_TEMP_DIR=" + dir, P + "ServerPortsPanel",
                    P + "EnterpriseServerPortsPanel");
            press("Accept");
            // The second field, the web server SSL port, is left empty to raise its required-value
            // error.
            fill(ServerPortsPanel.class, p[0], "", p[2], p[3], p[4], p[5], p[6], p[7], p[8]);
            press("Next");
            assertEquals(getMessage("WEB_SERVER_SSL_PORT_REQUIRED"), answer("OK_BUTTON"));
            // null keeps the first field, and the second field gets the first field's value, so
            // the two collide.
            fill(ServerPortsPanel.class, null, p[0]);
            press("Next");
            assertEquals(getMessage("DUPLICATE_PORTS"), answer("OK_BUTTON"));
            // 80 lies below 1024, the lower bound of the accepted range 1024 to 65535.
            fill(ServerPortsPanel.class, null, "80");
            press("Next");
            assertEquals(getMessage("INVALID_PORT_RANGE", new Object[] {"80", "1024", "65535"}), answer("OK_BUTTON"));
            fill(ServerPortsPanel.class, null, String.valueOf(used.getLocalPort()));
            press("Next");
            assertEquals(getMessage("PORT_IN_USE", String.valueOf(used.getLocalPort())), answer("OK_BUTTON"));
            // p[1] clears the last error, so Next moves on to the enterprise panel.
            fill(ServerPortsPanel.class, null, p[1]);
            press("Next");
            // The second enterprise field, the topology manager port, gets the non-numeric x.
            fill(EnterpriseServerPortsPanel.class, p[9], "x", p[11], p[12], p[13]);
            press("Next");
            assertEquals(getMessage("INVALID_ENT_TOPOLOGY_MGR_PORT", "x"), answer("OK_BUTTON"));
            // p[7] is already used by a server-panel field, so duplicates are checked across both
            // panels, not only within one.
            fill(EnterpriseServerPortsPanel.class, null, p[7]);
            press("Next");
            assertEquals(getMessage("DUPLICATE_PORTS"), answer("OK_BUTTON"));
            fill(EnterpriseServerPortsPanel.class, null, p[10]);
            press("Next");
            assertEquals(0, result(run));
        }
        // The second server field set WEB_SERVER_SSL_PORT and the ninth set GUI_SERVER_SSL_PORT.
        assertEquals(p[1] + " " + p[8], variable("WEB_SERVER_SSL_PORT") + " " + variable("GUI_SERVER_SSL_PORT"));
        // The second enterprise field became the topology manager port and the fifth the report
        // server port.
        assertEquals(p[10] + " " + p[13], variable("ENT_TOPOLOGY_MGR_PORT") + " " + variable("ENT_REPORT_SERVER_PORT"));
    }

    @Test
    void consoleStepsShowTheirMessagesAndSetTheirVariables(@TempDir Path dir) throws Exception {
        String[] p = freePorts();
        try (ServerSocket used = new ServerSocket(0)) {
            // Traced: the second answer p[0] repeats the first, and the error is followed by 1 and
            // the retry p[1]. The fourth answer 99999 and then the held port both fail and are
            // retried the same way until p[3]. p[4] to p[8] fill the rest, and the enterprise step
            // retries its second answer x with p[10].
            InstallerRun r = run("\n\n1\n" + p[0] + "\n" + p[0] + "\n1\n" + p[1] + "\n" + p[2] + "\n99999\n1\n"
                    + used.getLocalPort() + "\n1\n" + String.join("\n", Arrays.copyOfRange(p, 3, 9)) + "\n\n"
                    + p[9] + "\nx\n1\n" + String.join("\n", Arrays.copyOfRange(p, 10, 14)) + "\n\n",
                    "-i", "console", "TADDM_TEMP_DIR=" + dir, P + "ServerPortsConsole", P + "EnterpriseServerPortsConsole");
            assertEquals(0, r.code, r.output);
            // Whitespace is collapsed so messages the console wrapped still match.
            String shown = r.output.replaceAll("\\s+", " ");
            for (String message : new String[] {getMessage("DUPLICATE_PORTS"),
                    getMessage("INVALID_PORT_RANGE", new Object[] {"99999", "1024", "65535"}),
                    getMessage("PORT_IN_USE", String.valueOf(used.getLocalPort())),
                    getMessage("INVALID_ENT_TOPOLOGY_MGR_PORT", "x")}) {
                assertTrue(shown.contains(message), message);
            }
        }
        assertEquals(p[3] + " " + p[10], variable("RMI_PORT") + " " + variable("ENT_TOPOLOGY_MGR_PORT"));
    }

    @Test
    void consoleEnterpriseStepOffersTheDefaultPorts(@TempDir Path dir) {
        // After the opening answers every port prompt gets an empty line, which takes the offered
        // value.
        assertEquals(0, run("\n\n1\n\n\n\n\n\n\n", "-i", "console", "TADDM_TEMP_DIR=" + dir,
                P + "EnterpriseServerPortsConsole").code);
        // The empty answers left the API server and change manager ports at 9560 and 9570.
        assertEquals("9560 9570", variable("ENT_API_SERVER_PORT") + " " + variable("ENT_CHANGE_MGR_PORT"));
    }

    @Test
    void silentRunDefaultsThePortsAndRefusesDuplicates(@TempDir Path dir) throws Exception {
        // Settings shared by both silent runs; the last entry names the action that validates the
        // response file.
        String[] common = {"-i", "silent", "LICENSE_ACCEPTED=true", "TADDM_TEMP_DIR=" + dir, "RUN_AS_USER=root",
            "USER_INSTALL_DIR=" + dir + "/cmdb", "INSTALL_TYPE=advanced", "com.ibm.cdb.install.ia.actions.ValidateResponseFileAction"};
        Path log = dir.resolve("ports.log");
        // Both silent runs end with code 1111, so the log written to IA_GENERIC_LOGGER_FILE is
        // what tells them apart.
        assertEquals(1111, run("", and(common, "IA_GENERIC_LOGGER_FILE=" + log)).code);
        assertFalse(Files.readString(log).contains(getMessage("DUPLICATE_PORTS")));
        // No ports were given, so these are the values the validation filled in.
        assertEquals("9430 9434 9540 9580", variable("WEB_SERVER_PORT") + " " + variable("GUI_SERVER_SSL_PORT") + " "
                + variable("ENT_SECURITY_MGR_PORT") + " " + variable("ENT_REPORT_SERVER_PORT"));
        assertEquals("9560 9570", variable("ENT_API_SERVER_PORT") + " " + variable("ENT_CHANGE_MGR_PORT"));
        Path duplicate = dir.resolve("duplicate.log");
        // Setting ENT_API_SERVER_PORT to 9432 makes the second run's log report duplicate ports,
        // where the first run's log did not.
        assertEquals(1111, run("", and(common, "IA_GENERIC_LOGGER_FILE=" + duplicate, "ENT_API_SERVER_PORT=9432")).code);
        assertTrue(Files.readString(duplicate).contains(getMessage("DUPLICATE_PORTS")));
    }
}
