package com.market.iab;

/**
 * A billing operation that could not be carried out, with its result.
 */
public class IabException extends Exception {
	private final IabResult result;

	public IabException(int response, String message) {
		super(message);
		result = new IabResult(response, message);
	}

	public IabResult getResult() {
		return result;
	}
}
