/*
 * Fetches the question-selection endpoint for the signed-in user while a non-cancelable loading
 * dialog is shown. The constructor shows the dialog, so it must run on the UI thread.
 * doInBackground stores the raw reply in responce and prints it, and onPostExecute only dismisses
 * the dialog.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Service_GetQuestionToAsk extends AsyncTask<String, String, String>{

	private String responce="";
	private ProgressDialog pDialog;
	private String userToken="";
	public Service_GetQuestionToAsk(Activity activity){
		super.onPreExecute();
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage(activity.getString(R.string.Loadingpleasewait));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
		SharedPreferences loginPrefs=activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);	
		// The token is read after the dialog is shown, and when none has been saved the fallback
		// string is sent.
		userToken=loginPrefs.getString("userTok", "token distroy");
	}

	@Override
	public String doInBackground(String... args) {
		try{
			DefaultHttpClient httpClient=new DefaultHttpClient();
			HttpGet httpGet=new HttpGet(webserviceURLs.Questions_Select+"?token="+userToken);
			HttpResponse httpResponse=httpClient.execute(httpGet);
			HttpEntity httpEntity=httpResponse.getEntity();
			responce=EntityUtils.toString(httpEntity);
			System.out.println("Responce"+responce);
		}
		catch(Exception e){
			// Failures are only printed, and the dialog is still dismissed in onPostExecute.
			System.out.println("Get select question service error = > "+e.getMessage());
		}
		return null;
	}
	@Override
	protected void onPostExecute(String file_url) {
	    pDialog.dismiss();
	}

}
