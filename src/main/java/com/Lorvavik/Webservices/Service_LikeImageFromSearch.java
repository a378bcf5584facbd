/*
 * Votes for one image of a post in searchwallData and refreshes that post's count and percentage
 * shares. The constructor stores the post position, the image index and the login token.
 * doInBackground posts to the voteImage URL and records the outcome of the JSON reply in the
 * message field. On the UI thread, onPostExecute either updates the cached post and refreshes
 * SearchedWall, or shows the message as a Toast.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.wall.SearchedWall;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_LikeImageFromSearch  extends AsyncTask<String, String, String>{
	private ProgressDialog pDialog;
	
	int position = 0;
	int imagenumber = 0;
	 /**
	  * "token distroy" is used, and sent, when no "userTok" preference is stored.
	  */
	 private String userToken = "";
	private String message = "";
	private Activity activity;
	public Service_LikeImageFromSearch(Activity activity,int position,int imagenumber) {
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

				// args[0] replaces the "2" in the voteImage template; a missing argument throws
				// inside the try and is only logged.
				String postURL = webserviceURLs.voteImage.replace("2", args[0]);
				postURL = postURL + "?token=" + userToken;
				// The log shows the URL without its "?token=" part.
				System.out.println("Hitting url " + postURL.substring(0, postURL.lastIndexOf("?token=")));
				HttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(postURL);
				MultipartEntity reqEntity = new MultipartEntity();


				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				String response_str = EntityUtils.toString(resEntity);
				// A "vote" object means success; otherwise an "errors" object or an "error" string
				// gives the refusal text. If none exists, the last lookup throws and message stays
				// as it was, which is empty for a fresh task.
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
			okayWallStaticList.searchwallData.get(position).wallPost_Images_Data
			.get(imagenumber).qst_Wall_Image_LikeCount++;
			okayWallStaticList.searchwallData.get(position).wallPost_Images_Data
			.get(imagenumber).isLiked = 1;
			
			//calculating the percentage
			int Sum = 0;
			// The total is taken after the increment, so the shares computed below include the new
			// vote.
			for (int j = 0; j< okayWallStaticList.searchwallData.get(position).wallPost_Images_Data
					.size(); j++){
				Sum =  Sum + okayWallStaticList.searchwallData.get(position).wallPost_Images_Data
						.get(j).qst_Wall_Image_LikeCount;
				
			}

			for (int i = 0; i < okayWallStaticList.searchwallData.get(position).wallPost_Images_Data
					.size(); i++) {
				
				// Each share is rounded: with counts 3 and 1 the images get 75 and 25, with counts
				// 2 and 1 they get 67 and 33.
				float factor = 100f/Sum;
				float percent = okayWallStaticList.searchwallData.get(position).wallPost_Images_Data.get(i).qst_Wall_Image_LikeCount * factor;
				int roundvalue = Math.round(percent);
				okayWallStaticList.searchwallData.get(position).wallPost_Images_Data
						.get(i).qst_Wall_Image_Percentage = String.valueOf(roundvalue);
			}
		
			
			// Reached only on success; a refusal changes no cached data.
			SearchedWall.UpdateListviw();		
		}else{
			Toast.makeText(activity, message, 1000).show();

		}

	}
}
