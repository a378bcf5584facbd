/*
 * Registers a new user by posting a form-encoded profile to the create-profile endpoint.
 * doInBackground turns the JSON reply into a user-facing message, and onPostExecute passes it to
 * OkayCreateProfile and closes the spinner opened in the constructor.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.createProfile.OkayCreateProfile;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// Registers a new user profile
public class Service_CreateUser extends AsyncTask<String, String, String>
{
	private String Token = "";
	private ProgressDialog pDialog;
	private String message;
	 Activity activity;

	public Service_CreateUser(Activity context)
	{

		super.onPreExecute();
		

		// Kept for string lookups in doInBackground and for the spinner's context.
		activity = context;

		
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Creating profile, please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();

	}

	@Override
	public String doInBackground(String... params)
	{

		try
		{
			HttpClient httpclient = new DefaultHttpClient();

			// Url of the service
			String postURL = webserviceURLs.create_Profile;

			// Set the request type as POST
			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> parametersPost = new ArrayList<NameValuePair>();
			
			

			parametersPost.add(new BasicNameValuePair("user[pseudo]", params[0]));
			parametersPost.add(new BasicNameValuePair("user[email]", params[1]));
			parametersPost.add(new BasicNameValuePair("user[password]", params[2]));
			parametersPost.add(new BasicNameValuePair("user[password_confirmation]", params[3]));
			
			parametersPost.add(new BasicNameValuePair("language", params[4]));
			
			
			// Acceptance of the terms is always sent as 1 and never comes from the caller.
			parametersPost.add(new BasicNameValuePair("user[terms_and_conditions_accepted]", "1"));

			
			// Form the POST request
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(parametersPost, "UTF-8");

			// set the formed request entity
			httppost.setEntity(ent);

			// make the request
			HttpResponse responsePOST = httpclient.execute(httppost);
			HttpEntity resEntity = responsePOST.getEntity();
			String responce = EntityUtils.toString(resEntity);
			// If there is a response from the server
			if (resEntity != null)
			{
				
				// Parse the server's JSON response
				try
				{
					System.out.println("Simpe login responce " + responce);
					JSONObject jsonObject = new JSONObject(responce);
					// A token in the reply counts as success; its absence throws and moves on to
					// the fallbacks below.
					Token = jsonObject.getString("token");
					message = activity.getString(R.string.confirmacount);
					
				}
				catch (Exception e)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(responce);
						// org.json returns a non-string value as its JSON text, so an array such
						// as ["x"] reaches here with brackets and quotes, which the two replace
						// calls strip down to x.
						String email = jsonObject.getString("email");
						email = email.replace("[\"", "");
						email = email.replace("\"]", "");
						message =  "This Email address "+email+".";
					}
					catch (JSONException e1)
					{	try
					{
						JSONObject jsonObject = new JSONObject(responce);
						message =  jsonObject.getString("message");
						// A reply with a message field also ends with the account-confirmation
						// text, because the second assignment replaces the first.
						message =  activity.getString(R.string.confirmacount);
					}
					catch (Exception e12) {
						System.out.println("Create user  service error = > "+e12.getMessage());
						message =  "Registration faild, please try again";
					}
					
					}catch (Exception e1)
					{
						message =  "Registration faild, please try again";
					}
				}

			}

		}
		catch (Exception e)
		{
			System.out.println("Create user  service error = > "+e.getMessage());
			message =  "Registration faild, please try again";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String file_url)
	{

		// The flag is always false here; only the message text tells the profile screen which
		// outcome occurred.
		OkayCreateProfile.isRegistered(false, message);
		
		pDialog.dismiss();

	}

}
