package com.collation.platform.model.topology.meta;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * A naming rule: the attributes whose values together identify an object of the class.
 */
public interface NamingRule extends ModelObject {
    boolean hasNameAttributes();
    ObjectAttribute[] getNameAttributes() throws AttributeNotSetException;
    void setNameAttributes(ObjectAttribute[] attributes);
}
