// Stand-in for the licence-acceptance library's LocaleManager. The licence is offered in the
// default (English) locale and, where the library's text bundle com.ibm.lex.lap.res.LapResource
// has a translation for the chosen locale, in that locale too; swapping toggles between the two.
package com.ibm.lex.lap.lapimport;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocaleManager {
    static final String BUNDLE = "com.ibm.lex.lap.res.LapResource";
    private static Locale current = LAPConstants.DEFAULT_LOCALE;
    private static Locale translated;

    /** Chooses the translation that the bundle has for this locale, or the default locale. */
    public static synchronized void setCurrentLocale(Locale locale) {
        Locale found = null;
        try {
            found = ResourceBundle.getBundle(BUNDLE, locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT)).getLocale();
        } catch (MissingResourceException e) {
            // no bundle at all: the default locale
        }
        if (found == null || found.toString().isEmpty() || found.getLanguage().equals(LAPConstants.DEFAULT_LOCALE.getLanguage())) {
            translated = null;
            current = LAPConstants.DEFAULT_LOCALE;
        } else {
            translated = found;
            current = found;
        }
    }

    public static synchronized Locale getCurrentLocale() {
        return current;
    }

    public static synchronized boolean isMultiLocale() {
        return translated != null;
    }

    public static synchronized void doSwapLocales() {
        if (translated != null) {
            current = current.equals(translated) ? LAPConstants.DEFAULT_LOCALE : translated;
        }
    }

    public static synchronized Locale[] getSupportedLocales() {
        return translated == null ? new Locale[] {LAPConstants.DEFAULT_LOCALE}
                : new Locale[] {LAPConstants.DEFAULT_LOCALE, translated};
    }
}
