// Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookOperationCanceledException:
// reported when the user cancels a sign-in or a dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException() {
	}

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
