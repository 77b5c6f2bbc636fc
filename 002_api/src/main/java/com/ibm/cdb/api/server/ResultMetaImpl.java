/*
 * Wraps an array of attribute descriptions so callers read the attribute count and each
 * attribute's name by a one-based index.
 */
package com.ibm.cdb.api.server;

import com.collation.proxy.api.client.ResultMetaData;

import java.io.Serializable;

/**
 * The attributes of a result, numbered from 1.
 */
public class ResultMetaImpl implements ResultMetaData, Serializable {

    private static final long serialVersionUID = 1L;

    private final ResultMetaDatum[] data_;

    public ResultMetaImpl(ResultMetaDatum[] data) {
        data_ = data;
    }

    public int getAttrCount() {
        return data_.length;
    }

    public String getAttrName(int index) {
        // Index 1 reads data_[0]; 0 or an index past the count throws.
        return data_[index - 1].name;
    }
}
