package com.ibm.cdb.install.ia.actions;

import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The installed server started and stopped through the image's control script, as the run-as user. */
class ServerJobTest {
    @TempDir
    Path dir;

    @Test
    void startAndStopTheServer() throws Exception {
        StandIns run = new StandIns(dir).installed();
        Path state = run.home.resolve("dist/var/server.state");
        run.run("StartTADDMServerAction");
        assertEquals("0", variable("START_SERVER_EXIT_CODE"));
        assertEquals("running\n", StandIns.read(state));
        // Both stop actions run in one installer run, in the order given, and the removed state
        // file is the only check that the server stopped.
        run.run("StopTADDMServerAction", "TerminateWinTADDMProccessAction");
        assertFalse(state.toFile().exists());
    }
}
