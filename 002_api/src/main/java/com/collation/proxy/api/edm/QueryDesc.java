package com.collation.proxy.api.edm;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * A query as the EDM reads it: its root class, the JDO filter and variable declarations of its
 * where clause, the attributes it selects (none for *), and whether the store answers it.
 */
public class QueryDesc {

    public boolean isLocal;
    public LinkedHashMap attributeList;
    public Collection domains;
    public String root;
    public String jdoQuery;
    public String jdoVarDecl;
    public boolean excludeSubclasses;
}
