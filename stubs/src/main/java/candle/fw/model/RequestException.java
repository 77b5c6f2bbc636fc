package candle.fw.model;

/**
 * Stand-in for the portal client's request error, with the server's error code.
 */
public class RequestException extends OperationException {

	/** The error code of a request made without a valid login. */
	public static final int NOT_LOGGED_IN = -107;

	private final int errorCode;

	public RequestException(PBasedRequest request) {
		this("Request failed: " + request, 0);
	}

	public RequestException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
