package candle.fw.model;

/**
 * Stand-in for the portal client's result model; -1043 holds its nodes.
 */
public class PBasedModel extends PBased {

	PBasedModel() {
	}
}
