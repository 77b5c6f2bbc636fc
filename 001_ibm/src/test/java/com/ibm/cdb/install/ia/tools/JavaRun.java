package com.ibm.cdb.install.ia.tools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs a program's main in its own JVM on the test class path, as its README command does. */
final class JavaRun {
    final int exitCode;
    final String output;

    private JavaRun(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    /**
     * collation.properties for the PostgreSQL server that .ci/run starts on loopback: primary user
     * taddm on database taddm, archive user taddmarch on database taddmarch, both with the driver given.
     */
    static String postgresSettings(String driver) {
        return "com.collation.unixuser=" + System.getProperty("user.name") + "\n"
                + "com.collation.db.driver=" + driver + "\n"
                + "com.collation.db.url=jdbc:postgresql://127.0.0.1:5432/taddm\n"
                + "com.collation.db.user=taddm\n"
                + "com.collation.db.password=taddm\n"
                + "com.collation.db.archive.driver=" + driver + "\n"
                + "com.collation.db.archive.url=jdbc:postgresql://127.0.0.1:5432/taddmarch\n"
                + "com.collation.db.archive.user=taddmarch\n"
                + "com.collation.db.archive.password=taddmarch\n";
    }

    /** The server home <code>dist</code> of a new install folder, with the given collation.properties (null: none). */
    static Path collationHome(Path installDir, String properties) throws Exception {
        Path dist = installDir.resolve("dist");
        for (String dir : new String[] {"external/jdk", "lib", "deploy-tomcat", "etc"}) {
            Files.createDirectories(dist.resolve(dir));
        }
        if (properties != null) {
            Files.writeString(dist.resolve("etc/collation.properties"), properties);
        }
        return dist;
    }

    static JavaRun run(Path collationHome, Class<?> main, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Dcom.collation.home=" + collationHome, main.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JavaRun(process.waitFor(), output);
    }
}
