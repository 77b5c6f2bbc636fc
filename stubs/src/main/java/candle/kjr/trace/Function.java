package candle.kjr.trace;

/**
 * Stand-in for the portal client's traced function: it traces its entry and its exit.
 */
public class Function {

	private final String name;

	Function(String name) {
		this.name = name;
		Client.trace("ENTRY " + name);
	}

	public void exit() {
		Client.trace("EXIT  " + name);
	}
}
