// Stand-in for the installer framework's CustomCodeConsoleProxy, handed to a console panel. It
// also gives the installer's own console texts.
package com.zerog.ia.api.pub;

import java.util.Locale;
import java.util.ResourceBundle;

public class CustomCodeConsoleProxy extends AbstractProxy implements ResourceAccess {
    /** The installer's built-in console text of that key, or the key itself. */
    public String getValue(String key, Locale locale) {
        ResourceBundle texts = ResourceBundle.getBundle("com.zerog.ia.api.pub.ConsoleTexts", locale);
        return texts.containsKey(key) ? texts.getString(key) : key;
    }
}
