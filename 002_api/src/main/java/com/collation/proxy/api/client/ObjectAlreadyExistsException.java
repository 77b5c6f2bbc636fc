package com.collation.proxy.api.client;

/**
 * An add was refused because an object it carries is already stored.
 */
public class ObjectAlreadyExistsException extends ApiException {

    public ObjectAlreadyExistsException(String msg) {
        super(msg);
    }
}
