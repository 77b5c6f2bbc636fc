package com.collation.platform.model.topology.process;

import com.collation.platform.model.ModelObject;

/**
 * An object made of other objects, stored and found through the composite API.
 */
public interface Composite extends ModelObject {
}
