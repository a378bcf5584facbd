/*
 * Votes for one image of a post in otherUsersQuestion and refreshes that post's like counts and
 * percentage shares. The constructor stores the post position, the image index and the login
 * token. doInBackground posts to the voteImage URL and turns the JSON reply into the message
 * field. On the UI thread, onPostExecute either increments the image's count, recomputes every
 * image's share of the post's total and refreshes Profile, or shows the message as a Toast.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.okayWallStaticList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_LikeImageFromProfile extends AsyncTask<String, String, String>{
	private ProgressDialog pDialog;
	/**
	 * Index of the post in okayWallStaticList.otherUsersQuestion; imagenumber is the image within
	 * that post's wallPost_Images_Data.
	 */
	int position = 0;
	int imagenumber = 0;
	 private String userToken = "";
	private String message = "";
	private Activity activity;
	public Service_LikeImageFromProfile(Activity activity,int position,int imagenumber) {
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
				System.out.println("Hitting url " + postURL.substring(0, postURL.lastIndexOf("?token=")));
				HttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(postURL);
				MultipartEntity reqEntity = new MultipartEntity();


				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				String response_str = EntityUtils.toString(resEntity);
				// Tries "vote", then "errors", then "error"; message is set only after its key is
				// found, so a reply with none of them leaves it unchanged.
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
			okayWallStaticList.otherUsersQuestion.get(position).wallPost_Images_Data
			.get(imagenumber).qst_Wall_Image_LikeCount++;
			okayWallStaticList.otherUsersQuestion.get(position).wallPost_Images_Data
			.get(imagenumber).isLiked = 1;
			
			

			//calculating the percentage
			int Sum = 0;
			// Sums every image's count after the increment, so the shares below use the new total.
			for (int j = 0; j< okayWallStaticList.otherUsersQuestion.get(position).wallPost_Images_Data
					.size(); j++){
				Sum =  Sum + okayWallStaticList.otherUsersQuestion.get(position).wallPost_Images_Data
						.get(j).qst_Wall_Image_LikeCount;
				
			}

			// Each share is rounded on its own, so the shares need not add to 100: counts 1, 1 and
			// 1 give 33 each, 99 in all.
			for (int i = 0; i < okayWallStaticList.otherUsersQuestion.get(position).wallPost_Images_Data
					.size(); i++) {
				
				// Each share is rounded: with counts 1 and 2, Sum is 3 and the images get 33 and 67.
				// Sum is at least 1 here because one count was just incremented.
				float factor = 100f/Sum;
				float percent = okayWallStaticList.otherUsersQuestion.get(position).wallPost_Images_Data.get(i).qst_Wall_Image_LikeCount * factor;
				int roundvalue = Math.round(percent);
				okayWallStaticList.otherUsersQuestion.get(position).wallPost_Images_Data
						.get(i).qst_Wall_Image_Percentage = String.valueOf(roundvalue);
			}

			
			// Reached only on success; a refusal leaves the cached counts and percentages as they
			// were.
			Profile.UpdateListviw();
						
		}else{
			
			Toast.makeText(activity, message, 1000).show();

		}

	}
}
