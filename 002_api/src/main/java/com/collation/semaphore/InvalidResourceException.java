package com.collation.semaphore;

/**
 * A lease or resource id that is not known.
 */
public class InvalidResourceException extends Exception {

    public InvalidResourceException(String msg) {
        super(msg);
    }
}
