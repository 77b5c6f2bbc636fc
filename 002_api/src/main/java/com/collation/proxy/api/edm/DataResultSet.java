package com.collation.proxy.api.edm;

import com.collation.platform.model.ModelObject;

/**
 * The streamed results of a data view, one object at a time.
 */
public interface DataResultSet {

    boolean next() throws Exception;

    String getXML() throws Exception;

    ModelObject getModelObject() throws Exception;

    void close() throws Exception;
}
