/*
 * Exception for a request that timed out; it keeps the request for getRequest and adds its
 * toString to both messages.
 */
package com.ibm.cdb.integration.itm.exception;

import candle.fw.model.PBasedRequest;

public class OperationTimedOutException extends Exception {
	private PBasedRequest request = null;

	public OperationTimedOutException(PBasedRequest rqst) {
		request = rqst;
	}

	@Override
	public String getLocalizedMessage() {
		return "Operation timed out " + request.toString();
	}

	@Override
	public String getMessage() {
		return "Operation timed out " + request.toString();
	}

	public PBasedRequest getRequest() {
		return request;
	}

}
