/*
 * Sends an edited comment to the server as a multipart PUT off the UI thread and, if a reply comes
 * back, asks one of two comment screens to refresh. The constructor reads the saved login token
 * from the "loginPref" preferences. doInBackground builds the URL from params[0], params[1] and
 * the token, sends params[2] as the comment content, and sets isPosted when the reply has a body.
 * onPostExecute runs on the UI thread and uses the fromact value from the constructor to pick
 * which screen to refresh.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.comments.CommentsFromNotification;
import com.syvono.okay.comments.OkayComments;

import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Service_UpdateComment extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;

	boolean isQuestionCreated = false;

	private String userToken = "";

	private boolean isPosted = false;
	/**
	 * 0 makes onPostExecute refresh OkayComments; any other value refreshes
	 * CommentsFromNotification.
	 */
	int fromact=0;
	private Activity activity;

	public Service_UpdateComment(Activity activity, int from) {
		super.onPreExecute();
		this.fromact = from;
		SharedPreferences sharedPrf = activity.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		// If no token was saved, the fallback string is sent in its place.
		userToken = sharedPrf.getString("userTok", "token distroy");
		this.activity = activity;
	}

	@Override
	public String doInBackground(String... params) {
		// Every "2" in the template is replaced with params[0], then "1.json" with params[1] plus
		// ".json", so the template must hold both of these placeholders.
		String url = webserviceURLs.updateComment.replace("2", params[0]);
		url = url.replace("1.json", params[1] + ".json")
				+ "?token=" + userToken;

		// the token is left out of the log
		System.out.println("Update Url" + url.substring(0, url.lastIndexOf("?token=")));

		try {
			HttpClient client = new DefaultHttpClient();
			HttpPut post = new HttpPut(url);
			MultipartEntity reqEntity = new MultipartEntity();

			reqEntity.addPart("comment[content]", new StringBody(params[2], Charset.forName("UTF-8")));

			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);

			// isPosted is set whenever a body comes back, whatever the HTTP status; an exception
			// leaves it false, so no list is refreshed.
			if (resEntity != null) {
				System.out.println("Responce update comments " + response_str);
				isPosted=true;

			}
		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}

		 // The URL goes only to onPostExecute, which does not read it.
		 return url;
	}

	@Override
	protected void onPostExecute(String file_url) {
	if(isPosted)
	{
		
		if(fromact==0)
		{
        OkayComments.updateListView(0);
		}
		else{
			CommentsFromNotification.updateListView(0);
		}
		
	}
	}

}
