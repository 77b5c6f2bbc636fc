package com.collation.proxy.api.messages;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The messages of the API server and its client classes, from the bundle ProxyApiMessages in the
 * locale asked for (a null locale means the default one).
 */
public class ProxyApiLocalizedMessages {

    private static final String BUNDLE = "com.collation.proxy.api.messages.ProxyApiMessages";

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, Locale locale) {
        return ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale).getString(key);
    }

    public static String getFormattedString(String key, Object[] args) {
        return getFormattedString(key, args, null);
    }

    public static String getFormattedString(String key, Object[] args, Locale locale) {
        return new MessageFormat(getString(key, locale), locale == null ? Locale.getDefault() : locale).format(args);
    }
}
