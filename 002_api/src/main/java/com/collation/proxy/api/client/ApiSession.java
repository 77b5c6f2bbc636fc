package com.collation.proxy.api.client;

import com.ibm.cdb.api.server.DataServerInterface;

/**
 * A client's session on the API server: the server it reached and the session id of its login.
 */
public class ApiSession {

    private final DataServerInterface api_;
    private final String sessionId_;

    public ApiSession(DataServerInterface api, String sessionId) {
        api_ = api;
        sessionId_ = sessionId;
    }

    public DataServerInterface getApi() {
        return api_;
    }

    public String getSessionId() {
        return sessionId_;
    }
}
