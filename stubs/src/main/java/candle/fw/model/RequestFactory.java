package candle.fw.model;

/**
 * Stand-in for the portal client's request factory: a request of a kind the server serves.
 */
public class RequestFactory {

	public static PBasedRequest makeRequest(String type, int kind, String group, String name, RequestContext context)
			throws RequestNotSupportedException {
		return makeRequest(type, kind, group, name, System.currentTimeMillis() + "-" + Thread.currentThread().getId(), context);
	}

	public static PBasedRequest makeRequest(String type, int kind, String group, String name, String requestId,
			RequestContext context) throws RequestNotSupportedException {
		if (!PortalServer.serves(type, name)) {
			throw new RequestNotSupportedException(type + " " + name + " is not a request of this portal server");
		}
		return new PBasedRequest(type, name, requestId, context);
	}
}
