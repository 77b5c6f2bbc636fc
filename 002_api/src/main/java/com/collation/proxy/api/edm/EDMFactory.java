package com.collation.proxy.api.edm;

import com.ibm.cdb.api.server.DataServerInterface;

/**
 * Hands out the EDM of a session.
 */
public class EDMFactory {

    public static EDMInterface getEDM(DataServerInterface server, String sessionId) {
        return new EDMImpl();
    }
}
