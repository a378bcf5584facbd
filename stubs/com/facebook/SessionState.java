// Stand-in for the Facebook Android SDK 3.x class com.facebook.SessionState (a sign-in service,
// not available here): the states of a Session.
package com.facebook;

public enum SessionState {
	/**
	 * Lacks the SDK's CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED states.
	 */
	CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
