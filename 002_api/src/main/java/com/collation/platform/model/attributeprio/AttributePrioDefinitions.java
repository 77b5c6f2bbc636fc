package com.collation.platform.model.attributeprio;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * An attribute priority rule for an attribute of a class ("ALL-ALL" for all its attributes).
 */
public interface AttributePrioDefinitions extends ModelObject {
    String getPrioClassName() throws AttributeNotSetException;
    void setPrioClassName(String className);
    String getPrioAttributeName() throws AttributeNotSetException;
    void setPrioAttributeName(String attributeName);
}
