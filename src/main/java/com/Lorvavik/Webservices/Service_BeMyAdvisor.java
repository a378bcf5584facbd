/*
 * Sends a "be my advisor" request for another user and then refreshes the profile header. The
 * constructor reads the login token and shows a full-screen spinner. doInBackground posts an empty
 * multipart body to the advisor URL and maps the JSON reply to a fixed status text in myResponce.
 * onPostExecute calls the static Profile.updateProfileHeader and closes the spinner, whatever the
 * outcome.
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
import com.syvono.okay.profile.Profile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_BeMyAdvisor extends
AsyncTask<String, String, String> {

	private String userToken = "";
	private String myResponce = "";
	private ProgressDialog pDialog;
	private Activity act;

	public Service_BeMyAdvisor(Activity activity) {

		super.onPreExecute();
		act = activity;
		SharedPreferences pref = act.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = pref.getString("userTok", "token distroy");
		pDialog = new ProgressDialog(activity, R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... advisorID) {


		// String.replace substitutes every "2" in the base URL with the first argument before the
		// token is appended.
		String urlString = webserviceURLs.beMyAdvisor.replace("2", advisorID[0])+"?token="+userToken;
		System.out.println("Be my advisor Url" + urlString);
		
		try {
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(urlString);
		MultipartEntity reqEntity = new MultipartEntity();			
		httpost.setEntity(reqEntity);
		HttpResponse response = httpClient.execute(httpost);
		HttpEntity resEntity = response.getEntity();
		String response_str = EntityUtils.toString(resEntity);
		
		if (resEntity != null) {
			
			try {

			System.out.println("Responce Be my advisor user"+response_str);
			JSONObject jsonRootObject = new JSONObject(response_str);
			// The "message" value is read only to prove the key exists; it is then replaced by
			// fixed text.
			myResponce = jsonRootObject.getString("message");
			myResponce = "Advisor request has been sent";	

				} catch (JSONException e) {

						try {

							// A reply without "message" is parsed again looking for "error"; if
							// that key is missing too, the generic failure text is stored.
							JSONObject jsonRootObject = new JSONObject(
									response_str);
							myResponce = jsonRootObject.getString("error");
							myResponce = "Current user is already advisor of you";
							
						} catch (JSONException e2) {
							
							myResponce = "Something went wrong";
						}
					}
				}
			} catch (Exception ex) {
				Log.e("Be my advisor", "Be my advisor: " + ex.getMessage(), ex);
			}
		return urlString;
	}

	protected void onPostExecute(String message1) {
		// Runs even when the request failed, because the background step catches its exceptions
		// and still returns normally.
		Profile.updateProfileHeader();
		pDialog.dismiss();
	}

}
