/*
 * Sends the user's "about me" text to the server as a multipart PUT while a full-screen spinner
 * covers the screen, then refreshes the profile header. The constructor reads the saved token and
 * shows the dialog, so the task has to be created on the UI thread. doInBackground sends params[0]
 * as UTF-8 and only logs the reply. onPostExecute dismisses the dialog and calls
 * Profile.updateProfileHeader whether the request worked or not.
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

import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Service_UpdateProfileInfo extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;

	private String Myresponce = "";

	private String userToken = "";
	Activity act;
	int pageNumber = 0;

	public Service_UpdateProfileInfo(Activity act) {
		super.onPreExecute();

		SharedPreferences sharedPrf = act.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		this.act = act;

		userToken = sharedPrf.getString("userTok", "token distroy");

		// The dialog cannot be cancelled, so the screen stays covered until onPostExecute
		// dismisses it.
		pDialog = new ProgressDialog(act,R.style.full_screen_dialog);

		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... params) {
		String urlString = null;
		try {

			// ?token=:token
			urlString = webserviceURLs.updateProfileInfo + "?token=" + userToken;

			// the token is left out of the log
			System.out.println("Update language Url" + webserviceURLs.updateProfileInfo);
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPut post = new HttpPut(urlString);
				MultipartEntity reqEntity = new MultipartEntity();
				// The UTF-8 charset keeps non-ASCII characters in the text intact.
				reqEntity.addPart("about_me", new StringBody(params[0], Charset.forName("UTF-8")));
				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				String response_str = EntityUtils.toString(resEntity);
				if (resEntity != null) {
					System.out.println("Responce Update Profile INOF"
							+ response_str);
					

				}
			} catch (Exception ex) {
				Log.e("Debug", "Responce Update Profile INOF error" + ex.getMessage(), ex);
			}
		} catch (Exception e) {
			System.out.println("Responce Update Profile INOF error 2" + e.getMessage());
			// The null URL reaches onPostExecute, which does not read it.
			urlString = null;
		}

		return urlString;
	}

	@Override
	protected void onPostExecute(String file_url) {
    pDialog.dismiss();
   // Runs after success and failure alike, since the outcome of the request is not recorded.
   Profile.updateProfileHeader();

}
}
