/*
 * Logs the user out. The constructor reads the stored token and shows a spinner that cannot be
 * cancelled. doInBackground sends an HTTP DELETE to the logout URL with that token and clears the
 * tag cache. onPostExecute, on the UI thread, resets the wall and question caches, closes the
 * Facebook session, blanks the stored login values and opens the login screen. The local cleanup
 * in onPostExecute runs whether or not the request succeeded, because every failure is caught and
 * the task returns null.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.widget.MultiAutoCompleteTextView;

import com.facebook.Session;
import com.syvono.okay.FacebookVariables;
import com.syvono.okay.OkayLogin;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.MyQustionList;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.properties.tagStaticList;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Service_Logout extends AsyncTask<String, String, String> {

	private String responce = "", userToken = "";
	private ProgressDialog pDialog;
	private Activity activity;
	private MultiAutoCompleteTextView textviewTags;
	public Service_Logout(Activity activity) {
		super.onPreExecute();
		this.activity = activity;
		// If no token was ever stored, the fallback string is sent as the token rather than an
		// empty value.
		userToken = activity
		.getApplicationContext()
		.getSharedPreferences("loginPref",Context.MODE_PRIVATE)
		.getString("userTok", "token distroy");

		// The spinner is shown from the constructor, so it appears as soon as the task is created,
		// before execute is called. It is dismissed only at the end of onPostExecute.
		pDialog = new ProgressDialog(activity,R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... args) {

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpDelete httpGet = new HttpDelete(
					webserviceURLs.logout + "?token=" + userToken);

			responce = EntityUtils.toString(httpClient.execute(httpGet)
					.getEntity());

			System.out.println("URL logut" + httpGet.getURI().getPath());

			System.out.println("Data  from logut " + responce);
			// This runs only after the response body was read. An exception from execute skips it
			// and leaves the tag data in place.
			tagStaticList.tagsData.clear();
		} catch (Exception e) {
			System.out.println("Get select question categoriesr = > "
					+ e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		okayWallStaticList.wallData.clear();
		okayWallStaticList.pageNumber=1;
		okayWallStaticList.lastPostion=0;
		
		// If there is no session object, one is created, made active and closed at once, so any
		// cached Facebook token is cleared as well.
		if (FacebookVariables.fbSession != null) {
			if (!FacebookVariables.fbSession.isClosed()) {
				FacebookVariables.fbSession.closeAndClearTokenInformation();
			}
		} else {
			FacebookVariables.fbSession = new Session(activity);
			Session.setActiveSession(FacebookVariables.fbSession);
			FacebookVariables.fbSession.closeAndClearTokenInformation();
		}

		MyQustionList.QustionList.clear();
		MyQustionList.pageNumber=1;

		SharedPreferences pref = activity.getApplicationContext()
                .getSharedPreferences("loginPref",
                        Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        // The keys are set to blank strings rather than removed, so later reads of "userTok" get
        // "" and not the fallback string.
        edit.putString("userTok", "");
        edit.putString("isFacebook", "");
        edit.commit();

		Intent loginIntent = new Intent(activity, OkayLogin.class);
		activity.startActivity(loginIntent);
		activity.overridePendingTransition(R.anim.flipout, R.anim.flipout);
		// The spinner is dismissed after the login activity is started. The current activity is
		// not finished here.
		pDialog.dismiss();

	}

}
