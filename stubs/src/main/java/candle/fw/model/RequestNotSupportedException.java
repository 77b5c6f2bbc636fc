package candle.fw.model;

/**
 * Stand-in for the portal client's error of a request the server does not serve.
 */
public class RequestNotSupportedException extends RequestException {

	public RequestNotSupportedException(String message) {
		super(message, 0);
	}
}
