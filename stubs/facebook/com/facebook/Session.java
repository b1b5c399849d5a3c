// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what the app calls.
// One session for the app; the login button opens and closes it, new permissions are granted at once.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 100;

	private static final Session active = new Session();

	private boolean opened;
	private final List<String> permissions = new ArrayList<String>();

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static Session getActiveSession() {
		return active;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		if (!opened) {
			permissions.clear();
		}
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (opened) {
			permissions.addAll(request.permissions);
		}
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return opened;
	}
}
