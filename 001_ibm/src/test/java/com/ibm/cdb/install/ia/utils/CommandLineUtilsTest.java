/*
 * Runs the main methods of LocaleSet, StringUtil and FileSupport in-process and checks either
 * their captured standard output or the files they write. It also checks
 * LanguageSupport.isUpdatable through a stub VariableAccess. FileSupport picks its operation from
 * the "function" system property, so each test sets it and clears it in a finally block. LocaleSet
 * prints display names in the default locale, so that test pins the default to US and restores it
 * afterwards.
 */
package com.ibm.cdb.install.ia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.VariableAccess;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The programs in utils: LocaleSet, StringUtil and FileSupport's unzip and gunzip; LanguageSupport's version rule. */
class CommandLineUtilsTest {

    @TempDir
    Path dir;

    /**
     * Like Runnable, but it lets a main method throw checked exceptions.
     */
    private interface Main {
        void run() throws Exception;
    }

    private static String stdout(Main main) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Output goes to a UTF-8 buffer with autoflush on. The original stream is restored even if
        // main throws.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void localeSetPrintsTheSortedSetAndItsHtmlList() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // One argument holding space-separated codes, including a duplicate. The first output
            // line is sorted with duplicates removed, and the second is an HTML list of display
            // names.
            String out = stdout(() -> LocaleSet.main(new String[] {"zh_TW fr en_US fr"}));
            assertEquals("en_US fr zh_TW\n<ul><li>English (United States)<li>French<li>Traditional Chinese</ul>\n", out);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void stringUtilWrapsTheTitleAtWordsIntoLinesOfSixtyAtMost() throws Exception {
        String out = stdout(() -> StringUtil.main(new String[0]));
        // The title is wrapped at word breaks into lines of at most 60 characters. Each line
        // starts with "# " and ends with a space.
        assertTrue(out.contains("# this is a test string1 this is a test string2 this is  \n"
                + "# aaaabbbbbbbb test string3 this is a test string4 this is a  \n# test string5 \n"), out);

        // a chunk with no space in it is cut at 60 characters
        String word = "x".repeat(70);
        // 70 x's then " end": the first line takes the first 60 x's, and the next line carries the
        // other 10 followed by end.
        String title = StringUtil.appendTitle(new StringBuffer(), word + " end").toString();
        assertTrue(title.endsWith("\n# " + word.substring(0, 60) + " \n# " + word.substring(60) + " end \n"), title);
    }

    @Test
    void fileSupportUnzipsAndGunzips() throws Exception {
        Path zip = dir.resolve("in.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // The folder entry comes before its file, as zip tools usually write it.
            out.putNextEntry(new ZipEntry("d/"));
            out.putNextEntry(new ZipEntry("d/a.txt"));
            out.write("unzipped".getBytes(StandardCharsets.UTF_8));
        }
        Path gz = dir.resolve("in.gz");
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(gz))) {
            out.write("gunzipped".getBytes(StandardCharsets.UTF_8));
        }
        try {
            System.setProperty("function", "unzip");
            // unzip writes a tree under the out folder, while gunzip writes a single file.
            FileSupport.main(new String[] {zip.toString(), dir.resolve("out").toString()});
            System.setProperty("function", "gunzip");
            FileSupport.main(new String[] {gz.toString(), dir.resolve("out.txt").toString()});
        } finally {
            System.clearProperty("function");
        }
        assertEquals("unzipped", Files.readString(dir.resolve("out/d/a.txt")));
        assertEquals("gunzipped", Files.readString(dir.resolve("out.txt")));
    }

    @Test
    void fileSupportUnzipRefusesAnEntryOutsideItsFolder() throws Exception {
        Path zip = dir.resolve("slip.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // The entry name climbs out of the target folder. The assertion checks that nothing is
            // written beside it.
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write(1);
        }
        try {
            System.setProperty("function", "unzip");
            FileSupport.main(new String[] {zip.toString(), dir.resolve("out").toString()});
        } finally {
            System.clearProperty("function");
        }
        assertFalse(Files.exists(dir.resolve("outside.txt")));
    }

    @Test
    void languageSupportUpdatesWhenNoLanguagePackIsInstalled() throws Exception {
        Path zip = dir.resolve("lang.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // The pack's manifest declares version 1.0.
            out.putNextEntry(new ZipEntry("LocPack.MF"));
            out.write("PRODUCT VERSION=1.0\n".getBytes(StandardCharsets.UTF_8));
        }
        Path uninstall = Files.writeString(dir.resolve("uninstall.properties"), "other=1\n");
        // substitute returns the uninstall properties path whatever text it gets. getVariable
        // always returns null, and setVariable is ignored.
        VariableAccess vars = new VariableAccess() {
            public String substitute(String text) {
                return uninstall.toString();
            }

            public Object getVariable(String name) {
                return null;
            }

            public void setVariable(String name, Object value) {
            }
        };
        // The uninstall file has no LANG_VERSION, so the pack counts as updatable.
        assertTrue(new LanguageSupport(zip.toString(), dir.toString(), vars).isUpdatable());
        Files.writeString(uninstall, "LANG_VERSION=1.0\n");
        // Once the recorded version equals the pack's 1.0, the pack is no longer updatable.
        assertFalse(new LanguageSupport(zip.toString(), dir.toString(), vars).isUpdatable());
    }
}
