/*
 * Reads whether push notifications are accepted for the signed-in user and sets the
 * AccountSettings toggle to match. doInBackground stores the "notifications_accepted" field of the
 * "user_param" object as text in isEnable. onPostExecute switches the toggle on only when that
 * text equals "true", ignoring case.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.settings.AccountSettings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_GetNotificationStatus extends AsyncTask<String, String, String>{

	private String responce="";
	private String isEnable="";
	private Activity activity;
	private String userToken="";
	
	public Service_GetNotificationStatus(Activity activity){
		super.onPreExecute();
		this.activity=activity;
		
		SharedPreferences loginPrefs=activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);	
		userToken=loginPrefs.getString("userTok", "token distroy");
	}

	@Override
	public String doInBackground(String... args) {
		try{
			DefaultHttpClient httpClient=new DefaultHttpClient();
			HttpGet httpGet=new HttpGet(webserviceURLs.getNotificationStatus+"?token="+userToken);
			HttpResponse httpResponse=httpClient.execute(httpGet);
			HttpEntity httpEntity=httpResponse.getEntity();
			responce=EntityUtils.toString(httpEntity);
			try{
				JSONObject mainObject=new JSONObject(responce);
				JSONObject push=mainObject.getJSONObject("user_param");
				// getString also returns a JSON boolean as text, so both true and "true" give
				// isEnable the value "true".
				isEnable=push.getString("notifications_accepted");
				System.out.println("Data  of notifications Status "+responce);
			}
			catch(JSONException j){
				// A missing object or key, or a body that is not JSON, sets isEnable to "false".
				isEnable="false";
			}
			catch(Exception ex){
				isEnable="false";
			}
		}
		catch(Exception e){
			// If the request fails, isEnable keeps its empty value, which onPostExecute also
			// treats as off.
			System.out.println("Get select question categoriesr = > "+e.getMessage());
		}
		return null;
	}
	@Override
	protected void onPostExecute(String file_url) {
		 if(isEnable.equalsIgnoreCase("true")){
			 AccountSettings.setToggleStatus(true);
		 }
		 else{
			 AccountSettings.setToggleStatus(false);
		 }
	}
}
