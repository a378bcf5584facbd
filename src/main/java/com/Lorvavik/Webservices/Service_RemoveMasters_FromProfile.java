/*
 * Removes a master relation from the profile screen and refreshes the profile header. The
 * constructor reads the stored token and opens a spinner dialog that cannot be cancelled.
 * doInBackground always builds the URL from the removeMaster template with args[0] as the id and
 * sends an HTTP DELETE. A "message" key in the JSON reply counts as success. onPostExecute adds a
 * toast on failure, refreshes the header in both cases and dismisses the dialog.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.profile.Profile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_RemoveMasters_FromProfile extends AsyncTask<String, String, String> {
	boolean isQuestionCreated = false;

	private String res;
	private String userToken = "";
	private Activity activity;
	private ProgressDialog pDialog;

	public Service_RemoveMasters_FromProfile(Activity activity) {
		super.onPreExecute();
		SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = settings.getString("userTok", "token distroy");

		this.activity = activity;
		pDialog = new ProgressDialog(activity, R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	/**
	 * Sends the delete request for the given user id
	 * */
	@Override
	public String doInBackground(String... args) {
		// Each "2" in removeMaster is replaced by args[0], and the token is appended after
		// "?token=". Unlike the other removal tasks, this URL is never logged.
		String url = webserviceURLs.removeMaster.replace("2", args[0])+"?token="+userToken;
		
		try {

			HttpClient client = new DefaultHttpClient();
			HttpDelete post = new HttpDelete(url);
			HttpResponse response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);
			if (resEntity != null) {
				System.out.println("Responce delete mastger " + response_str);

				// A "message" field means the removal succeeded
				JSONObject object = new JSONObject(response_str);

				try {
					object.getString("message");
					res = "message";

				} catch (JSONException e) {
					res = "Sorry,Something went wrong.";

				}
			}

		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		return url;

	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	@Override
	protected void onPostExecute(String file_url) {

		if ("message".equalsIgnoreCase(res)) {

			Profile.updateProfileHeader();

		} else {
			Toast.makeText(activity, activity.getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
			// The header is reloaded after a failure too, so the shown profile matches the server
			// either way.
			Profile.updateProfileHeader();
		}

		pDialog.dismiss();

	}

}
