/*
 * Removes a master or a student relation, then refreshes the masters screen. frm, set in the
 * constructor, chooses the URL template. doInBackground sends an HTTP DELETE with args[0] as the
 * id plus the token and sets res to "message" when the JSON reply has that key. onPostExecute then
 * calls MyMaster.updateListViews, or shows a toast on any other result. The spinner dialog opened
 * in the constructor is dismissed at the end.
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
import com.syvono.okay.myMasters.MyMaster;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_RemoveMasters extends AsyncTask<String, String, String> {
	boolean isQuestionCreated = false;

	private String res;
	private String userToken = "";
	private Activity activity;
	private ProgressDialog pDialog;
	/**
	 * A value of 1 selects removeMaster. Any other value, including 0, selects removeStudent.
	 */
	int frm;

	public Service_RemoveMasters(Activity activity, int from) {
		super.onPreExecute();
		frm = from;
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
		String url = null;
		if (frm == 1) {
			// Every "2" in the chosen template is replaced by args[0], so the template may hold
			// "2" only in the id position.
			url = webserviceURLs.removeMaster.replace("2", args[0])+"?token="+userToken;
		} else  {
			url = webserviceURLs.removeStudent.replace("2", args[0])+"?token="+userToken;
		}
		// The part from "?token=" onwards is cut off before printing, so the token is not logged.
		System.out.println("Remove url "+url.substring(0, url.indexOf("?token=")));

		try {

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
					// Only the presence of "message" counts; its text is not read.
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

		// res is still null if the request or parsing threw, which takes the toast branch.
		if ("message".equalsIgnoreCase(res)) {

			MyMaster.updateListViews();

		} else {
			Toast.makeText(activity, activity.getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
		}

		pDialog.dismiss();

	}

}
