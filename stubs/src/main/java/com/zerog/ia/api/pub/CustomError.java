// Stand-in for the installer framework's CustomError service: an error that log() writes to the
// installer's error output.
package com.zerog.ia.api.pub;

public class CustomError {
    private String description = "";
    private final StringBuilder errors = new StringBuilder();
    private String remedy = "";

    public void setLogDescription(String text) {
        description = text;
    }

    public void appendError(String text, int type) {
        errors.append("  [").append(type).append("] ").append(text).append(System.lineSeparator());
    }

    public void setRemedialText(String text) {
        remedy = text;
    }

    public synchronized void log() {
        System.err.print("ERROR: " + description + System.lineSeparator() + errors
                + (remedy.isEmpty() ? "" : "  " + remedy + System.lineSeparator()));
        errors.setLength(0);
    }
}
