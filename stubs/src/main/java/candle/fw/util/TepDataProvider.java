package candle.fw.util;

import candle.fw.model.OperationException;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PortalServer;
import candle.fw.model.RequestContext;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;

/**
 * Stand-in for the portal client's data provider: the connection of one request context to the
 * portal server (the in-process PortalServer).
 */
public class TepDataProvider {

	private final RequestContext context;

	public TepDataProvider(RequestContext context) {
		this.context = context;
	}

	public RequestContext getRequestContext() {
		return context;
	}

	/** Reaches the server that the context names. */
	public void init() throws RequestException {
		PortalServer.connect(context);
	}

	public void authorizeUser(String user, String password) throws RequestException {
		PortalServer.login(context, user, password);
	}

	/** 0 when the server answers the logged-in context, 1 when the context is not logged in. */
	public int getSystemStatus() throws RequestException {
		try {
			PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "HEARTBEATSECONDS", context);
			request.execute();
			return ((PBasedSequence) request.getResult()).size() > 0 ? 0 : 2;
		} catch (RequestException e) {
			if (e.getErrorCode() == RequestException.NOT_LOGGED_IN) {
				return 1;
			}
			throw e;
		} catch (OperationException e) {
			throw new RequestException(e.getMessage(), 0);
		}
	}

	/** Runs the command on the managed systems; the RESULT of the last one. */
	public String runCommand(String command, String[] systems) throws RequestException {
		try {
			PBasedRequest request = RequestFactory.makeRequest("COMMAND", 3, "", command, context);
			request.putConstraint("-17005", systems);
			request.execute();
			PBasedTable table = (PBasedTable) request.getResult();
			return table.getRowCount() == 0 ? "" : (String) table.getCell(table.getRowCount() - 1, 1);
		} catch (RequestException e) {
			throw e;
		} catch (OperationException e) {
			throw new RequestException(e.getMessage(), 0);
		}
	}
}
