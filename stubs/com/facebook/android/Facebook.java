// Stand-in for the legacy Facebook Android SDK class com.facebook.android.Facebook (shipped in SDK
// 3.x; a sign-in service, not available here). authorize runs the same stand-in sign-in as
// com.facebook.Session: it starts com.facebook.LoginActivity for a result, which authorizeCallback
// takes.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.LoginActivity;
import com.facebook.Session;

public class Facebook {

	/** Asks for the web sign-in dialog instead of single sign-on. */
	public static final int FORCE_DIALOG_AUTH = -1;
	private static final int DEFAULT_AUTH_ACTIVITY_CODE = 32665;

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private Activity authActivity;
	private int authActivityCode;
	private DialogListener authListener;
	private Session session;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorize(activity, permissions, DEFAULT_AUTH_ACTIVITY_CODE, listener);
	}

	/** The stand-in sign-in needs a result either way, so FORCE_DIALOG_AUTH uses the default code. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		authActivity = activity;
		authActivityCode = activityCode >= 0 ? activityCode : DEFAULT_AUTH_ACTIVITY_CODE;
		authListener = listener;
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), authActivityCode);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != authActivityCode || authListener == null) {
			return;
		}
		String token = data == null ? null : data.getStringExtra(LoginActivity.EXTRA_ACCESS_TOKEN);
		if (resultCode == Activity.RESULT_OK && token != null) {
			setAccessToken(token);
			setAccessExpires(System.currentTimeMillis() + Long.parseLong(data.getStringExtra(LoginActivity.EXTRA_EXPIRES_IN)) * 1000L);
			authListener.onComplete(data.getExtras());
		} else {
			authListener.onCancel();
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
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

	/** A 3.x Session opened with this object's token (null while there is no token). */
	public Session getSession() {
		if (accessToken == null) {
			return null;
		}
		if (session == null || !accessToken.equals(session.getAccessToken())) {
			session = new Session(authActivity);
			session.open(accessToken);
		}
		return session;
	}
}
