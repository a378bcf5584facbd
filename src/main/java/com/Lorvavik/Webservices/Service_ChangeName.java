/*
 * Sends a new display name to the change-name service as a form-encoded PUT and reports the result
 * in an alert. The constructor stores the name, the login token and the activity. doInBackground
 * puts the server's message into systemResponce. onPostExecute treats only one exact phrase as
 * success, and in that case it also passes the name to EditProfile.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.editprofile.EditProfile;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.AlertDialogclass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Description : Background task that sends the updated name to the server
 * */
public class Service_ChangeName extends AsyncTask<String, String, String>{

	private String userToken="";
	String systemResponce = "";
	Activity act;
	
	String name;
	
	/**
	 * No progress dialog is created here, so nothing covers the screen while the request runs.
	 */
	public Service_ChangeName(Activity activity, String name){
	  super.onPreExecute();
		this.name=name;
		userToken = activity.getApplicationContext().getSharedPreferences(
				"loginPref", Context.MODE_PRIVATE)
				.getString("userTok", "token distroy");
		
		act =activity;

		
	}



	@Override

	public String doInBackground(String... args) {

		String URL = webserviceURLs.changeName + "?token=" + userToken;

		System.out.println("Invitaion update name" + webserviceURLs.changeName);
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPut httppost = new HttpPut(URL);



			// Network and protocol failures are swallowed without logging by the inner catches;
			// systemResponce then keeps its empty default.
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				// The name travels in the pseudo field, encoded as UTF-8 below so non-ASCII
				// characters are kept.
				nameValuePairs.add(new BasicNameValuePair("pseudo",name));


				//Encoding PUT data 
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				//making PUT request.
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity resEntity = response.getEntity();

				String response_str = EntityUtils.toString(resEntity);


				if(resEntity != null) {
					System.out.println("Responce update name " + response_str);
					
				// A body that is not JSON, or that lacks message, throws a JSONException; it
				// escapes the inner catches and is logged by the outer one, leaving systemResponce
				// empty.
				JSONObject jObj = new JSONObject(response_str);
				
				systemResponce =jObj.getString("message");
				
				}


			} catch (ClientProtocolException e) {

			} catch (IOException e) {


			}



		} catch (Exception ex) {

			Log.e("Debug", "error: " + ex.getMessage(), ex);

		}

		return URL;
	}

	protected void onPostExecute(String file_url) {

		// Case is ignored but the whole phrase must match. An empty systemResponce from any
		// failure, or any other wording, leads to the error alert, and EditProfile is updated only
		// after this confirmation.
		if(systemResponce.equalsIgnoreCase("User Name updated successfully" )){

			
			AlertDialogclass.showAlert (act,act.getString(R.string.alert),act.getString(R.string.nameupdated),act.getString(R.string.Okay));
			EditProfile.updateName(name);
			
				
		}else{
			
			AlertDialogclass.showAlert (act,act.getString(R.string.alert),act.getString(R.string.somthingwentwrong),act.getString(R.string.Okay));
			
		}


	}
}
