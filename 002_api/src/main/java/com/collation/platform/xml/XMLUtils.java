package com.collation.platform.xml;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeSet;

/**
 * Attribute names of the model interfaces and the values of model objects.
 */
public class XMLUtils {

    /**
     * The attribute name of an accessor's suffix: the first letter in lower case, unless the first
     * two are both upper case ("IpAddress" gives "ipAddress", "MSSName" stays "MSSName").
     */
    public static String normalize(String name) {
        if (name.length() == 0 || (name.length() > 1 && Character.isUpperCase(name.charAt(1))
                && Character.isUpperCase(name.charAt(0))))
            return name;
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** The attribute names of a model interface, from its getters, sorted. */
    public static String[] lookupMeta(Class cls) {
        TreeSet<String> names = new TreeSet<String>();
        for (Method m : cls.getMethods())
            if (m.getName().startsWith("get") && m.getName().length() > 3 && m.getParameterCount() == 0)
                names.add(normalize(m.getName().substring(3)));
        return names.toArray(new String[names.size()]);
    }

    /** The value of the attribute in allAttrs, the object's attributes by name. */
    public Object getObjectValue(ModelObject obj, Class cls, String attr, Map allAttrs) throws AttributeNotSetException {
        if (!allAttrs.containsKey(attr))
            throw new AttributeNotSetException(attr);
        return allAttrs.get(attr);
    }
}
