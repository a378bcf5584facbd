/*
 * Votes for one image of a post on the main wall, then updates the cached wallData entry and
 * recomputes the percentage of every image in that post before redrawing OkayWall. The background
 * step only fills message from the server reply, and the UI step acts on it. A refusal or a failed
 * request leaves the cached data untouched and shows message as a toast. position and imagenumber
 * are fixed at construction, and they must still point at the same post and image when the reply
 * arrives, because wallData is shared static state.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.wall.OkayWall;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Votes for an image on the main wall, then recomputes the percentages of all images in that post.
 */
public class Service_LikeImageFromWall  extends AsyncTask<String, String, String>{
	private ProgressDialog pDialog;
	
	/**
	 * Index into okayWallStaticList.wallData, not a post id.
	 */
	int position = 0;
	int imagenumber = 0;
	 private String userToken = "";
	/**
	 * Starts non-null, so onPostExecute can compare it even when the request failed.
	 */
	private String message = "";
	private Activity activity;
	public Service_LikeImageFromWall(Activity activity,int position,int imagenumber) {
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

				// Every "2" in the template becomes args[0], the image id. The token goes in the
				// query string.
				String postURL = webserviceURLs.voteImage.replace("2", args[0]);
				postURL = postURL + "?token=" + userToken;
				// The log cuts the URL at "?token=", so the token is not printed.
				System.out.println("Hitting url " + postURL.substring(0, postURL.lastIndexOf("?token=")));
				HttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(postURL);
				MultipartEntity reqEntity = new MultipartEntity();


				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				String response_str = EntityUtils.toString(resEntity);
				if (resEntity != null) {
					JSONObject obj = new JSONObject(response_str);
					// "vote" means success, then "errors", then "error". Otherwise message stays
					// empty.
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

		// Only the reply "Voted", in any case, updates data. Both refusal texts and a failed
		// request fall through to the toast branch.
		if(message.equalsIgnoreCase("Voted")){
			// position indexes wallData. The increment must come before the sum so the new vote is
			// counted.
			okayWallStaticList.wallData.get(position).wallPost_Images_Data
			.get(imagenumber).qst_Wall_Image_LikeCount++;
			okayWallStaticList.wallData.get(position).wallPost_Images_Data
			.get(imagenumber).isLiked = 1;
			
			//calculating the percentage
			int Sum = 0;
			// The sum is taken after the increment, so it already includes this vote.
			for (int j = 0; j< okayWallStaticList.wallData.get(position).wallPost_Images_Data
					.size(); j++){
				Sum =  Sum + okayWallStaticList.wallData.get(position).wallPost_Images_Data
						.get(j).qst_Wall_Image_LikeCount;
				
			}

			for (int i = 0; i < okayWallStaticList.wallData.get(position).wallPost_Images_Data
					.size(); i++) {
				
				// Each share is rounded: with counts 2, 2 and 1 the images get 40, 40 and 20, with
				// counts 2 and 1 they get 67 and 33. Sum is at least 1 because one count was just
				// raised.
				float factor = 100f/Sum;
				float percent = okayWallStaticList.wallData.get(position).wallPost_Images_Data.get(i).qst_Wall_Image_LikeCount * factor;
				int roundvalue = Math.round(percent);
				// Stored as text because the field is a String. The rounded shares need not total
				// 100: counts 1, 1 and 1 give 33 each, which is 99.
				okayWallStaticList.wallData.get(position).wallPost_Images_Data
						.get(i).qst_Wall_Image_Percentage = String.valueOf(roundvalue);
			}

			
			// Only the main wall is redrawn; other cached lists that hold the same post are not
			// updated by this class.
			OkayWall.UpdateListviw();		
		}else{
			Toast.makeText(activity, message, 1000).show();

		}

	}
}
