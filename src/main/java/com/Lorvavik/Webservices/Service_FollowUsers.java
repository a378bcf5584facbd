/*
 * Makes the signed-in user follow the user whose id is in args[0], then refreshes the profile
 * header. The constructor reads the stored token and shows a non-cancelable spinner, so it must
 * run on the UI thread. doInBackground POSTs an empty multipart body to the follow URL and records
 * one of three status strings in myResponce. onPostExecute refreshes the header and dismisses the
 * spinner whatever that status is.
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

public class Service_FollowUsers extends AsyncTask<String, String, String>{

	private String userToken="";
	private String myResponce="";
	private Activity act;
	private ProgressDialog pDialog;
	
	public Service_FollowUsers(Activity activity){
		super.onPreExecute();
		act=activity;
		SharedPreferences loginPrefs=activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);	
		userToken=loginPrefs.getString("userTok", "token distroy");
		pDialog=new ProgressDialog(activity,R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... args) {

		// String.replace swaps every occurrence of "2" in the follow template for the id, so the
		// template may contain that character only where the id belongs. The token is appended
		// after the substitution, so it is never altered.
		String serviceURL=webserviceURLs.follow.replace("2", args[0])+"?token="+userToken;
		System.out.println("Follow Url"+webserviceURLs.follow.replace("2", args[0]));
		try{
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(serviceURL);

			MultipartEntity reqEntity=new MultipartEntity();
			post.setEntity(reqEntity);

			HttpResponse response=client.execute(post);
			HttpEntity resEntity=response.getEntity();
			String response_str=EntityUtils.toString(resEntity);
			if(resEntity!=null){
				try{
					System.out.println("Responce follow user"+response_str);
					JSONObject obj=new JSONObject(response_str);
					// The "message" value is read only to test that the key exists. Without it,
					// control falls through to the "error" check, and a body that is not JSON ends
					// with "Something went wrong".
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
			// Request failures are only logged and leave myResponce empty, and onPostExecute still
			// refreshes the header.
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}

		return serviceURL;
	}
	@Override
	protected void onPostExecute(String file_url) {

		Profile.updateProfileHeader();
		pDialog.dismiss();

	}

}
