package com.ibm.cdb.api.client;

import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;
import com.collation.platform.model.Guid;
import com.collation.platform.model.discovery.profile.RunDefinition;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiSession;
import com.collation.proxy.api.client.ControlApi;
import com.collation.proxy.api.messages.ProxyApiLocalizedMessages;
import com.collation.semaphore.ResourceInUseException;
import com.collation.topomgr.TopologyVersion;
import com.ibm.cdb.api.ApiFactory;

import java.rmi.RemoteException;
import java.util.Locale;

/**
 * API for control of the data in the object abstraction layer.
 *
 * @see com.collation.proxy.api.client.ApiSession
 *
 */

public class OalControlApiImpl extends OalDataApiImpl implements ControlApi {
	/**
	 * The logger is keyed by the ControlApi interface, so these messages appear under that
	 * interface's category rather than this class's.
	 */
	private static Logger logger = LogFactory.getLogger(ControlApi.class);
	protected OalControlApiImpl(ApiSession sess) {
		super(sess);
	}

	/**
	 * Not implemented
	 */
	public void startDiscovery(String[] scope, String runName) throws ApiException {
		throw new ApiException("Not implemented");
	}

	/**
	 * Not implemented
	 */
	public void startDiscovery(RunDefinition runDef, String runName) throws ApiException {
		throw new ApiException("Not Implemented");
	}

	/**
	 * Not implemented
	 */
	public void startDiscovery(Guid[] guidList, String runName) throws ApiException {
		throw new ApiException("Not Implemented");
	}

	/**
	 * Not implemented
	 */
	public void abortDiscovery() throws ApiException {
		throw new ApiException("Not implemented");

	}

	/**
	 * Gets the status of the discovery engine
	 */

	public String getStatus() throws ApiException {
		// A missing server interface is reported as an ApiException with a localized message
		// instead of surfacing as a NullPointerException from the remote call.
		if (api_ == null)
			throw new ApiException(ProxyApiLocalizedMessages.getString("ControlApiImpl.E.1000")); // API is null
		try {
			return api_.status(session_id_);
		} catch (java.rmi.RemoteException ex) {
			logger.error(ex.toString(), ex);
			// The full RemoteException goes to the log, and it is also kept as the cause; the
			// caller sees the localized text.
			throw new ApiException(ProxyApiLocalizedMessages.getString("ControlApiImpl.E.1002"), ex);
		}

	}

	/**
	 * Rebuilds the topology
	 */
	public void rebuildTopology() throws ApiException {
		try {
			api_.rebuildTopology();
		} catch (RemoteException e) {
			logger.error(e.toString(), e);
			// Only the text of the remote failure travels with this ApiException, so its stack
			// trace is kept only in the log line above.
			throw new ApiException(e.toString());
		}
	}

	/**
	 * Not implemented
	 */
	public void gcTopology() throws ApiException {
	}

	/**
	 * Not implemented
	 */
	public void clearTopology() throws ApiException {
		throw new ApiException("Not implemented");
	}

	/**
	 * Not implemented
	 */
	public void synchScopes() throws ApiException {
		throw new ApiException("Not implemented");

	}

	/**
	 * Not implemented
	 */
	public void setAnchorHosts(String[] hosts) throws ApiException {
		throw new ApiException("Not implemented");
	}

	/**
	 * Not implemented
	 */
	public void setAnchorPort(int port) throws ApiException {
		throw new ApiException("Not implemented");
	}

	/**
	 * Not implemented
	 */
	public String[] getAnchorHosts() throws ApiException {
		throw new ApiException("Not implemented");
	}

	/**
	 * Not implemented
	 */
	public int getAnchorPort() throws ApiException {
		throw new ApiException("Not implemented");
	}

	/**
	 * Create a new version in the topology
	 */
	public long createVersion(String name, String description) throws ApiException {
		// The initial 0 is never returned after a failure, because a remote error always ends in
		// an exception.
		long versionID = 0;
		if (api_ == null)
			throw new ApiException(ProxyApiLocalizedMessages.getString("ControlApiImpl.E.1000")); // API is null
		try {
			versionID = api_.createVersion(name, description, session_id_);
		} catch (RemoteException ex) {
			logger.error(ex.toString(), ex);
			throw new ApiException(ProxyApiLocalizedMessages.getString("ControlApiImpl.E.9"), ex);
		}
		return (versionID);
	}

