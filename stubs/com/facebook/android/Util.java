// Stand-in for the legacy Facebook Android SDK class com.facebook.android.Util (shipped in SDK 3.x;
// a sign-in service, not available here): only parseJson, which the app calls.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/** Parses a Graph answer; an answer holding "error" throws FacebookError with its message. */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.optJSONObject("error");
			throw new FacebookError(error != null ? error.optString("message") : json.getString("error"));
		}
		return json;
	}
}
