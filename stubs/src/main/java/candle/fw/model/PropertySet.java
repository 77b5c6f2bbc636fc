package candle.fw.model;

/**
 * Stand-in for the portal client's node of a result, such as one managed system.
 */
public class PropertySet extends PBased {

	PropertySet() {
	}
}
