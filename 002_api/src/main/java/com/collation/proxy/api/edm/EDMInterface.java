package com.collation.proxy.api.edm;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Reads the API's queries: <code>select * from Class where attr == 'value' and ...</code>.
 */
public interface EDMInterface {

    QueryDesc getLocalQueryString(String query) throws Exception;

    /** As the one-argument form, filling in each of the outputs that is given. */
    QueryDesc getLocalQueryString(String query, StringBuffer jdoQuery, StringBuffer jdoVarDecl, StringBuffer root,
            Collection domains, LinkedHashMap attributes) throws Exception;

    /** The view that streams a query the store does not answer itself. */
    DataView getDataViewNonRMI(String root, String[] domains) throws Exception;
}
