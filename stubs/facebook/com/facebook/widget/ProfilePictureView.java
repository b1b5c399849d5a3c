// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what the app calls.
// Shows a plain coloured square while a profile id is set.
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {
	private String profileId;

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
		setBackgroundColor(profileId == null ? Color.TRANSPARENT : Color.rgb(59, 89, 152));
	}

	public String getProfileId() {
		return profileId;
	}
}
