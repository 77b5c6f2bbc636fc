package com.ibm.cdb.topomgr;

/**
 * No stored object has the guid asked for.
 */
public class ObjectNotExistsException extends Exception {

    public ObjectNotExistsException() {
    }

    public ObjectNotExistsException(String msg) {
        super(msg);
    }
}
