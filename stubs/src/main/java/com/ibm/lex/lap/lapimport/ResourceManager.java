// Stand-in for the licence-acceptance library's ResourceManager: its texts in the current
// locale, from the bundle com.ibm.lex.lap.res.LapResource.
package com.ibm.lex.lap.lapimport;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager {
    private final ResourceBundle bundle = ResourceBundle.getBundle(LocaleManager.BUNDLE,
            LocaleManager.getCurrentLocale(),
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));

    public String getText(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
