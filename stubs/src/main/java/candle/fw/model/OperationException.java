package candle.fw.model;

/**
 * Stand-in for the portal client's error of a failed request (see PortalServer).
 */
public class OperationException extends Exception {

	public OperationException(String message) {
		super(message);
	}
}
