package com.collation.securitymgr.client;

import java.util.Locale;

/**
 * The session may not do what it asked for.
 */
public class AuthorizationException extends Exception {

    public AuthorizationException(String msg) {
        super(msg);
    }

    public String getMessage(Locale locale) {
        return getMessage();
    }
}
