// Stand-in for the Facebook Android SDK 3.x class com.facebook.UiLifecycleHelper (a sign-in
// service, not available here): keeps the active Session in step with an activity and completes
// Session.openActiveSession when the sign-in screen's result arrives.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/** Makes an active session exist. */
	public void onCreate(Bundle savedInstanceState) {
		// savedInstanceState is ignored; the SDK's helper restores a saved session from it.
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(callback);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(callback);
			session.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(callback);
		}
	}

	/** The active session lives on in the process, so there is nothing to release. */
	public void onDestroy() {
	}

	/** The active session lives on in the process, so there is nothing to save. */
	public void onSaveInstanceState(Bundle outState) {
	}
}
