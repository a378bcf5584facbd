// Stand-in for the legacy Facebook Android SDK class com.facebook.android.Facebook (shipped in SDK
// 3.x; a sign-in service, not available here). No code path runs it (homeProp.facebook is never
// assigned and FBConnectivityActivity has no subclass), so it only holds what its callers name:
// the token and its expiry, and no sign-in.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

public class Facebook {

	/** Asks for the web sign-in dialog instead of single sign-on. */
	public static final int FORCE_DIALOG_AUTH = -1;

	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	/**
	 * Never signs in or calls the listener, unlike the SDK.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		// Ignores accessExpires; the SDK also needs it to be zero or still in the future.
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public Session getSession() {
		return null;
	}
}
