package com.ibm.cdb.api.server;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The component classes of an enterprise CMDB's domain classes. The in-memory store has no
 * components: every class stands on its own.
 */
public class XMLHelper {

    public static Collection parseComponentXML() {
        return new ArrayList();
    }
}
