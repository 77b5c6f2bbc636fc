/*
 * Points at another stored object through its guid, held as a plain attribute, so reading it never
 * goes through the store's resolver.
 */
package com.collation.platform.model.topology.admin;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.Guid;
import com.collation.platform.model.ModelObject;

/**
 * Administrative details of a stored object.
 */
public interface AdminInfo extends ModelObject {
    boolean hasObjGuid();
    /**
     * Throws AttributeNotSetException when unset, so callers test hasObjGuid first.
     */
    Guid getObjGuid() throws AttributeNotSetException;
    void setObjGuid(Guid objGuid);
}
