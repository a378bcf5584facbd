/*
 * Searches tags by text on a background thread and passes the matches to the tags screen. The
 * constructor reads the login token and shows a non-cancelable "Searching..." dialog immediately.
 * doInBackground sends the query and data type, parses the JSON array reply into TagsProp id and
 * name pairs, and onPostExecute dismisses the dialog and calls the static Tags.bindSearchData with
 * the collected list.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.tags.Tags;
import com.syvono.okay.tags.TagsProp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_SearchTags extends AsyncTask<String, String, String> {

	private Activity activity;
	private ProgressDialog pDialog;
	private String responce;
	String responceMessage = "";
	/**
	 * Read from "loginPref" in the constructor; the fixed fallback string is used when nothing is
	 * stored.
	 */
	public String userToken = "";

	public Service_SearchTags(Activity activity) {
		super.onPreExecute();
		userToken = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("userTok", "token distroy");
		this.activity = activity;

		pDialog = new ProgressDialog(activity);
		pDialog.setMessage(spanString.changeStringNORMAL_BLACKCOLOR(
				"Searching...", activity));
		pDialog.setIndeterminate(false);

		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Written only in doInBackground and read in onPostExecute; entries parsed before an error
	 * remain and are still bound.
	 */
	List<TagsProp> tagsData = new ArrayList<TagsProp>();

	@Override
	public String doInBackground(String... data) {
		String webURL = webserviceURLs.search + "?token=" + userToken;
		// The token is kept out of the log
		System.out.println("Change avatar url " + webserviceURLs.search);
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The query in data[0] is UTF-8 URL-encoded, for example "summer look" becomes
			// "summer+look"; data[1] goes in as data_type unencoded.
			HttpGet httpGet = new HttpGet(webserviceURLs.search + "?token="
					+ userToken + "&query="
					+ URLEncoder.encode(String.valueOf(data[0]), "UTF-8")
					+ "&data_type=" + data[1]);

			responce = EntityUtils.toString(httpClient.execute(httpGet)
					.getEntity());

			System.out.println("URL search " + httpGet.getURI().getPath());
			// A reply that is not a JSON array throws here, so tagsData stays empty and an empty
			// list is bound.
			JSONArray arrayData = new JSONArray(responce);
			for (int i = 0; i < arrayData.length(); i++) {
				TagsProp prp = new TagsProp();
				JSONObject data2 = arrayData.getJSONObject(i);
				prp.id = data2.getInt("id");
				prp.name = data2.getString("name");

				tagsData.add(prp);

			}
			System.out.println("Data  of search " + responce);

		} catch (final Exception ex) {
			Log.e("Debug", "search webservice error: " + ex.getMessage(), ex);
		}

		return webURL;
	}

	@Override
	protected void onPostExecute(String file_url) {
		// The dialog is dismissed first, then the list is handed to the tags screen on the UI
		// thread.
		pDialog.dismiss();
		Tags.bindSearchData(tagsData);

	}

}
