/*
 * Walks the rows of an object-layer query through a server-side cursor. The constructor opens the
 * cursor, reads its row count and the result metadata, and closes the cursor again if any of these
 * steps fail. Navigation goes through next(int), which fetches BUFFER_SIZE rows at a time and
 * tracks a 1-based position: 0 before the first row, serverSize_ + 1 after the last. Getters read
 * attributes of the current row by 1-based index or by a name resolved through the metadata, and
 * deeper object graphs are refetched from the server by GUID.
 */
package com.ibm.cdb.api.client;

import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;
import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.Guid;
import com.collation.platform.model.InterfaceIntrospector;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.topology.meta.ObjectClass;
import com.collation.platform.xml.XMLUtils;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.DataResultSet;
import com.collation.proxy.api.client.ResultMetaData;
import com.collation.proxy.api.messages.ProxyApiLocalizedMessages;
import com.collation.proxy.api.util.ModelObjectFactory;
import com.ibm.cdb.api.server.DataServerInterface;
import com.ibm.cdb.api.server.ResultMetaImpl;
import com.ibm.cdb.topomgr.ObjectNotExistsException;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * The result set returned from a query to the OAL. The DataResultSet and it's subinterfaces are used
 * when retrieving and walking the objects returned from queries.
 * 
 * @see com.collation.proxy.api.client.DataResultSet
 * @see com.collation.proxy.api.client.ApiSession
 * 
 */
public class OalResultSetImpl implements DataResultSet {
	/**
	 * Rows asked for in each cursor fetch in next(int); getFetchSize reports it, and setFetchSize
	 * leaves it unchanged.
	 */
	public static int BUFFER_SIZE = 1;
	/**
	 * Depth at which cursor rows are fetched; getModelObject returns the buffered row without
	 * refetching only at this depth.
	 */
	public static int DEFAULT_DEPTH = 1;

	/**
	 * sz_ is the number of rows in the current buffer, and ix_ is the buffer index of the next row
	 * to hand out.
	 */
	protected int sz_;
	protected int ix_;
	/**
	 * Position of the current row, counted from 1, with 0 before the first row and serverSize_ + 1
	 * after the last; the server is asked for index pos_ - 1.
	 */
	protected int pos_;
	/**
	 * Row count the server reported for the cursor when it was opened; the navigation bounds are
	 * checked against it.
	 */
	protected int serverSize_;
	protected String query_;
	protected ModelObject[] objs_;
	protected ModelObject currentObj_;
	protected String cursorId_;
	protected String sessionId_;
	protected DataServerInterface api_;
	protected ResultMetaData meta_;
	protected Guid mss_;
	protected String[] permissions_;

	private static final Logger log_ = LogFactory.getLogger(OalResultSetImpl.class);

	/**
	 * Instantiates a resultset from a server interface.
	 * 
	 * @param sessionId
	 *          the session associated with the result set
	 * @param api
	 *          the server interface
	 * @param query
	 *          the query issued to retrieve the result set
	 * @throws ApiException
	 */
	public OalResultSetImpl(String sessionId, DataServerInterface api, String query, Guid mss, String[] permissions)
			throws ApiException {
		// A null query is rejected before any server call, so no cursor is opened.
		if (query == null) {
			throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("DataApiImpl.E.62", new Object[] { query }));
		}
		sessionId_ = sessionId;
		api_ = api;
		query_ = query;
		mss_ = mss;
		permissions_ = permissions;
		sz_ = 0;
		ix_ = 0;
		pos_ = 0;
		objs_ = null;
		currentObj_ = null;
		cursorId_ = null;
		try {
			cursorId_ = api_.findInitCursor(sessionId_, query, mss, permissions);
			serverSize_ = api_.cursorSize(sessionId_, cursorId_);
			// meta_ is still null here, so getResultMetaData fetches the metadata from the server
			// rather than returning a cached value.
			meta_ = (ResultMetaImpl) getResultMetaData();
		} catch (Exception ex) {
			// Closes a cursor that was already opened so a failed constructor leaves nothing open
			// on the server; a failure while closing is ignored so the original error is the one
			// reported.
			if (cursorId_ != null) {
				try {
					api_.closeCursor(sessionId_, cursorId_);
				} catch (Exception ex2) {
				}
			}
			throw new ApiException(ex.toString(), ex);
		}

	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getXML(int)
	 */
	public String getXML(int depth) throws ApiException, AttributeNotSetException {

		checkInitialized(true);
		// At depth 1 this is the buffered row; any other depth refetches the object from the
		// server.
		ModelObject obj = getModelObject(depth);

		return getXML(obj, depth);

	}

