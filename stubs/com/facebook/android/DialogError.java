// Stand-in for the legacy Facebook Android SDK class com.facebook.android.DialogError (shipped in
// SDK 3.x; a sign-in service, not available here): an error of the sign-in dialog.
package com.facebook.android;

public class DialogError extends Throwable {

	/**
	 * Message only; the SDK's constructor also takes an error code and a failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
