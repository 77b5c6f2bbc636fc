/*
 * Members may be of any model interface, and resolving or copying the array keeps its component
 * type.
 */
package com.collation.platform.model.topology.app;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * A group of an application's member objects.
 */
public interface FunctionalGroup extends ModelObject {
    boolean hasMembers();
    ModelObject[] getMembers() throws AttributeNotSetException;
    void setMembers(ModelObject[] members);
}
