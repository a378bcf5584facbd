/*
 * Records a vote on an image opened from the comments screen and mirrors it in the cached wall
 * data. The constructor reads the login token from the "loginPref" preferences. doInBackground
 * posts to the voteImage URL and turns the JSON reply into the message field, which onPostExecute
 * then reads on the UI thread. On "Voted", the image chosen by SingleQuestionsData is marked liked
 * in the list that SingleQuestionsData.commentsfrom names, and that screen and the comments pager
 * refresh; any other message is shown as a Toast.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.staticvariables.SingleQuestionsData;
import com.syvono.okay.wall.OkayWall;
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

public class Service_LikeImageFromComments extends AsyncTask<String, String, String> {

	 /**
	  * Falls back to "token distroy" when no "userTok" preference is stored, and that text is then
	  * sent as the token.
	  */
	 private String userToken = "";
	
	private Activity activity;
	/**
	 * Written by doInBackground and read by onPostExecute; it stays empty if the request or parse
	 * throws, so such a failure ends in an empty Toast.
	 */
	private String message = "";
	
	
	 public Service_LikeImageFromComments(Activity activity) {
		super.onPreExecute();
		this.activity = activity;
		userToken = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("userTok",
						"token distroy");
	}
	
	 @Override
	public String doInBackground(String... args) {
		
		 try {

				// args[0] replaces the "2" in the voteImage template; an empty args array throws
				// here and is only logged.
				String postURL = webserviceURLs.voteImage.replace("2", args[0]);
				postURL = postURL + "?token=" + userToken;
				// The printed URL is cut just before "?token=", so the token stays out of the log.
				System.out.println("Hitting url " + postURL.substring(0, postURL.lastIndexOf("?token=")));
				HttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(postURL);
				MultipartEntity reqEntity = new MultipartEntity();


				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				String response_str = EntityUtils.toString(resEntity);
				// Reply shapes are tried in order: a "vote" object means success, then an "errors"
				// object, then an "error" string. If none is present, the last lookup throws to
				// the outer catch and message keeps its earlier value.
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
			// commentsfrom picks the cache: "search" means searchwallData, "wall" means wallData,
			// and anything else means otherUsersQuestion; imageInArray selects the post and
			// imageInPager the image in it.
			if(SingleQuestionsData.commentsfrom.equalsIgnoreCase("search")){
				

				okayWallStaticList.searchwallData.get(SingleQuestionsData.imageInArray).wallPost_Images_Data
				.get(SingleQuestionsData.imageInPager).isLiked = 1;

				okayWallStaticList.searchwallData.get(SingleQuestionsData.imageInArray).wallPost_Images_Data
				.get(SingleQuestionsData.imageInPager).qst_Wall_Image_LikeCount++;
			
				SearchedWall.UpdateListviw();
			}else if(SingleQuestionsData.commentsfrom.equalsIgnoreCase("wall")){
			

				okayWallStaticList.wallData.get(SingleQuestionsData.imageInArray).wallPost_Images_Data
				.get(SingleQuestionsData.imageInPager).isLiked = 1;

				okayWallStaticList.wallData.get(SingleQuestionsData.imageInArray).wallPost_Images_Data
				.get(SingleQuestionsData.imageInPager).qst_Wall_Image_LikeCount++;

			
				OkayWall.UpdateListviw();
			}else{
				

				okayWallStaticList.otherUsersQuestion.get(SingleQuestionsData.imageInArray).wallPost_Images_Data
				.get(SingleQuestionsData.imageInPager).isLiked = 1;
				
				okayWallStaticList.otherUsersQuestion.get(SingleQuestionsData.imageInArray).wallPost_Images_Data
				.get(SingleQuestionsData.imageInPager).qst_Wall_Image_LikeCount++;

				
				Profile.UpdateListviw();
			}
			
			// Runs after whichever list was updated, so the pager shows the new like state too.
			OkayComments.updatePager();
		}
		else{
			Toast.makeText(activity, message, 1000).show();
		}
	}
}
