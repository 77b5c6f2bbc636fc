package com.collation.platform.model.topology.process;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * Links an object to an MSS that reported it. Named by the two.
 */
public interface MSSObjectLink extends ModelObject {
    ModelObject getObj() throws AttributeNotSetException;
    void setObj(ModelObject obj);
    ManagementSoftwareSystem getMss() throws AttributeNotSetException;
    void setMss(ManagementSoftwareSystem mss);
}
