package com.collation.platform.model.topology.process;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * A management software system: a program that reports objects to the store (an MSS). Named by
 * its MSS name, or by its product and host name.
 */
public interface ManagementSoftwareSystem extends ModelObject {
    boolean hasMSSName();
    String getMSSName() throws AttributeNotSetException;
    void setMSSName(String name);
    boolean hasHostname();
    String getHostname() throws AttributeNotSetException;
    void setHostname(String hostname);
    boolean hasProductName();
    String getProductName() throws AttributeNotSetException;
    void setProductName(String productName);
    boolean hasManufacturerName();
    String getManufacturerName() throws AttributeNotSetException;
    void setManufacturerName(String manufacturerName);
    boolean hasSubcomponent();
    String getSubcomponent() throws AttributeNotSetException;
    boolean hasSubcomponentInstanceName();
    String getSubcomponentInstanceName() throws AttributeNotSetException;
}