	/**
	 * Not implemented
	 */
	public long createEmptyVersion(String name, String description) throws ApiException {
		throw new ApiException("Not implemented");
	}

	/**
	 * Not implemented
	 */
	public void deleteVersion(long versionID) throws ApiException {
		throw new ApiException("Not implemented");

	}

	/**
	 * Not implemented
	 */
	public TopologyVersion[] getAllVersions() throws ApiException {
		throw new ApiException("Not implemented");

	}

	/**
	 * Disables discovery of data
	 */
	public void disableDiscovery() throws ApiException {
		try {
			api_.disableDiscovery();
		} catch (RemoteException e) {
			logger.error(e.toString(), e);
			throw new ApiException(e.toString());
		}
	}

	/**
	 * Not implemented
	 */
	public void disableEvents() throws ApiException {
	}

	/**
	 * Enables discovery of data
	 */
	public void enableDiscovery() throws ApiException {
		try {
			api_.enableDiscovery();
		} catch (RemoteException e) {
			logger.error(e.toString(), e);
			throw new ApiException(e.toString());
		}

	}

	/**
	 * Not implemented
	 */
	public void enableEvents() throws ApiException {
	}

	public String toString() {
		return "OalControlApiImpl";
	}

	/**
	 * Not implemented
	 */
	public void processChanges() throws ApiException {
		throw new ApiException("Not implemented");
	}

	/**
	 * Starts bulkload mode to add/modify objects in the server
	 * @param timeoutInSeconds timeout in seconds; passed to the server in minutes
	 * @return transactionId pointing to the current transaction in bulkload mode
	 * @throws {@link ApiException}
	 * @throws ResourceInUseException
	 */

	public long startBulkload(long timeoutInSeconds) throws ApiException, ResourceInUseException {
		try {
			// Integer division truncates. For example, 90 seconds becomes 1 minute, and anything
			// under 60 seconds becomes 0. ResourceInUseException is not caught, so it reaches the
			// caller unchanged.
			return api_.startBulkload(timeoutInSeconds / 60);
		} catch (RemoteException e) {
			logger.error(e.toString(), e);
			throw new ApiException(e.toString());
		}
	}

	/**
	 * Ends bulkload mode in the server and runs post processing
	 * @param transactionId pointing to the current transaction in bulkload mode
	 * @throws {@link ApiException}
	 */

	public void endBulkload(long transactionId) throws ApiException {
		// Every failure, from the server call or from post processing, is logged at info level and
		// passed to the caller as an ApiException.
		try {
			logger.debug("Calling endBulkload");
			api_.endBulkload(transactionId);
			logger.debug("Calling postProcess");
			// Post processing runs only after the server has left bulkload mode. If endBulkload
			// throws, this step is skipped.
			ApiFactory.getInstance().postProcess();
		} catch (Exception e) {
			logger.info("There was an error in post processing");
			logger.info(e.toString(), e);
			throw new ApiException(e.toString(), e);
		}
		// This is logged only when both steps succeeded.
		logger.debug("Done postProcess");
	}

	/**
	 * 
	 * registerLocale
	 *
	 * @param locale
	 * @throws ApiException
	 * 
	 */
	public void registerLocale(Locale locale) throws ApiException {
		try {
			api_.registerLocale(sess_.getSessionId(), locale);
		} catch (RemoteException e) {
			// Unlike the other calls, this failure is not logged. Only the exception text reaches
			// the caller.
			throw new ApiException(e.toString());
		}
	}

	/**
	 * 
	 * unregisterLocale
	 *
	 * @throws ApiException
	 * 
	 */
	public void unregisterLocale() throws ApiException {
		try {
			api_.unregisterLocale(sess_.getSessionId());
		} catch (RemoteException e) {
			throw new ApiException(e.toString());
		}
	}
}
