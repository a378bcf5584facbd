// Stand-in for the legacy Facebook Android SDK class com.facebook.android.FacebookError (shipped
// in SDK 3.x; a sign-in service, not available here): an error answered by Facebook. Unchecked.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
