package com.collation.platform.model.topology.core;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * A dependency of its source on its target.
 */
public interface Dependency extends ModelObject {
    boolean hasSource();
    ModelObject getSource() throws AttributeNotSetException;
    boolean hasTarget();
    ModelObject getTarget() throws AttributeNotSetException;
}
