/*
 * Sends a new language id to the server and, if the reply confirms it, resets the cached wall and
 * restarts the app from its launch activity. The constructor reads the token and shows a progress
 * dialog that cannot be cancelled, so the task has to be executed once it is built or the dialog
 * stays up. doInBackground sends params[0] as user_param[language_id] in a PUT and records the
 * outcome as a message in Myresponce. onPostExecute dismisses the dialog, then either relaunches
 * the app or shows an alert with that message.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.okayWallStaticList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_UpdateLanguage extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;

	/**
	 * Stays empty when the request throws or the reply has no body, so the alert is then shown
	 * with an empty message.
	 */
	private String Myresponce = "";

	private String userToken = "";
	Activity act;
	int pageNumber = 0;

	public Service_UpdateLanguage(Activity act) {
		super.onPreExecute();

		SharedPreferences sharedPrf = act.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		this.act = act;

		userToken = sharedPrf.getString("userTok", "token distroy");

		// The dialog is built and shown in the constructor, so the task has to be created on the
		// UI thread.
		pDialog = new ProgressDialog(act);
		pDialog.setMessage(act.getString(R.string.Loadingpleasewait));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... params) {
		String urlString = null;
		try {

			// ?token=:token
			urlString = webserviceURLs.updateLanguage + "?token=" + userToken;

			// the token is left out of the log
			System.out.println("Update language Url" + webserviceURLs.updateLanguage);
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPut post = new HttpPut(urlString);
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("user_param[language_id]", new StringBody(params[0]));
				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				String response_str = EntityUtils.toString(resEntity);
				if (resEntity != null) {
					System.out.println("Responce Update language "
							+ response_str);
					try{
						// Success needs a JSON object that holds a "user_param" object; other JSON
						// or non-JSON text gives the failure message.
						JSONObject mainObject=new JSONObject(response_str);
						// throws when the response has no user_param
						mainObject.getJSONObject("user_param");
					Myresponce="Language updated";
					}catch(JSONException e)
					{
						
						Myresponce="Fail to update language.";
					}

				}
			} catch (Exception ex) {
				Log.e("Debug", "Update language: " + ex.getMessage(), ex);
			}
		} catch (Exception e) {
			System.out.println("Update Language " + e.getMessage());
			urlString = null;
		}

		return urlString;
	}

	@Override
	protected void onPostExecute(String file_url) {
    pDialog.dismiss();
// Matches the exact success text set in doInBackground, ignoring case.
if(Myresponce.equalsIgnoreCase("Language updated"))
{
	// The wall list, page number and scroll position are reset so the wall loads again from page 1
	// after the restart.
	okayWallStaticList.wallData.clear();
    okayWallStaticList.pageNumber = 1;
    okayWallStaticList.lastPostion = 0;

    Intent i = act.getBaseContext().getPackageManager().
						      getLaunchIntentForPackage( act.getBaseContext().getPackageName() );
    // If the launch activity is already in the task, the activities above it are cleared instead
    // of a new copy being stacked on top.
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    act.startActivity(i);
	
}
else{
	AlertDialogclass.showAlert(act, "Sorry, Something went wrong", Myresponce, "OK");
}

	}
}
