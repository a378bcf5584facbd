/*
 * Requests the friends list of the Facebook account whose access token is passed in args[0] and
 * reduces the reply to one of three fixed status strings. doInBackground keeps only that status in
 * myResponce. onPostExecute then calls the static Profile.enableFollowerButton.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.profile.Profile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_Facebookfriends extends AsyncTask<String, String, String>{

	private String userToken="";
	private String myResponce="";
	private Activity act;
	
	public Service_Facebookfriends(Activity activity){
		super.onPreExecute();
		act=activity;
		SharedPreferences loginPrefs=activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);	
		userToken=loginPrefs.getString("userTok", "token distroy");

	}

	@Override
	public String doInBackground(String... args) {

		// The values offset=0 and limit=10000 ask for the whole list in a single page.
		String serviceURL="https://graph.facebook.com/me/friends?access_token="+args[0]+"&offset=0&limit=10000";
		System.out.println("Follow Url https://graph.facebook.com/me/friends");
		try{
			HttpClient client = new DefaultHttpClient();
			HttpGet post = new HttpGet(serviceURL);

			HttpResponse response=client.execute(post);
			HttpEntity resEntity=response.getEntity();
			String response_str=EntityUtils.toString(resEntity);
			if(resEntity!=null){
				try{
					System.out.println("Responce follow user"+response_str);
					// A body that parses and holds "message" gives the following text. Otherwise
					// the body is parsed again to look for "error". A non-JSON body, or one with
					// neither key, gives "Something went wrong", and if the request itself fails,
					// myResponce stays empty.
					JSONObject obj=new JSONObject(response_str);
					obj.getString("message");
					myResponce="Now you are following this user";
				}
				catch(JSONException j){
					try{
						JSONObject obj=new JSONObject(response_str);
						obj.getString("error");
						myResponce="You are allready following this user";
					}
					catch(JSONException ex){
						myResponce="Something went wrong";
					}
				}
			}
		}
		catch(Exception ex){
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}

		return serviceURL;
	}
	@Override
	protected void onPostExecute(String file_url) {

		// Both branches make the same call with "yes", so the button is re-enabled after any reply
		// or failure, including an empty myResponce.
		if(myResponce.equalsIgnoreCase("Now you are following this user")){
			Profile.enableFollowerButton("yes");
		}
		else{
			Profile.enableFollowerButton("yes");
		}

	}

}
