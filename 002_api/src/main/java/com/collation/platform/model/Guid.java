package com.collation.platform.model;

import java.io.Serializable;

/**
 * The identity of a stored model object: 32 hexadecimal digits, compared without regard to case.
 */
public class Guid implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id_;

    public Guid(String id) {
        id_ = id.toUpperCase();
    }

    public boolean equals(Object o) {
        return o instanceof Guid && ((Guid) o).id_.equals(id_);
    }

    public int hashCode() {
        return id_.hashCode();
    }

    public String toString() {
        return id_;
    }
}
