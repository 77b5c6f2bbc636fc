package com.ibm.cdb.install.ia.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: silent installer runs against the stand-in product image and database product in
 * stubs/, with the variables an install sets, in a test folder; as root, as an install runs.
 */
final class StandIns {
    static final Path STUBS = Paths.get("..", "stubs").toAbsolutePath().normalize();
    final Path dir;
    final Path home;
    final Path temp;
    private final List<String> vars = new ArrayList<>();

    StandIns(Path dir) {
        assumeTrue(System.getProperty("user.name").equals("root"), "the installs run as root (chown, su, users)");
        this.dir = dir;
        home = dir.resolve("cmdb");
        temp = dir.resolve("temp");
        temp.toFile().mkdirs();
        set("LICENSE_ACCEPTED=true", "TADDM_TEMP_DIR=" + temp, "TEMP_DIR=" + temp, "USER_INSTALL_DIR=" + home,
                "INSTALL_SRC_DIR=" + STUBS.resolve("image"), "INSTALL_LOG_DESTINATION=" + dir,
                "IA_GENERIC_LOGGER_FILE=" + dir.resolve("install.log"), "CURRENT_VERSION=7.2", "IS_ADMIN=true",
                "RUN_AS_USER=root", "RUN_AS_USER_GROUP=root", "SERVER_TYPE=1", "DB_TYPE=2", "DB_HOST_NAME=localhost",
                "DB_PORT=50000", "DB_NAME=CMDB", "DB_USER=db2inst1", "DB_PASSWORD=secret", "ARCHIVE_USER=archive",
                "ARCHIVE_PASSWORD=secret2", "INSTALL_BINARIES=2");
    }

    /** Adds VAR=value settings to every later run. */
    StandIns set(String... settings) {
        vars.addAll(Arrays.asList(settings));
        return this;
    }

    /** A silent run of these steps (action names without their package, or launcher options). */
    InstallerRun run(String... steps) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", "silent"));
        args.addAll(vars);
        for (String step : steps) {
            args.add(step.startsWith("-") || step.contains("=") ? step : getClass().getPackageName() + "." + step);
        }
        return InstallerRun.run("", args.toArray(new String[0]));
    }

    /** The server installed from the image by InstallUnixAction. */
    StandIns installed() {
        run("InstallUnixAction");
        assertEquals("0", InstallerRun.variable("INSTALL_EXIT_CODE"));
        return this;
    }

    /** A file's text, "" when it is missing. */
    static String read(Path file) throws IOException {
        return file.toFile().exists() ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
    }

    /** Runs a command of this machine and gives its exit code. */
    static int exec(String... command) throws Exception {
        return new ProcessBuilder(command).inheritIO().start().waitFor();
    }
}
