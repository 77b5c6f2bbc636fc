/*
 * Checks the TNPFA server steps in console mode, in swing mode and through their response-file
 * validator. The interactive tests hold one socket open as a port that is in use, and take a
 * second, released port from freePort as the good answer. After each bad answer the steps ask
 * again until the good port is accepted, and the final answers are read back from installer
 * variables once the run has ended.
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
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.concurrent.Future;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

/** The TNPFA server with the install, and the TNPFA-only install. */
class OptionalServerStepsTest {
    /**
     * Binding port 0 lets the system pick an unused port; the socket closes on return, so the port
     * is only free as of that moment, not reserved.
     */
    static String freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return String.valueOf(s.getLocalPort());
        }
    }

    @Test
    void consoleStepsAskThePortAgainAfterAChangedAnswer() throws Exception {
        String port = freePort();
        // This socket stays bound for the whole try block, so its port counts as in use for the
        // run started inside it.
        try (ServerSocket used = new ServerSocket(0)) {
            // The script answers the port question with abc, then the free port, then the held
            // port and finally the free port again; the 1 and empty lines between them answer the
            // steps' other prompts.
            InstallerRun r = run("\n\n1\n" + "2\n3\n1\nabc\n1\n" + port + "\n\n" + used.getLocalPort() + "\n1\n" + port + "\n\n",
                    "-i", "console", "TADDM_TEMP_DIR=" + System.getProperty("java.io.tmpdir"), "TNPFA_USER=tnpfa",
                    P + "InstallAuroraServerConsole", P + "InstallAuroraServerOnlyConsole");
            assertEquals(0, r.code, r.output);
            assertTrue(r.output.contains(getMessage("INVALID_DB_PORT", "abc")), r.output);
            assertTrue(r.output.contains(getMessage("PORT_IN_USE", String.valueOf(used.getLocalPort()))), r.output);
        }
        // Read after the try block has closed the held socket; TNPFA_USER keeps the tnpfa given on
        // the command line.
        assertEquals("true " + port + " tnpfa", variable("INSTALL_TNPFA") + " " + variable("TNPFA_PORT") + " " + variable("TNPFA_USER"));
    }

    @Test
    void swingStepsShowTheirMessagesAndSetTheirVariables() throws Exception {
        String port = freePort();
        try (ServerSocket used = new ServerSocket(0)) {
            Future<Integer> run = start("-i", "swing", "TADDM_TEMP_DIR=" + System.getProperty("java.io.tmpdir"),
                    "TNPFA_USER=tnpfa", P + "InstallAuroraServerOnlyPanel", P + "InstallAuroraServerPanel");
            press("Accept");
            // The only-TNPFA panel gets the held port, and its warning is closed with the YES
            // button.
            Screen.fill(InstallAuroraServerOnlyPanel.class, String.valueOf(used.getLocalPort()));
            press("Next");
            assertTrue(Screen.answer("YES_BUTTON").startsWith(getMessage("PORT_IN_USE", String.valueOf(used.getLocalPort()))));
            // true ticks the install check box and the empty string clears the port field, which
            // gives the required-port error.
            Screen.fill(InstallAuroraServerPanel.class, true, "");
            press("Next");
            assertEquals(getMessage("DB_PORT_REQUIRED"), Screen.answer("OK_BUTTON").trim());
            // null leaves the check box as it is and only replaces the port text.
            Screen.fill(InstallAuroraServerPanel.class, null, "abc");
            press("Next");
            assertTrue(Screen.answer("NO_BUTTON").startsWith(getMessage("INVALID_DB_PORT", "abc")));
            Screen.fill(InstallAuroraServerPanel.class, null, port);
            press("Next");
            assertEquals(0, result(run));
        }
        assertEquals("true " + port, variable("INSTALL_TNPFA") + " " + variable("TNPFA_PORT"));
        // CREATE_TNPFA_USER was not passed in, yet the steps leave it set to true.
        assertEquals("true", variable("CREATE_TNPFA_USER"));
    }

    @Test
    void tnpfaResponseFileRules() throws Exception {
        // The validator gets no typed answers, so it works only from the variables passed to
        // responseFileError; a null result means the values passed.
        Function<Object, AbstractValidator> tnpfa = p -> new InstallAuroraServerValidator(p, new String[0]);
        assertNull(responseFileError(tnpfa));
        // With no variables at all the validator passes and records INSTALL_TNPFA as false.
        assertEquals("false", variable("INSTALL_TNPFA"));
        // While TNPFA is not installed, the invalid port value is not checked.
        assertNull(responseFileError(tnpfa, "INSTALL_TNPFA=false", "TNPFA_PORT=abc"));
        assertEquals(getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {"INSTALL_TNPFA", "maybe", "true, false"}),
                responseFileError(tnpfa, "INSTALL_TNPFA=maybe"));
        ServerSocket taken = null;
        // Holding the default port makes sure the next check meets a port in use.
        try {
            taken = new ServerSocket(InstallAuroraServerHelper.DEFAULT_PORT);
        } catch (BindException alreadyInUse) {
            // in use all the same
        }
        try {
            // on Linux the response file's port gives way to the default one
            assertEquals(getMessage("PORT_IN_USE", "2055"), responseFileError(tnpfa, "INSTALL_TNPFA=true", "TNPFA_PORT=abc"));
        } finally {
            // Only a socket this test opened itself is closed here.
            if (taken != null) {
                taken.close();
            }
        }
    }
}
