package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.settings.AccountSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** This class is created from BACKGROUND THREAD for changing the user's password.
 * */
public class Service_ChangePassword extends AsyncTask<String, String, String> {

	// === variable definations ==//
	

	String newUserToken="";
	String message = "";
	private String userToken;

	// === object declaration ====//
	Activity act;

	// === Dialog declarations ===//
	private ProgressDialog pDialog;

	/**
	 * Shows a non-cancelable progress dialog at construction, so the task must be built on the UI
	 * thread. onPostExecute dismisses it.
	 */
	public Service_ChangePassword(Activity activity) {

		super.onPreExecute();
		this.act=activity;
		
		// reading the user token
		userToken = activity.getApplicationContext().getSharedPreferences(
				"loginPref", Context.MODE_PRIVATE).getString("userTok",
				"token distroy");

		// Showing Progress dialog till get the data from the server
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage(activity.getString(R.string.Loadingpleasewait));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();

	}

	// @param String...(String array): current password, new password, confirmation

	@Override

	public String doInBackground(String... args) {
		try {

			HttpClient client = new DefaultHttpClient();
			// an HttpClient interface with exactly define each aspect of
			// Http Communication
			final String postURL = webserviceURLs.changePassword + "?token="
					+ userToken;
			final HttpPut post = new HttpPut(postURL);
			// Responsible for making PUT Request for the above URL
			// Webservice defined in the webserviceURLs class

			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Creating Array List that hold the Name Value pairs of data that
			// will be pass in the webservice
		
			params.add(new BasicNameValuePair("user[current_password]",args[0]));
			// args needs at least three elements, in the order current, new and confirmation.
			// Fewer elements throw before the request is sent; the outer catch prints the error
			// and an empty message is shown.
			params.add(new BasicNameValuePair("user[password]",args[1]));
			params.add(new BasicNameValuePair("user[password_confirmation]",args[2]));
			
			// Encoded as UTF-8 so that non-ASCII characters in passwords survive the form
			// encoding.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			/*
			 * Encoding PUT data for passing the URL
			 */
			post.setEntity(ent); // pass it to execute

			final HttpResponse responsePOST = client.execute(post); // taking
																	// responce
			final HttpEntity resEntity = responsePOST.getEntity();
			if (resEntity != null) // fetching data from server into
				// resEntity Object
			{
				final String retSrc = EntityUtils.toString(resEntity); // converted
																 
				System.out.println("Simpe change password responce received");
				try {
					final JSONObject res = new JSONObject(retSrc);
					
					
						// The token is read first. If "token" is present but "message" is missing,
						// newUserToken is already set and onPostExecute still treats the change as
						// a success.
						newUserToken = res.getString("token");
						this.message = res.getString("message");

				} catch (Exception e) {
					
					try {
						// Any "error" field is replaced by the localized "current password not
						// valid" text. A reply with neither "token" nor "error" gets the
						// unknown-error text.
						message =new JSONObject(retSrc).getString("error");
						message =act.getString(R.string.currentpasswordnotvalid);
					} catch (Exception exa) {

						
						try {
							
							message =act.getString(R.string.chnagepassunkonwerror);
							
						} catch (Exception ex) {
							System.out.println("change password  service error = > " + ex.getMessage());

						}

					}

				}

			} // === if closed for server responce
		
		} catch (Exception e) {
			System.out.println("change password  service error = > " + e.getMessage());
		}

		// Returns null; onPostExecute ignores its argument.
		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {

		// A non-empty token is the only success signal. The new token is not stored; success
		// starts Service_Logout instead.
		if(!newUserToken.equalsIgnoreCase("")){
			new Service_Logout(act).execute();
			}else{
				AccountSettings.showErrorMessage(this.message);
			}
		
		this.pDialog.dismiss();

	}// Clsoed onPostExucte

}
