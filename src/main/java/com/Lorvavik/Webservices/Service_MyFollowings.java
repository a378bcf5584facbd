/*
 * Fetches the users a given user follows, with the same request, parse and publish steps as the
 * follower task but reading the "followings" array. The results are written into the same shared
 * followDataList.followers and shown through MyFollowes. As a result, whichever of the two tasks
 * finishes last decides what that list holds.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.myfollowers.MyFollowes;
import com.syvono.okay.myfollowers.followDataList;
import com.syvono.okay.myfollowers.followDataProps;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_MyFollowings extends AsyncTask<String, String, String> {

	private String responce = "", userToken = "";
	private ProgressDialog pDialog;
    int userID;
    // Set once the reply parsed; onPostExecute puts it in the shown list on the UI thread.
    private List<followDataProps> loaded;
	public Service_MyFollowings(Activity act, int userID) {
		super.onPreExecute();
   
		 // If no token is stored, the fallback string is sent as the token.
		 userToken = act.getApplicationContext().getSharedPreferences("loginPref",Context.MODE_PRIVATE).getString("userTok", "token distroy");
		this.userID=userID;

	}

	@Override
	public String doInBackground(String... args) {

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Every "me" in the followings URL template becomes the numeric user id. The token is
			// the only query parameter.
			HttpGet httpGet = new HttpGet(webserviceURLs.followings.replace("me", userID+"")+ "?token=" + userToken);
			System.out.println("Get Folloer " + httpGet.getURI().getPath());
			responce = EntityUtils.toString(httpClient.execute(httpGet).getEntity());
			
			JSONObject jsonData = new JSONObject(responce);
			// If the "followings" array is missing, this throws before loaded is created, and the
			// previously shown entries stay.
			JSONArray jsonArray=jsonData.getJSONArray("followings");
			// Replaced (in onPostExecute) only after the JSON parsed, so a failed request keeps
			// the previous entries.
			loaded = new ArrayList<followDataProps>();
			
			for (int i = 0; i < jsonArray.length(); i++) {
			
				followDataProps objprp = new followDataProps();

				JSONObject jObject = jsonArray.getJSONObject(i);
				objprp.foll_ID=jObject.getInt("id");
				objprp.foll_Name=jObject.getString("pseudo");
				// The avatar path is prefixed with the server URL to make a full image address.
				objprp.foll_Image=webserviceURLs.serverURL+jObject.getString("avatar");
				objprp.foll_userid=jObject.getInt("user_id");
				// If a later entry fails to parse, the loop ends and the entries already added are
				// still published.
				loaded.add(objprp);
			}
			
		} catch (Exception e) {

			System.out.println("Get User Followes" + e.getMessage());

		}
		return null;
	}

	protected void onPostExecute(String result) {
		if (loaded != null) {
			followDataList.followers.clear();
			followDataList.followers.addAll(loaded);
		}

		// This runs even after a failure, so the screen is redrawn with whatever the shared list
		// currently holds.
		MyFollowes.getDataFromService(followDataList.followers);
	}

}
