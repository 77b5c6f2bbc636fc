// Stand-in for the licence-acceptance library's constants: its default (English) locale.
package com.ibm.lex.lap.lapimport;

import java.util.Locale;

public class LAPConstants {
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
}
