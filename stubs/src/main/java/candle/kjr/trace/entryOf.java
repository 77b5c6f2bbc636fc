package candle.kjr.trace;

/**
 * Stand-in for the portal client's kinds of traced function entry.
 */
public final class entryOf {

	public static final int Public = 1;
}