	private String getXML(ModelObject obj, int depth) throws ApiException, AttributeNotSetException {
		try {
			// Serializes only this one object, named by its model interface, down to the requested
			// depth; any failure is logged at debug level and reported as an ApiException.
			return ModelObjectFactory.toXML(new ModelObject[] { obj }, // list
					InterfaceIntrospector.getModelObjectInterface(obj).getName(), 4, // mode
					depth); // depth
		} catch (Exception ex) {
			log_.debug("getXML failed:" + ex, ex);
			throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("JDOResultSet2.E.0", new Object[] { ex }));
		}

	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getXML(int, int)
	 */
	public String getXML(int attributeIndex, int depth) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		ModelObject obj = getModelObject(attributeIndex, depth);
		return getXML(obj, depth);
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getXML(java.lang.String, int)
	 */
	public String getXML(String attributeName, int depth) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		int ix = name2Index(attributeName);
		ModelObject obj = getModelObject(ix, depth);
		return getXML(obj, depth);
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getString(int)
	 */
	public String getString(int attributeIndex) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		return getValue(attributeIndex);
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getString(java.lang.String)
	 */
	public String getString(String attributeName) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		int ix = name2Index(attributeName);
		return getString(ix);
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getLong(int)
	 */
	public long getLong(int attributeIndex) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		String str = getValue(attributeIndex);
		// A null or non-numeric value throws NumberFormatException from Long.parseLong rather than
		// an ApiException.
		return Long.parseLong(str);
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getLong(java.lang.String)
	 */
	public long getLong(String attributeName) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		int ix = name2Index(attributeName);
		return getLong(ix);
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getBoolean(int)
	 */
	public boolean getBoolean(int attributeIndex) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		String str = getValue(attributeIndex);

