package com.collation.platform.model.topology.meta;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * An attribute of a model class: its name and its type (a Java type name).
 */
public interface ObjectAttribute extends ModelObject {
    String getName() throws AttributeNotSetException;
    void setName(String name);
    String getType() throws AttributeNotSetException;
    void setType(String type);
}
