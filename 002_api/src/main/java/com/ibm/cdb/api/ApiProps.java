package com.ibm.cdb.api;

import com.collation.platform.util.Props;

/**
 * The API server's settings, from the server's settings file (see Props).
 */
public class ApiProps {

    /** "enterprise" for an enterprise CMDB, which limits results to the domain query attributes. */
    public String getCMDBMode() {
        return Props.getStringProperty("com.collation.cmdb.mode");
    }
}
