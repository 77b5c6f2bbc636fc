package com.collation.platform.model.attributeprio;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * A data source of attribute priority: a product on a host, with a stable number, linked to the
 * MSS that reports for it.
 */
public interface AttributePrioDataSources extends ModelObject {
    boolean hasId();
    int getId() throws AttributeNotSetException;
    void setId(int id);
    String getProductName() throws AttributeNotSetException;
    void setProductName(String productName);
    String getHostName() throws AttributeNotSetException;
    void setHostName(String hostName);
    boolean hasMssGuidString();
    String getMssGuidString() throws AttributeNotSetException;
    void setMssGuidString(String mssGuid);
}
