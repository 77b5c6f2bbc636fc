package com.collation.proxy.api.client;

/**
 * The attributes of a query's result, numbered from 1.
 */
public interface ResultMetaData {

    int getAttrCount();

    String getAttrName(int index);
}
