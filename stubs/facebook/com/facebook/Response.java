// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.facebook;

public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
