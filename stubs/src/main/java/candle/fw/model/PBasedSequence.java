package candle.fw.model;

/**
 * Stand-in for the portal client's sequence result.
 */
public abstract class PBasedSequence extends PBased {

	public abstract int size();
}
