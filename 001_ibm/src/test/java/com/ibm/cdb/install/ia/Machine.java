package com.ibm.cdb.install.ia;

import com.ibm.cdb.install.ia.utils.OSInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: what installer runs need on this machine (run as root): response files, commands,
 * test users, the stand-in DB2 copy from stubs/db2, and the platform the installer sees.
 */
public final class Machine {
    static final Path DB2LS = Paths.get("/usr/local/bin/db2ls");
    private static final String OS_VERSION = System.getProperty("os.version");
    private static final List<String> USERS = new ArrayList<>();
    private static boolean linkedDb2ls;

    private Machine() {
    }

    /** Writes a response file with the lines every run needs (licence, temporary folder, log), then these. */
    public static String rsp(Path dir, String... lines) throws IOException {
        Path tmp = Files.createDirectories(dir.resolve("tmp"));
        sh("chmod", "755", dir.toString());
        sh("chmod", "1777", tmp.toString());
        List<String> all = new ArrayList<>(List.of("LICENSE_ACCEPTED=true", "TADDM_TEMP_DIR=" + tmp,
                "IA_GENERIC_LOGGER_FILE=" + dir.resolve("install.log")));
        all.addAll(List.of(lines));
        return Files.write(dir.resolve("install.rsp"), all, StandardCharsets.UTF_8).toString();
    }

    /** Runs a command and gives its output; a failing command throws. */
    public static String sh(String... command) throws IOException {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (p.waitFor() != 0) {
                throw new IOException(String.join(" ", command) + ": " + out);
            }
            return out;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Adds a test user with its home in that folder (a leftover of an earlier run is removed first). */
    public static void addUser(String name, Path home) throws IOException {
        removeUser(name);
        sh("useradd", "-m", "-d", home.toString(), "-s", "/bin/sh", name);
        USERS.add(name);
    }

    /** Removes a test user and its group, if they exist. */
    public static void removeUser(String name) throws IOException {
        sh("sh", "-c", "userdel -r " + name + " 2>/dev/null; groupdel " + name + " 2>/dev/null; true");
    }

    /** Installs the stand-in DB2 copy into that folder; /usr/local/bin/db2ls lists it when no other copy is there. */
    public static Path installDb2(Path dir) throws IOException {
        Path copy = dir.resolve("db2");
        sh("cp", "-R", Paths.get("..", "stubs", "db2").toString(), copy.toString());
        sh("chmod", "-R", "a+rX", copy.toString());
        if (!Files.exists(DB2LS, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            Files.createDirectories(DB2LS.getParent());
            Files.createSymbolicLink(DB2LS, copy.resolve("install/db2ls"));
            linkedDb2ls = true;
        }
        return copy;
    }

    /** Removes the test users and the db2ls link that this run made. */
    public static void cleanUp() throws IOException {
        for (String user : USERS) {
            removeUser(user);
        }
        USERS.clear();
        if (linkedDb2ls) {
            Files.deleteIfExists(DB2LS);
            linkedDb2ls = false;
        }
    }

    /** Makes the installer see another platform (os.name, os.version, os.arch); null gives this machine's back. */
    public static void platform(String name, String version, String arch) {
        OSInfo.osName = name == null ? System.getProperty("os.name") : name;
        System.setProperty("os.version", version == null ? OS_VERSION : version);
        OSInfo.osVersion = System.getProperty("os.version");
        OSInfo.osArch = arch == null ? System.getProperty("os.arch") : arch;
        OSInfo.osType = OSInfo.UNKNOWN;
    }
}
