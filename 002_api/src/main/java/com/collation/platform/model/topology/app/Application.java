/*
 * Holds functional groups as references; for an object handed out by the store, ModelProxy returns
 * the stored group matching each reference's guid.
 */
package com.collation.platform.model.topology.app;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * A business application, made of functional groups.
 */
public interface Application extends ModelObject {
    boolean hasGroups();
    FunctionalGroup[] getGroups() throws AttributeNotSetException;
    void setGroups(FunctionalGroup[] groups);
}
