/*
 * Exception for a failed login. Its message says the host, port, username and password combination
 * could not connect, and it ends with a numeric status code.
 */
package com.ibm.cdb.integration.itm.exception;

import com.ibm.cdb.integration.itm.interactor.ITMInteractor;

public class NotLoggedInException extends Exception {
	
	private int status = 0;
	
	public NotLoggedInException(int status){
		this.status = status;
	}
	
	/**
	 * The status is read from getStat once, at construction, so later changes in the interactor do
	 * not show in the message.
	 */
	public NotLoggedInException(ITMInteractor interactor) {
		this.status = interactor.getStat();
	}
	
	@Override
	public String getLocalizedMessage() {
		return "Not currently logged into an ITM TEPS.\n" +
				"The input combination of host/port/username/password could not be used to establish a connection. " +
				"Data provider status code "+this.status;
	}

	
	@Override
	public String getMessage() {
		return "Not currently logged into an ITM TEPS.\n" +
		"The input combination of host/port/username/password could not be used to establish a connection. " +
		"Data provider status code "+this.status;
	}

}
