package com.collation.platform.model.util;

import java.io.Serializable;
import java.util.List;

/**
 * The guids an object's naming rules give it, one a rule in the rules' order; null for a rule
 * whose attributes are not all set.
 */
public class GuidResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List guids_;

    public GuidResult(List guids) {
        guids_ = guids;
    }

    public List getGuidList() {
        return guids_;
    }
}
