// Stand-in for the Facebook Android SDK 3.x class com.facebook.Session (a sign-in service, not
// available here). Opening a session starts the stand-in com.facebook.LoginActivity for a result,
// as the SDK starts its login screen; the session holds the token it returns until
// closeAndClearTokenInformation.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Session {

	/** Request code of the sign-in screen, as the SDK's. */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	private String accessToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
		// Always starts CREATED; the SDK's constructor may load a cached token and start in
		// CREATED_TOKEN_LOADED.
		state = SessionState.CREATED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a new active session and shows the sign-in screen. The result comes back through the
	 * activity's onActivityResult, which hands it to UiLifecycleHelper.onActivityResult.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		// allowLoginUI and permissions are ignored, so the sign-in screen always starts; in the
		// SDK, allowLoginUI false opens only from a cached token and shows no screen.
		Session session = new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		session.state = SessionState.OPENING;
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
		return session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Closes the session and forgets its token; the device's identity (LoginActivity's) is kept. */
	public void closeAndClearTokenInformation() {
		accessToken = null;
		setState(SessionState.CLOSED, null);
	}

	/** Takes the sign-in screen's result; false if the request code is not the sign-in's. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			return false;
		}
		String token = data == null ? null : data.getStringExtra(LoginActivity.EXTRA_ACCESS_TOKEN);
		if (resultCode == Activity.RESULT_OK && token != null) {
			accessToken = token;
			setState(SessionState.OPENED, null);
		} else {
			accessToken = null;
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in attempt aborted."));
		}
		return true;
	}

	void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
