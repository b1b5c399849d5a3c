// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what the app calls.
// A click signs a stand-in user in, the next one out; each tells the UserInfoChangedCallback.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginButton extends Button {
	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Log in");
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	private void toggle() {
		Session.getActiveSession().setOpened(!Session.getActiveSession().isOpened());
		GraphUser user = null;
		if (Session.getActiveSession().isOpened()) {
			user = new GraphUser() {
				public String getId() {
					return "100000000000001";
				}

				public String getName() {
					return "Hotel Guest";
				}
			};
			setText("Log out");
		} else {
			setText("Log in");
		}
		if (userInfoChangedCallback != null) {
			userInfoChangedCallback.onUserInfoFetched(user);
		}
	}
}
