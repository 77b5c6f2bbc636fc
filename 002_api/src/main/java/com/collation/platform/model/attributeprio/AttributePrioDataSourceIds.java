package com.collation.platform.model.attributeprio;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * The counter that numbers the attribute priority data sources.
 */
public interface AttributePrioDataSourceIds extends ModelObject {
    int getId() throws AttributeNotSetException;
    void setId(int id);
    void setPrivateName(String name);
}
