package com.ibm.cdb.install.ia.dialog;

/**
 * Console panel that draws text.
 */
public class ConsoleDrawTextPanel extends AbstractConsoleDrawTextPanel {

	/**
	 * Registers this class with the base console panel, with the flag set to false.
	 */
	public ConsoleDrawTextPanel() {
		super(ConsoleDrawTextPanel.class, false);
	}
}
