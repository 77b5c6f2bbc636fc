/*
 * A business system whose components may be references of any model interface; there is no
 * hasComponents test.
 */
package com.collation.platform.model.topology.sys;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * A business system and its components.
 */
public interface BusinessSystem extends ModelObject {
    ModelObject[] getComponents() throws AttributeNotSetException;
    void setComponents(ModelObject[] components);
}
