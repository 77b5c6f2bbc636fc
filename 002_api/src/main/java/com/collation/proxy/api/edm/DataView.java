package com.collation.proxy.api.edm;

/**
 * Runs a query outside the store and streams its results.
 */
public interface DataView {

    DataResultSet executeNonRMIQuery(String query) throws Exception;

    void close() throws Exception;
}
