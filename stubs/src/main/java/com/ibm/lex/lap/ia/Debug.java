// Stand-in for the licence-acceptance library's Debug: trace lines written to a file (or to
// standard error) once output is enabled.
package com.ibm.lex.lap.ia;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class Debug {
    private static PrintStream out;

    public static synchronized void enableOutput(String file) {
        try {
            out = file == null ? System.err : new PrintStream(new FileOutputStream(file, true), true);
        } catch (IOException e) {
            out = System.err;
        }
    }

    public static synchronized void println(String text) {
        if (out != null) {
            out.println(text);
        }
    }

    public static synchronized void printException(Exception e) {
        if (out != null) {
            e.printStackTrace(out);
        }
    }
}
