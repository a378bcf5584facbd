/*
 * Unblocks a user by id and refreshes the blocked-users list when the server confirms. The
 * constructor reads the token and shows a spinner. doInBackground sends an HTTP DELETE and sets
 * res to the marker "message" when the reply has a message key. onPostExecute then calls
 * BlockedUsers.updateListViews before dismissing the spinner.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.blockedusers.BlockedUsers;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_UnBlockUser extends AsyncTask<String, String, String> {
	private ProgressDialog pDialog;
	boolean isQuestionCreated = false;
	private String userToken = "";
	private Activity activity;
	/**
	 * Stays null until a reply is parsed. Only the literal "message" counts as success, so both
	 * the error text and null skip the refresh.
	 */
	private String res;

	public Service_UnBlockUser(Activity localActivity) {
		super.onPreExecute();
		SharedPreferences share = localActivity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = share.getString("userTok", "token distroy");
		this.activity = localActivity;
		pDialog = new ProgressDialog(localActivity, R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... uri) {

		// Every "2" in the template becomes uri[0], the user id. The token is added to the request
		// URL but not to the logged one.
		String url = webserviceURLs.unBlock.replace("2", uri[0]) + "?token=" + userToken;
		System.out.println("Remove url " + webserviceURLs.unBlock.replace("2", uri[0]));
		try {
			HttpClient client = new DefaultHttpClient();

			HttpDelete post = new HttpDelete(url);

			HttpResponse response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);
			if (resEntity != null) {
				System.out.println("Responce unblock " + response_str);
				JSONObject result = new JSONObject(response_str);
				try {
					result.getString("message");
					// res holds the marker word, not the server's message text.
					res = "message";
				} catch (JSONException e) {
					res = "Sorry,Something went wrong.";
				}

			}

		} catch (Exception ex) {
			// On failure res stays null, and onPostExecute only dismisses the spinner.
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}

		return url;

	}

	@Override
	protected void onPostExecute(String file_url) {

		if (res != null && res.equalsIgnoreCase("message")) {
			BlockedUsers.updateListViews();
		}
		pDialog.dismiss();
	}
}
