/*
 * Searches users by text on a background thread and hands the matches to the users screen. Unlike
 * the brand and tag searches, it shows no progress dialog; the constructor only reads the login
 * token. doInBackground sends the query and data type and parses a JSON array into UserProp
 * entries with id, pseudo and an avatar URL. onPostExecute passes userData to the static
 * Users.bindSearchData.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.talsara.UserProp;
import com.talsara.Users;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_SearchUsers extends AsyncTask<String, String, String> {

	private Activity activity;
	private ProgressDialog pDialog;
	private String responce;
	String responceMessage = "";
	/**
	 * Taken from "loginPref"; a fixed fallback string stands in when no token was saved.
	 */
	public String userToken = "";

	public Service_SearchUsers(Activity activity) {
		super.onPreExecute();
		userToken = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("userTok", "token distroy");
		this.activity = activity;
	}

	/**
	 * Collected in doInBackground and bound in onPostExecute; after a mid-array failure it holds
	 * the users parsed so far.
	 */
	List<UserProp> userData = new ArrayList<UserProp>();

	@Override
	public String doInBackground(String... data) {
		String webURL = webserviceURLs.search + "?token=" + userToken;
		// The token is kept out of the log
		System.out.println("Change avatar url " + webserviceURLs.search);
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			// data[0] is encoded as UTF-8 form text, so "ann lee" is sent as "ann+lee"; data[1] is
			// appended as data_type as is.
			HttpGet httpGet = new HttpGet(webserviceURLs.search + "?token="
					+ userToken + "&query="
					+ URLEncoder.encode(String.valueOf(data[0]), "UTF-8")
					+ "&data_type=" + data[1]);

			responce = EntityUtils.toString(httpClient.execute(httpGet)
					.getEntity());

			System.out.println("URL search " + httpGet.getURI().getPath());
			JSONArray arrayData = new JSONArray(responce);
			for (int i = 0; i < arrayData.length(); i++) {
				UserProp prp = new UserProp();
				JSONObject data2 = arrayData.getJSONObject(i);
				prp.id = data2.getInt("id");
				prp.name = data2.getString("pseudo");
				// The first character of avatar_url is dropped before the server URL is prefixed,
				// e.g. "/a.png" becomes serverURL + "a.png"; an empty avatar_url throws and stops
				// the loop.
				prp.image = webserviceURLs.serverURL
						+ data2.getString("avatar_url").substring(1, data2.getString("avatar_url").length() );

				userData.add(prp);

			}
			System.out.println("Data  of search " + responce);

		} catch (final Exception ex) {
			Log.e("Debug", "search webservice error: " + ex.getMessage(), ex);
		}

		return webURL;
	}

	@Override
	protected void onPostExecute(String file_url) {

		// Binding happens on the UI thread with whatever userData holds, including an empty list
		// after a failure.
		Users.bindSearchData(userData);

	}

}
