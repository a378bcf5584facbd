// Stand-in for the legacy Facebook Android SDK class com.facebook.android.AsyncFacebookRunner
// (shipped in SDK 3.x; a sign-in service, not available here). Its only caller,
// FBConnectivityActivity, has no subclass, so a request does nothing.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
	}

	/**
	 * Never calls the listener; the SDK's runner calls it from a background thread.
	 */
	public void request(String graphPath, RequestListener listener) {
	}
}
