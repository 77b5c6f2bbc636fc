// Stand-in for the installer framework's ConsoleUtils service: console prompts on stdin/stdout.
// Typing "back" at a prompt asks for the previous step. When the input ends, the run cannot go
// on: EndOfInput is thrown, and the launcher ends the run. So it is when a prompt comes after the
// run was aborted (the framework's abort does not return), and the run ends with the abort code.
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

public class ConsoleUtils {
    private static final int WIDTH = 76;
    /** The console; the launcher keeps it here before the installer redirects System.out to its log. */
    static PrintStream console = System.out;
    private static InputStream source;
    private static BufferedReader reader;

    /** Thrown when standard input ends while the console asks for an answer. */
    public static class EndOfInput extends Error {
        EndOfInput() {
            super("console input ended");
        }
    }

    private static PrintStream out() {
        return console;
    }

    private static synchronized String readLine() throws PreviousRequestException {
        if (AbstractProxy.getAbortCode() != null) {
            throw new EndOfInput(); // the run is aborted: a panel that asks on ends with it
        }
        if (source != System.in) {
            source = System.in;
            reader = new BufferedReader(new InputStreamReader(System.in));
        }
        String line;
        try {
            line = reader.readLine();
        } catch (IOException e) {
            line = null;
        }
        if (line == null) {
            throw new EndOfInput();
        }
        line = line.trim();
        if (line.equalsIgnoreCase("back")) {
            throw new PreviousRequestException();
        }
        return line;
    }

    private static String wrap(String text, int width) {
        StringBuilder all = new StringBuilder();
        for (String line : String.valueOf(text).split("\n", -1)) {
            if (all.length() > 0) {
                all.append('\n');
            }
            int start = all.length();
            for (String word : line.split(" ")) {
                int col = all.length() - start;
                if (col > 0 && col + 1 + word.length() > width) {
                    all.append('\n');
                    start = all.length();
                } else if (col > 0) {
                    all.append(' ');
                }
                all.append(word);
            }
        }
        return all.toString();
    }

    public void wprint(String text) {
        out().print(wrap(text, WIDTH));
        out().flush();
    }

    public void wprintln(String text) {
        wprintln(text, WIDTH);
    }

    public void wprintln(String text, int width) {
        out().println(wrap(text, width));
    }

    /** Prints the prompt and returns the trimmed answer, "" for an empty one. */
    public String promptAndGetValue(String prompt, boolean unused) throws PreviousRequestException {
        wprint(prompt + ": ");
        return readLine();
    }

    public String promptAndGetValueWithDefaultValue(String prompt, String defaultValue)
            throws PreviousRequestException {
        wprint(prompt + " (DEFAULT: " + defaultValue + "): ");
        String answer = readLine();
        return answer.length() == 0 ? defaultValue : answer;
    }

    /** The answer is read as typed: standard input has no way to hide it. */
    public String promptAndGetValueWithEchoCharacter(String prompt, char echo) throws PreviousRequestException {
        return promptAndGetValue(prompt, false);
    }

    /**
     * Lists the choices numbered from 1, the default marked with "->", and returns the 0-based
     * index chosen. An empty answer takes the default; a default of -1 means there is none.
     */
    public int createChoiceListAndGetValue(String prompt, Vector choices, int defaultIndex)
            throws PreviousRequestException {
        for (int i = 0; i < choices.size(); i++) {
            out().println((i == defaultIndex ? "  ->" : "    ") + (i + 1) + "- " + choices.get(i));
        }
        while (true) {
            wprint("\n" + prompt + ": ");
            String answer = readLine();
            if (answer.length() == 0 && defaultIndex >= 0 && defaultIndex < choices.size()) {
                return defaultIndex;
            }
            try {
                int n = Integer.parseInt(answer);
                if (n >= 1 && n <= choices.size()) {
                    return n - 1;
                }
            } catch (NumberFormatException e) {
                // asked again below
            }
        }
    }

    public void enterToContinue() throws PreviousRequestException {
        enterToContinue("PRESS <ENTER> TO CONTINUE");
    }

    public void enterToContinue(String prompt) throws PreviousRequestException {
        wprint(prompt + ": ");
        readLine();
    }
}
