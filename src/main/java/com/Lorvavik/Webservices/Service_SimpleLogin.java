/*
 * Logs in with email and password and, on success, stores the session token and opens the home
 * screen. The constructor shows a non-cancelable spinner. doInBackground posts the credentials as
 * a UTF-8 form and keeps either the returned token or the server's error text. onPostExecute
 * writes the token under "userTok" in the loginPref preferences, which the other services read, or
 * passes the message to OkayHome.showErrorMessage.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvono.okay.OkayHome;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_SimpleLogin extends AsyncTask<String, String, String>
{

	private ProgressDialog pDialog;

	SharedPreferences pref;
	SharedPreferences.Editor edit;

	// Global variables
	private JSONObject responce;
	private String token = "";
	private String message = "";
	private Activity activity;

	public Service_SimpleLogin(Activity activity)
	{
		super.onPreExecute();
		this.activity = activity;

		pDialog = new ProgressDialog(activity, R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();

	}

	@Override
	public String doInBackground(String... uri)
	{
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			String postURL = webserviceURLs.simple_login;

			HttpPost post = new HttpPost(postURL);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// uri[0] is the email and uri[1] the password.
			params.add(new BasicNameValuePair("email", uri[0]));
			params.add(new BasicNameValuePair("password", uri[1]));

			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);

			post.setEntity(ent);

			HttpResponse responsePOST = httpclient.execute(post);

			HttpEntity resEntity = responsePOST.getEntity();

			if (resEntity != null)
			{
				String retSrc = EntityUtils.toString(resEntity);
				// parsing JSON
				try
				{
					JSONObject returnJson = new JSONObject(retSrc);
					// A reply without a token throws JSONException and falls to the error branch.
					token = returnJson.getString("token");
				}
				catch (JSONException e)
				{
					// If the reply also lacks an error key, this throws out of the catch block
					// into the outer handler, leaving message empty.
					message = new JSONObject(retSrc).getString("error");
					// Comparing and then assigning the same resource string only replaces the
					// server's letter case with the localized text.
					if (message.equalsIgnoreCase(activity.getString(R.string.confirmacount)))
					{
						message = activity.getString(R.string.confirmacount);
					}
				}
				catch (Exception e)
				{
				}

			}
		}
		catch (Exception e)
		{
			System.out.println("Facebook login service error = > " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String file_url)
	{
		pref = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		edit = pref.edit();

		// A non-empty token is the only success test; message is not checked on this path.
		if (!token.equalsIgnoreCase(""))
		{
			edit.putString("userTok", token);
			// "NO" here records that the session came from email and password.
			edit.putString("isFacebook", "NO");
			// Commit the edits!
			edit.commit();
			Intent profile = new Intent(activity, OkayHome.class);
			profile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(profile);
			activity.overridePendingTransition(R.anim.animateright, R.anim.animateleft);
		}
		else
		{
			OkayHome.showErrorMessage(message);
		}
		// The spinner is dismissed on both the success and the error path.
		pDialog.dismiss();
	}
}
