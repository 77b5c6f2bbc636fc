package com.collation.platform.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A model object: every model interface extends this. Its attributes are read with getX (which
 * throws AttributeNotSetException for an attribute without a value), tested with hasX and written
 * with setX; {@link ModelProxy} implements them all.
 */
public interface ModelObject extends Serializable {

    Guid getGuid() throws AttributeNotSetException;

    boolean hasGuid();

    void setGuid(Guid guid);

    /** The name the object's source gave it, to match the guid the store returns for it. */
    String getSourceToken() throws AttributeNotSetException;

    boolean hasSourceToken();

    void setSourceToken(String sourceToken);

    /** Every attribute that has a value, by attribute name. */
    Map getAllAttributes();
}
