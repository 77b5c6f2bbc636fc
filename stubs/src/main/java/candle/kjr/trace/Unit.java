package candle.kjr.trace;

/**
 * Stand-in for the portal client's trace unit: a traced class whose function entries are traced.
 */
public class Unit {

	private final String name;

	public Unit(String name, String pkg, String version) {
		this.name = pkg + "." + name + " " + version;
	}

	public Function entry(int kind, String function) {
		return new Function(name + " " + function);
	}
}
