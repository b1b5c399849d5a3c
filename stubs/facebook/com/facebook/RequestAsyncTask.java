// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what the app calls.
// A request completes at once: with no error while the session is open.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask {
	/** every request that completed without error, oldest first */
	public static final List<Request> posted = new ArrayList<Request>();

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public void execute() {
		FacebookRequestError error = null;
		if (request.session == null || !request.session.isOpened()) {
			error = new FacebookRequestError("Session is closed");
		} else {
			posted.add(request);
		}
		if (request.callback != null) {
			request.callback.onCompleted(new Response(error));
		}
	}
}
