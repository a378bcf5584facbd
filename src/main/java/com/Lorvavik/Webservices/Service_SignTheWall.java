/*
 * Signs a wall, identified by an id, for the logged-in user and shows the result in an alert. The
 * constructor reads the stored token and shows a non-cancelable spinner at once. doInBackground
 * posts to the sign-the-wall URL and picks a localized message. onPostExecute shows that message
 * and dismisses the spinner.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.AlertDialogclass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Service_SignTheWall extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;
	boolean isQuestionCreated = false;
	private String userToken = "";
	private boolean isPosted = false;
	String message = "";
	private Activity activity;

	public Service_SignTheWall(Activity activity1) {
		super.onPreExecute();
		SharedPreferences share = activity1.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = share.getString("userTok", "token distroy");
		this.activity = activity1;
		// The spinner is shown from the constructor, so it appears as soon as the task is created,
		// before execute is called.
		pDialog = new ProgressDialog(activity1, R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();

	}

	@Override
	public String doInBackground(String... uri) {

		// String.replace swaps every "2" in the URL template for uri[0], the wall id, and the
		// token goes in the query.
		String url = webserviceURLs.signthewall.replace("2", uri[0]) + "?token=" + userToken;
		try {

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = null;

			response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);
			if (resEntity != null) {
				System.out.println("Data " + response_str);
				JSONObject result = new JSONObject(response_str);
				try {
					// The server's message is read only to test that the key exists, and is then
					// replaced by the local success text.
					message = result.getString("message");
					message = activity.getString(R.string.sucessfulysignedthewall);
				} catch (Exception e) {
					message = activity.getString(R.string.somethingwentwrong);
				}
			}

		} catch (Exception ex) {
			// On a network or parse failure, message stays empty and the alert shows no text.
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}

		return url;

	}

	@Override
	protected void onPostExecute(String file_url) {

		AlertDialogclass.showAlert(activity, "", message, "DONE");
		pDialog.dismiss();
	}
}
