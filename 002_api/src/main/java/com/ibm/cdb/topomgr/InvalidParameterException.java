package com.ibm.cdb.topomgr;

import java.util.Locale;

/**
 * The topology manager was given a class, filter or object it can not use.
 */
public class InvalidParameterException extends Exception {

    public InvalidParameterException(String msg) {
        super(msg);
    }

    public String getMessage(Locale locale) {
        return getMessage();
    }
}
