/*
 * Tells the server the signed-in user has accepted the terms and conditions, then routes the user
 * by the reply. doInBackground sends a multipart PUT with terms_and_conditions_accepted set to 1
 * and stores the reply's "message" text in a field. onPostExecute dismisses the spinner and opens
 * MainActivity only when that text matches the expected confirmation. Otherwise it logs the user
 * out through clearSessionAndPrefData and opens the login screen.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.Session;
import com.syvono.okay.FacebookVariables;
import com.syvono.okay.OkayLogin;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.MyQustionList;
import com.syvono.okay.tags.TagsProp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_AcceptTermanduse extends
		AsyncTask<String, String, String> {

	private String responce;
	public String userToken = "";
	List<TagsProp> tagsData = new ArrayList<TagsProp>();
	private ProgressDialog pDialog;
	String responceMessage = "";
	private Activity activity;
	
	@SuppressWarnings("deprecation")
	public Service_AcceptTermanduse(Activity act) {

		super.onPreExecute();
		SharedPreferences pref = act.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = pref.getString("userTok", "token distroy");
		this.activity = act;
		
		pDialog = new ProgressDialog(activity, R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... Id) {
	
		String postReceiverUrl = webserviceURLs.acceptTermanduse+"?token="+ userToken;
		System.out.println("Terma and cond url "+ postReceiverUrl);

		try {

			HttpClient httpClient = new DefaultHttpClient();
			HttpPut httpput=new HttpPut(postReceiverUrl);
			MultipartEntity reqEntity = new MultipartEntity();

			reqEntity
					.addPart("terms_and_conditions_accepted", new StringBody("1"));

			httpput.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(httpput);
			HttpEntity resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);
			System.out.println("Responce froma acceptterm and use "+response_str);
			if (resEntity != null) {

				try {
					JSONObject jsonRootObject = new JSONObject(response_str);
					// message keeps its initial null when the request throws, and null fails the
					// equalsIgnoreCase test below, so a network error also leads to logout.
					message = jsonRootObject.getString("message");
				
				
				} catch (JSONException e) {

					message = "";
				} catch (Exception e2) {

					message = "";
				}
			}

		} catch (Exception ex) {
			Log.e("Debug", "accept term ans use error: " + ex.getMessage(), ex);
		}
		return postReceiverUrl;
	}

	private String message;

	protected void onPostExecute(String message1) {
		pDialog.dismiss();

		// The match ignores case, so "terms and conditions accepted" passes as well.
		if("Terms and Conditions accepted".equalsIgnoreCase(message))
		{
			Intent intmain = new Intent(activity,MainActivity.class);
			// NEW_TASK lets the main screen start as its own task.
			intmain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intmain);
		}
		else{
			clearSessionAndPrefData() ;
		}
	}
	//if terms and conditions not accepted then clear all data from session and start login activity
	private void clearSessionAndPrefData() {
			
		// An open Facebook session is closed; when none exists, one is created for this activity
		// and made active so closeAndClearTokenInformation can still clear any cached token.
		if(FacebookVariables.fbSession != null )
		{	
			if (!FacebookVariables.fbSession.isClosed()) {
				
				FacebookVariables.fbSession.closeAndClearTokenInformation();
			}		
		}
		else
		{
			 FacebookVariables.fbSession = new Session(activity); 
			 Session.setActiveSession(FacebookVariables.fbSession); 
			 FacebookVariables.fbSession.closeAndClearTokenInformation();
		}	
		
		// Resets the cached question list and its paging so the next user starts again at page 1.
		MyQustionList.QustionList.clear();
		MyQustionList.pageNumber =1;
		SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=pref.edit();
		// The keys are set to empty strings rather than removed, so later readers get "" instead
		// of their "token distroy" fallback.
		edit.putString("userTok", "");
		edit.putString("isFacebook","");
		// commit writes synchronously, so the cleared token is saved before the login screen
		// starts.
		edit.commit();
		Intent loginIntent = new Intent(activity,
				OkayLogin.class);
		activity.startActivity(loginIntent);
	}
}
