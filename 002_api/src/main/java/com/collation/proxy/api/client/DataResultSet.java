/*
 * A client moves this cursor over the rows with next, previous, absolute, relative, first and
 * last. It reads attributes of the current row as XML, strings, longs, booleans or model objects.
 * Reads that name an attribute, by number or by name, can throw AttributeNotSetException as well
 * as ApiException. The getXML and getModelObject forms that take only a depth name no attribute at
 * all.
 */
package com.collation.proxy.api.client;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.topology.meta.ObjectClass;

/**
 * A scrollable result of a query: rows numbered from 1, attributes of the current row read by
 * number (from 1) or by name.
 */
public interface DataResultSet {
    String getXML(int depth) throws ApiException, AttributeNotSetException;
    String getXML(int attributeIndex, int depth) throws ApiException, AttributeNotSetException;
    String getXML(String attributeName, int depth) throws ApiException, AttributeNotSetException;
    String getString(int attributeIndex) throws ApiException, AttributeNotSetException;
    String getString(String attributeName) throws ApiException, AttributeNotSetException;
    long getLong(int attributeIndex) throws ApiException, AttributeNotSetException;
    long getLong(String attributeName) throws ApiException, AttributeNotSetException;
    boolean getBoolean(int attributeIndex) throws ApiException, AttributeNotSetException;
    boolean getBoolean(String attributeName) throws ApiException, AttributeNotSetException;
    /**
     * This form throws only ApiException, unlike the forms that name an attribute.
     */
    ModelObject getModelObject(int depth) throws ApiException;
    ModelObject getModelObject(int attributeIndex, int depth) throws ApiException, AttributeNotSetException;
    ModelObject getModelObject(String attributeName, int depth) throws ApiException, AttributeNotSetException;
    ObjectClass getMetaData() throws ApiException;
    /**
     * Check hasAttribute first to find out whether a typed getter on that attribute would throw
     * AttributeNotSetException.
     */
    boolean hasAttribute(int attributeIndex) throws ApiException;
    boolean hasAttribute(String attributeName) throws ApiException;
    /**
     * The attribute numbers in ResultMetaData start at 1, the same as the attributeIndex arguments
     * here.
     */
    ResultMetaData getResultMetaData() throws ApiException;
    boolean next() throws ApiException;
    void close() throws ApiException;
    /**
     * The fetch size calls declare no exceptions, unlike every other call in this interface.
     */
    void setFetchSize(int rows);
    int getFetchSize();
    /**
     * absolute and relative both take an index and return a boolean, as do the other moves.
     */
    boolean absolute(int index) throws ApiException;
    boolean first() throws ApiException;
    boolean last() throws ApiException;
    int getPosition() throws ApiException;
    boolean relative(int index) throws ApiException;
    boolean previous() throws ApiException;
    boolean isFirst() throws ApiException;
    boolean isLast() throws ApiException;
    boolean isBeforeFirst() throws ApiException;
    boolean isAfterLast() throws ApiException;
}
