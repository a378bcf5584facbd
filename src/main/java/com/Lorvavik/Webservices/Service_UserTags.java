/*
 * Fetches the tags for the id given in params[0] and passes them to the Tags screen. The URL comes
 * from the usertags template with every "2" replaced and the saved token appended. Each entry of
 * the "tags" array becomes a TagsProp with id and name. onPostExecute always calls
 * Tags.bindSearchData, so a failed request or an empty array binds an empty list.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.tags.Tags;
import com.syvono.okay.tags.TagsProp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_UserTags extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;

	private String responce;

	String responceMessage = "";

	public String userToken = "";

	/**
	 * Filled in doInBackground and read only in onPostExecute, which AsyncTask runs after the
	 * background work ends.
	 */
	List<TagsProp> tagsData = new ArrayList<TagsProp>();
	private Activity activity;

	public Service_UserTags(Activity activity) {
		super.onPreExecute();

		SharedPreferences sharedPrf = activity.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = sharedPrf.getString("userTok", "token distroy");
		this.activity = activity;

	}

	@Override
	public String doInBackground(String... params) {

		// replace swaps every "2" in the template for params[0].
		String url = webserviceURLs.usertags.replace("2", params[0])
				+ "?token=" + userToken;
		// the token is left out of the log
		System.out.println("Change avatar url " + url.substring(0, url.lastIndexOf("?token=")));

		/* Http Get Request For Search */
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity responceEntity = httpResponse.getEntity();
			responce = EntityUtils.toString(responceEntity);
			System.out.println("URL search " + url.substring(0, url.lastIndexOf("?token=")));
			JSONObject mainObject = new JSONObject(responce);
			JSONArray arrayData = mainObject.getJSONArray("tags");

			for (int i = 0; i < arrayData.length(); i++) {

				TagsProp prp = new TagsProp();
				JSONObject data = arrayData.getJSONObject(i);
				prp.id = data.getInt("id");
				prp.name = data.getString("name");
				tagsData.add(prp);
			}
			System.out.println("Data  of search " + responce);

		} catch (Exception ex) {

			// A parse failure partway keeps the tags read before it, and those are still bound.
			Log.e("Debug", "search webservice error: " + ex.getMessage(), ex);

		}

		// The URL goes only to onPostExecute, which does not read it.
		return url;
	}

	@Override
	protected void onPostExecute(String file_url) {
		Tags.bindSearchData(tagsData);
	}
}
