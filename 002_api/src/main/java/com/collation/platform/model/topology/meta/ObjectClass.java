/*
 * Class meta data that NamingUtility indexes by name, then walks from a class up through its base
 * classes to collect naming rules.
 */
package com.collation.platform.model.topology.meta;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

/**
 * The meta data of a model class: its name, base class, attributes and naming rules.
 */
public interface ObjectClass extends ModelObject {
    boolean hasName();
    String getName() throws AttributeNotSetException;
    void setName(String name);
    /**
     * A base class name with no matching ObjectClass ends that walk without an error.
     */
    boolean hasBaseClass();
    String getBaseClass() throws AttributeNotSetException;
    void setBaseClass(String baseClass);
    boolean hasObjectAttributes();
    ObjectAttribute[] getObjectAttributes() throws AttributeNotSetException;
    void setObjectAttributes(ObjectAttribute[] attributes);
    boolean hasNamingRules();
    /**
     * Each rule adds one guid, or a null, to the object's naming result.
     */
    NamingRule[] getNamingRules() throws AttributeNotSetException;
    void setNamingRules(NamingRule[] rules);
}
