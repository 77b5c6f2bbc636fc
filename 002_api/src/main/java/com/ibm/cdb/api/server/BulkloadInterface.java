package com.ibm.cdb.api.server;

import com.collation.semaphore.InvalidResourceException;

import java.rmi.RemoteException;

/**
 * Keeps a bulkload alive: every write of a bulkload refreshes its timer.
 */
public interface BulkloadInterface {

    void refreshTimer(long bulkloadId) throws RemoteException, InvalidResourceException;
}
