package candle.fw.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the portal client's property-based object: properties under attribute ids.
 */
public class PBased {

	final Map<String, Object> props = new HashMap<>();

	PBased() {
	}

	public Object getProperty(String id) {
		return props.get(id);
	}
}
