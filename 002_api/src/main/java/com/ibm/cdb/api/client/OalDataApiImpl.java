package com.ibm.cdb.api.client;

import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiSession;
import com.collation.proxy.api.client.ControlApi;
import com.collation.proxy.api.client.DataResultSet;
import com.ibm.cdb.api.server.DataServerInterface;

/**
 * The client's data API on a session: queries come back as scrollable result sets over a server
 * cursor.
 */
public class OalDataApiImpl {

    protected DataServerInterface api_;
    protected String session_id_;
    protected ApiSession sess_;

    public OalDataApiImpl(ApiSession sess) {
        sess_ = sess;
        api_ = sess.getApi();
        session_id_ = sess.getSessionId();
    }

    /** The objects of the query, e.g. <code>select * from ManagementSoftwareSystem</code>. */
    public DataResultSet executeQuery(String query) throws ApiException {
        return new OalResultSetImpl(session_id_, api_, query, null, null);
    }

    /** The control API of the same session. */
    public ControlApi getControlApi() {
        return new OalControlApiImpl(sess_);
    }
}
