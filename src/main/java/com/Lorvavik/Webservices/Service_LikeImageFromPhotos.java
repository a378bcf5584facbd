/*
 * Records a vote on an entry in MyPhotos.myPhotosList and, once the server accepts it, bumps that
 * entry's vote count. The token comes from the "loginPref" preferences, and doInBackground sets
 * the message field from the JSON reply. onPostExecute then either updates the list entry at
 * position and redraws the grid, or shows the message as a Toast.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.photos.MyPhotos;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_LikeImageFromPhotos  extends AsyncTask<String, String, String> {
	private ProgressDialog pDialog;
	

	int position = 0;
	int imagenumber = 0;
	 private String userToken = "";
	/**
	 * Left empty when the request or parse throws, which leads to an empty Toast.
	 */
	private String message = "";
	private Activity activity;
	public Service_LikeImageFromPhotos(Activity activity,int position,int imagenumber) {
		super.onPreExecute();
		this.activity = activity;
		this.position = position;
		this.imagenumber = imagenumber;
		userToken = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("userTok",
						"token distroy");
	}
	@Override
	public String doInBackground(String... args) {

		 try {

				// args[0] replaces the "2" in the voteImage template, and the token is appended as
				// a query parameter.
				String postURL = webserviceURLs.voteImage.replace("2", args[0]);
				postURL = postURL + "?token=" + userToken;
				System.out.println("Hitting url " + postURL.substring(0, postURL.lastIndexOf("?token=")));
				HttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(postURL);
				MultipartEntity reqEntity = new MultipartEntity();


				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				String response_str = EntityUtils.toString(resEntity);
				// A "vote" object means success; otherwise an "errors" object or, failing that, an
				// "error" string picks the refusal text. A reply with none of them throws to the
				// outer catch.
				if (resEntity != null) {
					JSONObject obj = new JSONObject(response_str);
					try{
						obj.getJSONObject("vote");
						message = "Voted";
					}
					catch(JSONException e){
						try{
							obj.getJSONObject("errors");
							message = "Unable to vote";
						}
						catch(JSONException a){
							obj.getString("error");
							message = "You must be advisorto vote";
						}
					}
				}
			}

			catch (Exception e) {
				System.out.println("Create user  service error = > "
						+ e.getMessage());
			}
			return null;
	}

	
	@Override
	protected void onPostExecute(String file_url) {

		if(message.equalsIgnoreCase("Voted")){
			// position must be a valid index into myPhotosList; the count goes up and isLiked is
			// set to 1 together.
			MyPhotos.myPhotosList.get(position).votes_count++;
			MyPhotos.myPhotosList.get(position).isLiked = 1;

			MyPhotos.UpdateGrid();			
		}else{
			Toast.makeText(activity, message, 1000).show();

		}

	}
}
