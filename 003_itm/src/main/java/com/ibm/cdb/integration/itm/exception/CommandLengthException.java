/*
 * Exception for a command that is too long; it keeps the command so both message methods can
 * report its length.
 */
package com.ibm.cdb.integration.itm.exception;

import com.ibm.cdb.integration.itm.Constants;

public class CommandLengthException extends Exception implements Constants {
	private String command = new String();

	public CommandLengthException(String userCommand) {
		this.command = userCommand;
	}

	@Override
	public String getLocalizedMessage() {
		// The limit in the text is fixed at 204 and is not taken from the command.
		int lcommand = command.length();
		return "Command length (" + lcommand
				+ ") was longer than " + 204;
	}

	@Override
	public String getMessage() {
		int lcommand = command.length();
		return "Command length (" + lcommand
				+ ") was longer than " + 204;
	}

}
