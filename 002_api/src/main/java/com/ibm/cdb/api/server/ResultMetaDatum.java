package com.ibm.cdb.api.server;

import java.io.Serializable;

/**
 * One attribute of a result: its name, its type (1 number, 2 String, 3 boolean, 4 model object,
 * 5 other), whether it is an array, and for a model object its class name.
 */
public class ResultMetaDatum implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String name;
    public boolean isArray;
    public String objTypeName;
}
