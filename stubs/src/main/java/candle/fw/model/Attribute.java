package candle.fw.model;

/**
 * Stand-in for the portal client's table column; its name is the property -16003.
 */
public class Attribute extends PBased {

	Attribute() {
	}
}
