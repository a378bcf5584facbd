// Stand-in for the Facebook Android SDK 3.x sign-in screen com.facebook.LoginActivity (a sign-in
// service, not available here). It shows one plain screen and finishes at once with RESULT_OK and
// an access token: the one issued at an earlier sign-in on this device, else a new URL-safe token
// ("fb" + lowercase hex) that is kept for later sign-ins, so the same device stays the same user.
// The server replacement maps each distinct token to one Facebook user.
package com.facebook;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

public class LoginActivity extends Activity {

	/** Result extras, as the legacy SDK's single sign-on answer names them. */
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_EXPIRES_IN = "expires_in";
	/** Seconds a token lasts (60 days, as Facebook's long-lived tokens). */
	static final long EXPIRES_IN_SECONDS = 60L * 24 * 60 * 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView label = new TextView(this);
		label.setText("Stand-in for Facebook sign-in");
		setContentView(label);

		SharedPreferences prefs = getSharedPreferences(Session.PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(Session.KEY_ACCOUNT_TOKEN, null);
		if (token == null) {
			token = "fb" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(Session.KEY_ACCOUNT_TOKEN, token).commit();
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_ACCESS_TOKEN, token);
		data.putExtra(EXTRA_EXPIRES_IN, String.valueOf(EXPIRES_IN_SECONDS));
		setResult(RESULT_OK, data);
		finish();
	}
}
