package com.collation.securitymgr.client;

import java.io.Serializable;

/**
 * Who a session belongs to: its user and id.
 */
public class SessionContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String user_;
    private final long sessionId_;

    public SessionContext(String user, long sessionId) {
        user_ = user;
        sessionId_ = sessionId;
    }

    public String getUser() {
        return user_;
    }
}
