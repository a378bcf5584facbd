/*
 * Loads the signed-in user's blocked users and hands them to the BlockedUsers screen. The
 * constructor reads the stored token, creates the empty result list and shows a non-cancelable
 * spinner. doInBackground fills the list from the "blacklisted_users" array. onPostExecute
 * dismisses the spinner and passes the list to BlockedUsers.bindData.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.blockedusers.BlockUserProps;
import com.blockedusers.BlockedUsers;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_GetBlockedUsers extends AsyncTask<String, String, String>{

	private String responce="";
	private ProgressDialog pDialog;
	private Activity activity;
	private String userToken="";
	List<BlockUserProps> data;
	
	public Service_GetBlockedUsers(Activity activity){
		super.onPreExecute();
		this.activity=activity;
		
		data=new ArrayList<BlockUserProps>();

		SharedPreferences loginPrefs=activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);	
		userToken=loginPrefs.getString("userTok", "token distroy");
		
		pDialog=new ProgressDialog(activity,R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}
	
	@Override
	public String doInBackground(String... args) {
		try{
			DefaultHttpClient httpClient=new DefaultHttpClient();
			HttpGet httpGet=new HttpGet(webserviceURLs.getBlockedUsers+"?token="+userToken);
			HttpResponse httpResponse=httpClient.execute(httpGet);
			HttpEntity httpEntity=httpResponse.getEntity();
			responce=EntityUtils.toString(httpEntity);
			System.out.println("URL "+webserviceURLs.getBlockedUsers);
			System.out.println("Data  of blocked user "+responce);
			JSONObject imageObject=new JSONObject(responce);
			JSONArray ar=imageObject.getJSONArray("blacklisted_users");
			// Each array entry becomes one BlockUserProps holding the entry's id, pseudo and
			// avatar URL.
			for(int i=0;i<ar.length();i++){
				JSONObject al=ar.getJSONObject(i);

				BlockUserProps p=new BlockUserProps();
				p.user_id=al.getInt("id");
				p.user_Name=al.getString("pseudo");
				// substring(1, length - 1) drops the first and last character of avatar_url before
				// the server URL is prefixed. For a 10-character value it keeps characters 1
				// through 8, and a value shorter than 2 characters throws.
				p.user_Image=webserviceURLs.serverURL+al.getString("avatar_url").substring(1, (al.getString("avatar_url").length()-1));
				data.add(p);
			}
		}
		catch(Exception e){
			// Any failure ends the loop early, but entries already added stay in data, so bindData
			// may receive a partial or empty list.
			System.out.println("Blocked user error"+e.getMessage());
		}
		return null;
	}
	@Override
	protected void onPostExecute(String file_url) {
		 pDialog.dismiss();
		 BlockedUsers.bindData(data);
	}

}
