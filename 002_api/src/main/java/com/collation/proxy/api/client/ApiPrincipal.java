package com.collation.proxy.api.client;

import java.io.Serializable;
import java.security.Principal;

/**
 * A caller that its container has already authenticated, for principal based logins.
 */
public class ApiPrincipal implements Principal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name_;

    public ApiPrincipal(String name) {
        name_ = name;
    }

    public String getName() {
        return name_;
    }
}
