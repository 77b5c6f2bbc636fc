package com.ibm.cdb.api.server;

import com.collation.platform.util.LocaleCoordinator;
import com.collation.platform.util.Props;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiPrincipal;
import com.collation.proxy.api.messages.ProxyApiLocalizedMessages;
import com.collation.securitymgr.client.SessionContext;
import com.ibm.cdb.topomgr.TopologyManager;
import com.ibm.cdb.topomgr.TopologyManagerFactory;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The API server's logins and their sessions. A user logs in with the password that the server's
 * settings file gives as <code>com.collation.api.user.NAME=PASSWORD</code>; the internal user
 * <code>_topomgr</code> with the internal password (Props.getInternalPassword). A login opens a
 * session under a random id; the sessions live in one table for the server, so the login object
 * of a session is the same on every call.
 */
public class OalApiLogin implements ApiLoginInterface {

    static final String USER_KEY = "com.collation.api.user.";
    private static final String INTERNAL_USER = "_topomgr";

    private static final Map<Long, OalApiLogin> sessions_ = new ConcurrentHashMap<Long, OalApiLogin>();
    private static final SecureRandom random_ = new SecureRandom();

    private long sessionId_;
    private long version_;
    private SessionContext session_;
    private TopologyManager tm_;
    private Timer txTimer_;

    public OalApiLogin() {
    }

    /** Opens a new session for the user, or for the principal's user when a principal is given. */
    public void init(ApiPrincipal principal, String user, String password, String clientIp, long version) throws ApiException {
        if (principal != null)
            user = principal.getName();
        String expected = INTERNAL_USER.equals(user) ? Props.getInternalPassword()
                : user == null ? null : Props.getStringProperty(USER_KEY + user);
        if (expected == null)
            throw new ApiException(INVALID_USER_NAME);
        if (principal == null && !expected.equals(password))
            throw new ApiException(INVALID_PASSWORD);
        long id;
        do {
            id = random_.nextLong() & Long.MAX_VALUE;
        } while (id == 0 || sessions_.containsKey(id));
        sessionId_ = id;
        version_ = version;
        session_ = new SessionContext(user, id);
        sessions_.put(id, this);
    }

    /** Re-attaches to an open session. */
    public void init(long sessionId, long version) throws ApiException {
        OalApiLogin open = (OalApiLogin) checkSessionId(Long.toString(sessionId));
        sessionId_ = open.sessionId_;
        version_ = open.version_;
        session_ = open.session_;
    }

    public ApiLoginInterface checkSessionId(String sessionId) throws ApiException {
        OalApiLogin open = null;
        try {
            open = sessions_.get(Long.parseLong(sessionId));
        } catch (NumberFormatException e) {
        }
        if (open == null)
            throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiLogin.E.2",
                    new Object[] { sessionId }, LocaleCoordinator.getCurrentLocale()));
        return open;
    }

    public synchronized TopologyManager getTopoMgr(TopologyManagerFactory factory) throws ApiException {
        if (tm_ == null)
            tm_ = factory.getTopologyManager(version_, session_);
        return tm_;
    }

    public TopologyManager getTopoMgr() throws ApiException {
        return tm_;
    }

    public long getSessionId() throws ApiException {
        return sessionId_;
    }

    public SessionContext getSession() throws ApiException {
        return session_;
    }

    public String getUser() throws ApiException {
        return session_.getUser();
    }

    /** Closes the session, rolling back a transaction it left open. */
    public synchronized void logout() throws ApiException {
        sessions_.remove(sessionId_);
        if (txTimer_ != null) {
            txTimer_.cancel();
            txTimer_ = null;
            tm_.abortTransaction();
            tm_.setAutoCommit(true);
        }
    }

    /** Every session may do everything. */
    public SessionContext checkPermission(int permission) {
        return session_;
    }

    public long getVersion() {
        return version_;
    }

    public Timer getTxTimer() {
        return txTimer_;
    }

    public void setTxTimer(Timer txTimer) {
        txTimer_ = txTimer;
    }
}
