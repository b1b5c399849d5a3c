// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
