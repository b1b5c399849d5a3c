// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