		// Accepts "true"/"1" and "false"/"0" in any case; any other text throws an ApiException
		// naming the value.
		if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("1")) {
			return true;
		} else if (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("0")) {
			return false;
		} else {
			throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("JDOResultSet2.E.5", new Object[] { str }));
		}
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getBoolean(java.lang.String)
	 */
	public boolean getBoolean(String attributeName) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		int ix = name2Index(attributeName);
		return (getBoolean(ix));
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getModelObject(int)
	 */
	public ModelObject getModelObject(int depth) throws ApiException {
		checkInitialized(true);
		// Rows are fetched at DEFAULT_DEPTH, so only that depth can be served without another
		// server call.
		if (depth == DEFAULT_DEPTH)
			return currentObj_;
		return drillObject(currentObj_, depth);
	}

	/**
	 * Loads the object again by its GUID at the given depth and returns the first match. If the
	 * GUID cannot be read it stays null and the lookup goes ahead with it; an empty result throws
	 * the not-found ApiException below.
	 */
	private ModelObject drillObject(ModelObject obj, int depth) throws ApiException { // refetch from server
		Guid guid = null;
		try {
			guid = obj.getGuid();
		} catch (Exception ex2) {
		}
		try {
			// Runs a GUID lookup with no query text, not through the cursor, so the cursor
			// position is left unchanged.
			ModelObject[] objs = findModel(null, depth, new Guid[] { guid }, null, null, mss_, permissions_);
			if ((objs != null) && (objs.length > 0)) {
				return objs[0];
			}
		} catch (Exception ex) {
			log_.debug("getModelObject failed:" + ex, ex);
			throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiOIDExpander.E.2", new Object[] { guid, ex }));
		}
		throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiOIDExpander.E.1", new Object[] { guid }));
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getModelObject(int, int)
	 */
	public ModelObject getModelObject(int attributeIndex, int depth) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		ModelObject obj = (ModelObject) getObjectValue(attributeIndex);
		// The nested object is returned as held in the row only when depth is 2, one level beyond
		// the row's own fetch depth; any other depth refetches it.
		if (DEFAULT_DEPTH == (depth - 1))
			return obj;
		return drillObject(obj, depth);
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getModelObject(java.lang.String, int)
	 */
	public ModelObject getModelObject(String attributeName, int depth) throws ApiException, AttributeNotSetException {
		checkInitialized(true);
		int ix = name2Index(attributeName);
		return getModelObject(ix, depth);
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#getMetaData()
	 */
	public ObjectClass getMetaData() throws ApiException {
		throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("JDOResultSet2.E.1", new Object[] { null }));
	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#hasAttribute(int)
	 */
	public boolean hasAttribute(int attributeIndex) throws ApiException {
		checkInitialized(true);
		try {
			// Only AttributeNotSetException counts as absent: a null value still returns true, and
			// an out-of-range index still throws ApiException.
			getValue(attributeIndex);
			return true;
		} catch (AttributeNotSetException axe) {
			return false;
		}

	}

	/**
	 * @see com.collation.proxy.api.client.DataResultSet#hasAttribute(java.lang.String)
	 */
	public boolean hasAttribute(String attributeName) throws ApiException {
		checkInitialized(true);
		int ix = name2Index(attributeName);
		try {
			getValue(ix);
			return true;
		} catch (AttributeNotSetException axe) {
			return false;
		}
	}

	public ResultMetaData getResultMetaData() throws ApiException {
		// Metadata is fetched once per result set and then cached.
		if (meta_ != null)
			return meta_;
		// Passes false because this is called from the constructor, before any row is current.
		checkInitialized(false); // meta may not exist
		try {
			meta_ = (ResultMetaImpl) api_.getResultMetaData(sessionId_, query_);
		} catch (Exception ex) {
			log_.debug("getResultMetaData failed:" + ex, ex);
			throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("JDOResultSet2.E.1001", new Object[] { ex }));
		}
		return meta_;
	}

	/**
	 * Advances one row; see next(int) for how the position is moved.
	 */
	public boolean next() throws ApiException {
		return (next(1));
	}

	private boolean next(int relative) throws ApiException {
		checkInitialized(false);
		// A zero move keeps the current row and makes no server call; absolute() to the current
		// position lands here.
		if (relative == 0)
			return true;

		// Only when the buffer is used up is the server asked for the row at the new position;
		// otherwise the next buffered row is returned. With BUFFER_SIZE 1, every move after the
		// first fetch reaches this branch.
		if (ix_ >= sz_) { // end of buffer
			// pos_ already counts the current row, so the server index is pos_ + relative - 1. At
			// position 2, next(1) fetches index 2 and previous() fetches index 0; at position 1,
			// previous() gives -1.
			int newPos = pos_ + relative - 1;
			// Moving before the first row drops the buffer and sets position 0. This returns false,
			// and there is no current object, so getters throw until the cursor moves again.
			if (newPos < 0) {
				sz_ = 0;
				ix_ = 0;
				pos_ = 0;
				objs_ = null;
				currentObj_ = null;
				return false;
			}

			// The server index serverSize_ and beyond is past the last row: the cursor goes to the
			// after-last position, which returns false with no current object.
			if (newPos >= serverSize_)
				newPos = serverSize_ + 1;
			// With serverSize_ 3 at position 3, next(1) computes index 3, which is raised to 4
			// here, so isAfterLast() becomes true.
			pos_ = newPos; // positioned to read the element AFTER the last read
			if (pos_ > serverSize_) {
				currentObj_ = null;
				return false;
			}
			try {
				objs_ = api_.nextDataCursor(sessionId_, cursorId_, pos_, BUFFER_SIZE, DEFAULT_DEPTH);
				sz_ = objs_.length;
			} catch (Exception ex) {
				log_.debug("next failed:" + ex);
				objs_ = null;
				// After a failed fetch the cursor is treated as past the last row before the error
				// is thrown.
				pos_ = serverSize_ + 1; // EOF
				currentObj_ = null;
				throw new ApiException(ex.getMessage(), ex);
			}
			int len = (objs_ == null) ? 0 : objs_.length;
			// Position is the fetch index plus the rows received: fetching index 0 with one row
			// gives position 1.
			pos_ += len;
			ix_ = 0;
			// An empty fetch reports false and leaves no current object.
			if (len == 0) {
				currentObj_ = null;
				return false;
			}
		}
		// Hands out the next buffered row and moves ix_ past it.
		currentObj_ = (objs_ == null) ? null : objs_[ix_++];
		return true;
	}

	public void close() throws ApiException {
		// A second close() does nothing, because api_ is already null.
		if (api_ != null) {
			try {
				api_.closeCursor(sessionId_, cursorId_);
			} catch (Exception ex) {
				log_.debug("close failed:" + ex);
				throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("OalResultSetImpl.E.1001", new Object[] { ex }));
			} finally {
				// Cleared in finally so that the result set counts as closed even when the server
				// close fails.
				objs_ = null;

				api_ = null;
				currentObj_ = null;
			}
		}
	}

	/**
	 * A null api_ means close() has run. With checkCurrentObject set, a row must be current and
	 * the metadata loaded, which rules out the positions before the first row and after the last.
	 */
	private void checkInitialized(boolean checkCurrentObject) throws ApiException {
		if (api_ == null) {
			throw new ApiException(ProxyApiLocalizedMessages.getString("JDOResultSet2.E.8")); // ResultSet has been closed
		}
		if (checkCurrentObject && ((currentObj_ == null) || (meta_ == null))) {
			// no current object: cursor is on EOF or before BOF
			throw new ApiException(ProxyApiLocalizedMessages.getString("JDOResultSet2.E.1002"));
		}
	}

	private String getValue(int i) throws ApiException, AttributeNotSetException {
		Object obj = getObjectValue(i);
		return (obj == null) ? null : obj.toString();
	}

	private Object getObjectValue(int i) throws ApiException, AttributeNotSetException {
		// Attribute indexes are 1-based, as in name2Index; indexes outside 1..count are rejected.
		if (i < 1 || i > meta_.getAttrCount()) {
			throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("JDOResultSet2.E.1000",
					new Object[] { Integer.toString(i), "" + meta_.getAttrCount() })); // attribute index out of range
		}
		try {
			// Reads the attribute named by the metadata at index i out of the current row through
			// its model interface.
			Class cls = InterfaceIntrospector.getModelObjectInterface(currentObj_);
			XMLUtils xml = new XMLUtils();
			Object obj = xml.getObjectValue(currentObj_, cls, meta_.getAttrName(i), currentObj_.getAllAttributes());
			return (obj != null) ? obj : null;
		} catch (AttributeNotSetException axe) {
			throw axe;
		} catch (Exception ex) {
			// Any other failure is logged at debug level and yields null instead of an exception.
			log_.debug("getvalue failure:" + ex);
		}
		return null;

	}

	/**
	 * Exact, case-sensitive match against the metadata names; the first match wins, and an unknown
	 * or null name throws.
	 */
	private int name2Index(String name) throws ApiException {
		int max = meta_.getAttrCount();
		for (int i = 1; i <= max; i++) {

			if (meta_.getAttrName(i).equals(name)) {
				return i;
			}
		}
		throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("JDOResultSet2.E.1003", new Object[] { name })); // invalid attribute name

	}

	private ModelObject[] findModel(String query, int depth, Guid[] guids, String jdoQuery, String jdoVardecl,
			Guid mss, String[] permissions) throws ApiException {
		// At least one of the query or the GUID list is required to start a search.
		if (query == null && guids == null) {
			throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("DataApiImpl.E.62", new Object[] { query }));
		}
		// not using a cursor
		try {
			int ix = 0;
			int sz = 0;
			int tot = 0;
			int cnt = 0;

			// Starts a search without a cursor, then pages it one object at a time from index 0.
			api_.findInitData(sessionId_, query, guids, jdoQuery, jdoVardecl, mss, permissions);
			sz = 1;

			ArrayList<ModelObject[]> list = new ArrayList<ModelObject[]>();
			while (true) {
				ModelObject[] m = api_.nextDataResult(sessionId_, ix, sz, depth);
				cnt++;
				tot += m.length;
				list.add(m); // save our tuple

				// A chunk shorter than requested ends the search. For two matches the chunks are
				// [a], [b], [] (cnt 3, tot 2), and they are copied in order into one array of
				// length 2.
				if (m.length < sz) { // build results and return
					ModelObject[] retval = new ModelObject[tot];
					tot = 0;
					for (int i = 0; i < cnt; i++) {
						ModelObject[] m1 = list.get(i);

						System.arraycopy(m1, 0, retval, tot, m1.length);

						tot += m1.length;
					}
					return (retval);
				}

				ix += sz; // iterate through buffers
			}
		} catch (ObjectNotExistsException ex) {
			return (new ModelObject[0]);
		} catch (java.rmi.RemoteException ex) {
			throw new ApiException(ex.toString(), ex);
		}
	}

	/**
	 * Fetch size is fixed at BUFFER_SIZE; the requested row count is ignored.
	 */
	public void setFetchSize(int rows) {
	}

	public int getFetchSize() {
		return BUFFER_SIZE;
	}

	/**
	 * Converts the target row into a relative move from the current position, e.g. from 2 to 1
	 * this is next(-1).
	 */
	public boolean absolute(int index) throws ApiException {

		return next(index - getPosition());
	}

	public boolean first() throws ApiException {
		return absolute(1);
	}

	/**
	 * With serverSize_ 0 this becomes absolute(0); from position 0 that is a zero move and returns
	 * true without a current row.
	 */
	public boolean last() throws ApiException {
		return absolute(serverSize_);
	}

	public int getPosition() throws ApiException {
		return pos_;
	}

	public boolean relative(int index) throws ApiException {
		return next(index);
	}

	public boolean previous() throws ApiException {
		return next(-1);
	}

	public boolean isFirst() throws ApiException {
		return getPosition() == 1;
	}

	/**
	 * Both checks compare against the row count read when the cursor was opened, not a fresh count
	 * from the server.
	 */
	public boolean isLast() throws ApiException {
		return getPosition() == serverSize_;
	}

	public boolean isBeforeFirst() throws ApiException {
		return getPosition() < 1;
	}

	public boolean isAfterLast() throws ApiException {
		return getPosition() > serverSize_;
	}

}
