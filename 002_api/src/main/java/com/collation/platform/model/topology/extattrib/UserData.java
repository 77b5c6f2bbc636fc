package com.collation.platform.model.topology.extattrib;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.Guid;
import com.collation.platform.model.ModelObject;

/**
 * Values a user attached to a stored object.
 */
public interface UserData extends ModelObject {
    boolean hasObjGuid();
    Guid getObjGuid() throws AttributeNotSetException;
    void setObjGuid(Guid objGuid);
}
