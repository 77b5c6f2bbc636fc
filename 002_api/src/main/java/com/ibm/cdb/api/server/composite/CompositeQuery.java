package com.ibm.cdb.api.server.composite;

/**
 * Turns a query on a composite class into one the store answers. The store keeps composites as
 * objects of their own class, so the query stands as it is.
 */
public class CompositeQuery {

    public static String getModifiedCompositeQuery(String query) {
        return query;
    }
}
