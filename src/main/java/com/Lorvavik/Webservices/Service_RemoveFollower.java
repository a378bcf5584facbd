/*
 * Deletes a follow relation on the server, then refreshes the followers screen or shows an error
 * toast. The constructor reads the login token and shows a spinner dialog that cannot be
 * cancelled. doInBackground picks the URL template by isFollowers, sends an HTTP DELETE for the
 * user id in args[0], and records success in res when the JSON reply has a "message" key.
 * onPostExecute, on the UI thread, calls MyFollowes.updateListViews on success or shows a toast
 * otherwise, and always dismisses the dialog.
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
import com.syvono.okay.myfollowers.MyFollowes;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_RemoveFollower extends AsyncTask<String, String, String> {
	boolean isQuestionCreated = false;

	private String res;
	private String userToken = "";
	private Activity activity;
	private ProgressDialog pDialog;
	private boolean isFollowers;

	public Service_RemoveFollower(Activity activity, boolean isFollowers) {
		super.onPreExecute();
		this.isFollowers=isFollowers;
		SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = settings.getString("userTok", "token distroy");

		this.activity = activity;
		// The dialog is shown as soon as the task is built. It stays up until onPostExecute
		// dismisses it, so the task must be executed after construction.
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
		String url="";
			if(isFollowers){
				 // isFollowers picks unFollowings over unFollow. Every "2" in the template is
				 // replaced by args[0], so "2" may appear only where the id goes.
				 url = webserviceURLs.unFollowings.replace("2", args[0])+"?token="+userToken;
			}else
			 url = webserviceURLs.unFollow.replace("2", args[0])+"?token="+userToken;
		
		try {
			// The URL is logged only up to "?token=", so the token stays out of the log.
			System.out.println("URL  " + url.substring(0, url.indexOf("?token=")));

			HttpClient client = new DefaultHttpClient();
			HttpDelete post = new HttpDelete(url);
			HttpResponse response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);
			if (resEntity != null) {
				System.out.println("Responce delete follower " + response_str);

				// A "message" field means the removal succeeded
				JSONObject object = new JSONObject(response_str);

				try {
					object.getString("message");
					// res becomes "message" only when the key exists; its value is ignored.
					res = "message";

				} catch (JSONException e) {
					res = "Sorry,Something went wrong.";

				}
			}

		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		// The returned URL is passed to onPostExecute, which ignores it.
		return url;

	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	@Override
	protected void onPostExecute(String file_url) {

		// res is null when the request or parsing failed. equalsIgnoreCase(null) is false, so that
		// case shows the toast as well.
		if ("message".equalsIgnoreCase(res)) {

			MyFollowes.updateListViews();

		} else {
			Toast.makeText(activity, activity.getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
		}

		// Reached on both branches, so the dialog never outlives the task's completion.
		pDialog.dismiss();

	}

}
