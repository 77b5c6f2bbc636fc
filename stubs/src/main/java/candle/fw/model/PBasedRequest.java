package candle.fw.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the portal client's request: constraints, execution by the portal server
 * (PortalServer), and the result, which a page size cuts into pages numbered from 1 (page 0 is
 * taken as page 1).
 */
public class PBasedRequest {

	final String type;
	final String name;
	final String requestId;
	final RequestContext context;
	final Map<String, Object> constraints = new HashMap<>();
	private Object result;
	private int pageSize;
	private int page = 1;
	private boolean more;
	private volatile boolean cancelled;

	PBasedRequest(String type, String name, String requestId, RequestContext context) {
		this.type = type;
		this.name = name;
		this.requestId = requestId;
		this.context = context;
	}

	public void putConstraint(String id, Object value) {
		constraints.put(id, value);
	}

	public void execute() throws OperationException {
		execute(0);
	}

	/** Mode 0 waits for the answer; mode 1 only starts the work (a command then has no result). */
	public void execute(int mode) throws OperationException {
		if (cancelled) {
			throw new OperationException("Request cancelled: " + this);
		}
		result = PortalServer.answer(this, mode == 1);
		more = false;
		if (result instanceof PBasedTable && pageSize > 0) {
			PBasedTable all = (PBasedTable) result;
			int first = (Math.max(page, 1) - 1) * pageSize;
			more = all.size() > first + pageSize;
			result = all.page(first, pageSize);
		}
	}

	public Object getResult() {
		return result;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setCursorToPage(int page) {
		this.page = page;
	}

	/** Whether rows follow the current page. */
	public boolean hasDataForward() {
		return more;
	}

	public void cancel() throws OperationException {
		cancelled = true;
	}

	public void cleanup() {
		result = null;
	}

	public String toString() {
		return type + " " + name + " " + requestId + " " + constraints.keySet();
	}
}
