// Stand-in for the Facebook Android SDK 3.x sign-in screen com.facebook.LoginActivity (a sign-in
// service, not available here). It shows one plain screen and finishes at once with RESULT_OK and
// an access token: the one issued at an earlier sign-in on this device, else a new URL-safe token
// ("fb" + lowercase hex) that is kept for later sign-ins (preference file "com.facebook.standin"),
// so the same device stays the same user. The server replacement maps each distinct token to one
// Facebook user.
package com.facebook;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

public class LoginActivity extends Activity {

	/** Result extra, as the legacy SDK's single sign-on answer names it. */
	public static final String EXTRA_ACCESS_TOKEN = "access_token";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView label = new TextView(this);
		label.setText("Stand-in for Facebook sign-in");
		setContentView(label);

		SharedPreferences prefs = getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE);
		String token = prefs.getString("account_token", null);
		if (token == null) {
			token = "fb" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("account_token", token).commit();
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_ACCESS_TOKEN, token);
		setResult(RESULT_OK, data);
		finish();
	}
}
