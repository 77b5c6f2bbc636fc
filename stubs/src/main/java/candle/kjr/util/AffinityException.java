package candle.kjr.util;

/**
 * Stand-in for the portal client's affinity error (see Affinity): the text is no affinity.
 */
public class AffinityException extends Exception {

	public AffinityException(String message) {
		super(message);
	}
}
