/*
 * Runs installer actions through InstallerRun and checks the branches and error paths they take.
 * These cover sending standard output and error to loggers and reusing a command runner with new
 * settings. They also cover a tool chosen by platform, appending a Windows environment value, and
 * an uninstall abort's exit code. Response files come from Machine.rsp, and each test that calls
 * platform clears it with nulls in finally, so later tests do not run under the changed values.
 */
package com.ibm.cdb.install.ia;

import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.Machine.platform;
import static com.ibm.cdb.install.ia.Machine.rsp;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cdb.install.ia.log.IAGenericLogger;
import com.ibm.cdb.install.ia.log.StdOutErrLevel;
import com.ibm.cdb.install.ia.utils.SystemEnvironment;
import com.zerog.ia.api.pub.AbstractProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Branches and error paths that the installer actions' jobs rest on. */
class ActionBranchesTest {
    /**
     * Package prefix that is joined to a simple class name to name each action handed to run.
     */
    static final String A = "com.ibm.cdb.install.ia.actions.";

    @Test
    void loggerSendsStandardOutputAndErrorToTheirOwnLoggers(@TempDir Path dir) throws Exception {
        List<String> lines = new ArrayList<>();
        // Collects the logger name, level and message of each record, so one list shows both
        // streams in the order they arrived.
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                lines.add(r.getLoggerName() + " " + r.getLevel() + " " + r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Kept so that finally can put the standard streams back; the logger install redirects
        // them, and leaving them redirected would send later test output into the loggers.
        PrintStream out = System.out;
        PrintStream err = System.err;
        AbstractProxy.reset();
        InstallerProxy proxy = new InstallerProxy();
        proxy.setVariable("IA_GENERIC_LOGGER_FILE", dir.resolve("install.log").toString());
        try {
            new IAGenericLogger().install(proxy);
            // Added after install so that the records of the two println calls below reach the
            // list.
            Logger.getLogger(IAGenericLogger.STDOUT_LOGGER_NAME).addHandler(handler);
            Logger.getLogger(IAGenericLogger.STDERR_LOGGER_NAME).addHandler(handler);
            System.out.println("printed");
            System.err.println("failed");
        } finally {
            System.setOut(out);
            System.setErr(err);
            // Loggers are shared by name across the JVM, so the handler is taken off again even if
            // a step above fails.
            Logger.getLogger(IAGenericLogger.STDOUT_LOGGER_NAME).removeHandler(handler);
            Logger.getLogger(IAGenericLogger.STDERR_LOGGER_NAME).removeHandler(handler);
        }
        // Exactly two records in this order, each without its line break: println's newline is
        // what lets the line be logged.
        assertEquals(List.of("ia.stdout " + StdOutErrLevel.STDOUT + " printed", "ia.stderr " + StdOutErrLevel.STDERR + " failed"),
                lines);
    }

    @Test
    void commandRunnerForgetsItsSettingsAfterEachRun(@TempDir Path dir) throws Exception {
        // The second settings file sets only the command, its argument and the two output files,
        // leaving out the environment and the exit-code variable. The second run therefore shows
        // whether those settings from the first run were kept.
        Files.writeString(dir.resolve("second.txt"), "CMDBExecProcess.command=printenv\nCMDBExecProcess.arguments=CDB_X\n"
                + "CMDBExecProcess.stdOutDestination=" + dir.resolve("out2") + "\nCMDBExecProcess.stdErrDestination="
                + dir.resolve("err2") + "\n");
        String rsp = rsp(dir, "CMDBExecProcess.command=printenv", "CMDBExecProcess.arguments=CDB_X",
                "CMDBExecProcess.environment=CDB_X=first", "CMDBExecProcess.exitCodeVariableId=FIRST_EXIT",
                "CMDBExecProcess.stdOutDestination=" + dir.resolve("out1"),
                "CMDBExecProcess.stdErrDestination=" + dir.resolve("err1"),
                "ReadPropertyVariableAction.FILE_NAME=" + dir.resolve("second.txt"),
                "ReadPropertyVariableAction.VARIABLES=CMDBExecProcess.command,CMDBExecProcess.arguments,"
                        + "CMDBExecProcess.stdOutDestination,CMDBExecProcess.stdErrDestination");

        // One launcher call runs the command, reloads four of its settings from second.txt, then
        // runs it again.
        assertEquals(0, run("", "-i", "silent", "-f", rsp, A + "CMDBExecProcess", A + "ReadPropertyVariableAction",
                A + "CMDBExecProcess").code);
        assertEquals("0", variable("FIRST_EXIT"));
        assertEquals("first", Files.readString(dir.resolve("out1")).trim());
        // Empty output means CDB_X was not set for the second printenv, so the first run's
        // environment was not reused.
        assertEquals("", Files.readString(dir.resolve("out2")).trim());
        // After both runs no variable named -1 holds a value, and the exitCodeVariableId setting
        // itself is empty.
        assertEquals("", variable("-1"));
        assertEquals("", variable("CMDBExecProcess.exitCodeVariableId"));
    }

    @Test
    void aixPasswordChangeRunsTheBundledTool(@TempDir Path dir) throws Exception {
        // The script sits at the path under the project directory that the action runs on this
        // platform, and writes its arguments to args.
        Path tool = Files.createDirectories(dir.resolve("project/bin/aix")).resolve("setpwd_aix");
        Files.writeString(tool, "#!/bin/sh\necho \"$@\" > " + dir.resolve("args") + "\n");
        String rsp = rsp(dir, "IA_PROJECT_DIR=" + dir.resolve("project"), "ChangeUnixUserPasswordAction.USER_ID=cdbtusr",
                "ChangeUnixUserPasswordAction.PASSWORD=N3w pass");
        platform("AIX", "5.3", "ppc64");
        try {
            assertEquals(0, run("", "-i", "silent", "-f", rsp, A + "ChangeUnixUserPasswordAction").code);
        } finally {
            platform(null, null, null);
        }
        // echo joins the arguments with single spaces, so this checks their order and values but
        // not how the password with its space was split into words.
        assertEquals("-c -u cdbtusr -p N3w pass", Files.readString(dir.resolve("args")).trim());
    }

    @Test
    void windowsEnvironmentUpdatesAppendOrReplace(@TempDir Path dir) throws Exception {
        String rsp = rsp(dir, "UpdateSystemEnvironmentAction.VARIABLE_NAME=CDB_WIN_PATH",
                "UpdateSystemEnvironmentAction.VALUE=C:\\one", "UpdateSystemEnvironmentAction.MODE=2");
        run("", "-i", "silent", "-f", rsp);
        SystemEnvironment.getAsArrayList();
        // Set only after the first run and the environment read, so the action runs under the
        // Windows platform values.
        platform("Windows 2003", "5.2", "x86");
        try {
            run("", "-i", "silent", "-f", rsp, A + "UpdateSystemEnvironmentAction");
            // NAME=value arguments after the response file change VALUE and MODE for this run; the
            // result C:\one;C:\two shows that MODE 1 appended the new value after the old one with
            // a semicolon.
            run("", "-i", "silent", "-f", rsp, "UpdateSystemEnvironmentAction.VALUE=C:\\two",
                    "UpdateSystemEnvironmentAction.MODE=1", A + "UpdateSystemEnvironmentAction");
            assertEquals("C:\\one;C:\\two", SystemEnvironment.getEnvironmentValue("CDB_WIN_PATH"));
        } finally {
            platform(null, null, null);
        }
    }

    @Test
    void uninstallAbortEndsTheUninstallerWithItsCode(@TempDir Path dir) throws Exception {
        String rsp = rsp(dir, "MESSAGE_CONTENT_KEY=FILE_NOT_FOUND", "MESSAGE_ARGS=USER_INSTALL_DIR",
                "USER_INSTALL_DIR=/opt/cmdb", "MSG_SRC=CDB", "ABORT_TYPE=warning", "ABORT_EXIT_CODE=9");
        // A separate JVM runs the uninstaller with -u, so the abort ends that process with its own
        // exit code rather than the test run.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dia.project.dir=" + System.getProperty("ia.project.dir"),
                "com.zerog.ia.api.pub.Launcher", "-u", "-i", "silent", "-f", rsp,
                "com.ibm.ssmi.install.ia.common.action.AbortInstallAction").redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe; the text
        // also serves as the failure message if the code is wrong.
        String output = new String(p.getInputStream().readAllBytes());
        assertEquals(9, p.waitFor(), output);
    }
}
