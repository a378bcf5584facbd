/*
 * Disables the signed-in account with an HTTP PUT and, on success, logs the user out on the
 * device. The constructor reads the stored token from the "loginPref" preferences and shows a
 * non-cancelable spinner, so the task must be built on the UI thread. doInBackground sends the
 * request and sets isAffected. onPostExecute then does one of two things: it clears the shared
 * wall and question caches, closes the Facebook session, blanks the stored login values and opens
 * OkayLogin, or it shows an error toast. The spinner is dismissed in both cases.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Session;
import com.syvono.okay.FacebookVariables;
import com.syvono.okay.OkayLogin;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.MyQustionList;
import com.syvono.okay.properties.okayWallStaticList;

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

public class Service_DisableAccount extends AsyncTask<String, String, String>{

	boolean isQuestionCreated=false;
	private String userToken="";
	private boolean isPosted=false;
	String message="";
	int id;
	boolean isAffected=false;
	private ProgressDialog pDialog;
	private Activity activity;
	
	public Service_DisableAccount(Activity activity){
		super.onPreExecute();
		isAffected=false;
		SharedPreferences loginPrefs=activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);	
		// When no token has been saved, the literal fallback string is sent as the token.
		userToken=loginPrefs.getString("userTok", "token distroy");  

		this.activity=activity;
		pDialog=new ProgressDialog(activity,R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}
	
	@Override
	public String doInBackground(String... args) {

		// The token travels in the query string, and the request body carries only the flag field.
		String serviceURL=webserviceURLs.disableAccount+"?token="+userToken;
		try{
			HttpClient client = new DefaultHttpClient();		
			HttpPut post = new HttpPut(serviceURL);

			MultipartEntity reqEntity=new MultipartEntity();
			// The multipart body holds a single text part, account_desactived set to 1.
			reqEntity.addPart("account_desactived", new StringBody("1"));
			post.setEntity(reqEntity);

			HttpResponse response=client.execute(post);
			HttpEntity resEntity=response.getEntity();
			String response_str=EntityUtils.toString(resEntity);
			if(resEntity!=null){
				System.out.println("Responce deactive  "+response_str);
				try{
					// Success only means that the body parses as a JSON object holding a "message"
					// string. Its value is printed but not checked, and a non-JSON body or a
					// missing key leaves isAffected false.
					JSONObject obj=new JSONObject(response_str);
					String message=obj.getString("message");
					System.out.println("Message = "+message);
						isAffected=true;
				}
				catch(JSONException j){
					isAffected=false;
				}
				catch(Exception e){
					isAffected=false;
				}
			}
		}
		catch(Exception ex){
			// Network and read failures end here and are only logged, so isAffected stays false
			// and onPostExecute shows the toast.
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}

		return serviceURL;
	}
	@Override
	protected void onPostExecute(String file_url) {
		if(isAffected==true){	
			// Resetting the shared wall list to page 1 and position 0 makes the next sign-in load
			// the wall from the start.
			okayWallStaticList.wallData.clear();
			okayWallStaticList.pageNumber=1;
			okayWallStaticList.lastPostion=0;
			// An open session has its token cleared directly, and a session that is already closed
			// is left alone. When no session exists, one is created for this activity and set
			// active so that its cached token information can be cleared.
			if(FacebookVariables.fbSession!=null){
				if(!FacebookVariables.fbSession.isClosed()){
					FacebookVariables.fbSession.closeAndClearTokenInformation();
				}
			}
			else{
				FacebookVariables.fbSession=new Session(activity);
				Session.setActiveSession(FacebookVariables.fbSession);
				FacebookVariables.fbSession.closeAndClearTokenInformation();
			}
					
			MyQustionList.QustionList.clear();
			MyQustionList.pageNumber=1;
			
			SharedPreferences loginPrefs=activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);	
			SharedPreferences.Editor spe=loginPrefs.edit();
			// Empty strings for userTok and isFacebook mark the device as logged out. commit()
			// writes them synchronously before the login screen starts.
			spe.putString("userTok", "");  
			spe.putString("isFacebook", "");  
			spe.commit();	
			Intent logoutIntent=new Intent(activity,OkayLogin.class);
			activity.startActivity(logoutIntent);
			// Both the enter and exit animations use flipout.
			activity.overridePendingTransition(R.anim.flipout,
					R.anim.flipout);
		}
		else{
			Toast.makeText(activity,activity.getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
		}

		pDialog.dismiss();

	}

}
