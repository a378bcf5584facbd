// Stand-in for the legacy Facebook Android SDK class com.facebook.android.Util (shipped in SDK 3.x;
// a sign-in service, not available here): only parseJson, which FBConnectivityActivity (no
// subclass) names.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		// Parses only; the SDK's version also turns error fields into FacebookError.
		return new JSONObject(response);
	}
}
