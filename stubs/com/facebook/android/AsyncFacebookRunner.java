// Stand-in for the legacy Facebook Android SDK class com.facebook.android.AsyncFacebookRunner
// (shipped in SDK 3.x; a sign-in service, not available here). No Graph API can be reached, so a
// request answers, on a background thread, with the signed-in stand-in identity: id and name
// derived from the token, no email.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	private final Facebook fb;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/** Every path answers as "me", the only one the app asks for. */
	public void request(final String graphPath, final RequestListener listener) {
		final String token = fb.getAccessToken();
		new Thread() {
			@Override
			public void run() {
				if (token == null) {
					listener.onFacebookError(new FacebookError("An active access token must be used to query information about the current user."), null);
					return;
				}
				try {
					JSONObject me = new JSONObject();
					String id = String.valueOf(token.hashCode() & 0xffffffffL);
					me.put("id", id);
					me.put("name", "Facebook user " + id);
					listener.onComplete(me.toString(), null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				}
			}
		}.start();
	}
}
