package com.ibm.cdb.install.ia.utils;

import com.zerog.ia.api.pub.VariableAccess;

import java.util.Locale;

/**
 * The locale the user chose for the installer, from $INSTALLER_LOCALE$, read the way
 * SetLocaleAction reads it: pt_BR, zh_CN and zh_TW name a language and a country, any other value
 * a language. An unset value gives the default locale.
 */
public class GetIALocale {

    public static Locale getIALocale(VariableAccess proxy) {
        String locale = proxy.substitute("$INSTALLER_LOCALE$").trim();
        if (locale.length() == 0)
            return Locale.getDefault();
        if (locale.equalsIgnoreCase("pt_BR"))
            return new Locale("pt", "BR");
        if (locale.equalsIgnoreCase("zh_CN"))
            return new Locale("zh", "CN");
        if (locale.equalsIgnoreCase("zh_TW"))
            return new Locale("zh", "TW");
        return new Locale(locale);
    }
}
