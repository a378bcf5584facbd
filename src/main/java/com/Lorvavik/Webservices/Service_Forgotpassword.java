/*
 * Asks the server to send a new password to the email in args[0] and reports the result to the
 * ForgotPassword screen. The constructor shows a non-cancelable progress dialog. doInBackground
 * fills responceMessage and isSend, and onPostExecute hands both to ForgotPassword.showErrorText
 * before dismissing the dialog.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syvono.okay.ForgotPassword;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Service_Forgotpassword extends AsyncTask<String, String , String>{
	
	private String responce="";
	private String responceMessage="";
	private ProgressDialog pDialog;
	private Activity activity;
	int isSend=0;
	
	public Service_Forgotpassword(Activity activity){
		super.onPreExecute();
		this.activity=activity;
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage("Sending password to your email address.");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... args) {
		try{
			DefaultHttpClient httpClient=new DefaultHttpClient();
			// The email is URL-encoded as UTF-8, so "@" is sent as "%40" and a space as "+".
			HttpGet httpGet=new HttpGet(webserviceURLs.forgotpassword+"?email="+URLEncoder.encode(args[0], "UTF-8"));
			HttpResponse httpResponse=httpClient.execute(httpGet);
			HttpEntity httpEntity=httpResponse.getEntity();
			responce=EntityUtils.toString(httpEntity);
			System.out.println("URL "+httpGet.getURI());
			System.out.println("Respomce form forgot password "+responce);
			JSONObject obj=new JSONObject(responce);
			try{
				// The server's message is read only so that a reply lacking "message" throws. When
				// the key is present, the message is replaced by the localized confirmation
				// followed by the email and a period, and isSend becomes 1.
				responceMessage=obj.getString("message");
				responceMessage=activity.getString(R.string.newpasswordhasbeensend)+" "+args[0]+".";
				isSend=1;
			}
			catch(Exception e){
				responceMessage=activity.getString(R.string.somethingwentwrongpleaserecheckemail);
			}
		}
		catch(Exception e){
			System.out.println("Get forgot password = > "+e.getMessage());
			// Network, encoding and JSON parse failures get the same recheck-email text as a
			// missing key, and isSend stays 0.
			responceMessage=activity.getString(R.string.somethingwentwrongpleaserecheckemail);
		}
		return null;
	}
	@Override
	protected void onPostExecute(String file_url) {
		ForgotPassword.showErrorText(responceMessage,isSend);
	    pDialog.dismiss();
	}
}
