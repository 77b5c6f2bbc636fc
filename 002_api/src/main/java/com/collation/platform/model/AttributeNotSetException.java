package com.collation.platform.model;

/**
 * An attribute was read that has no value.
 */
public class AttributeNotSetException extends Exception {

    public AttributeNotSetException() {
    }

    public AttributeNotSetException(String attribute) {
        super(attribute);
    }
}
