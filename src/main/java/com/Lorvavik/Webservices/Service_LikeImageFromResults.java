/*
 * Votes for an image from the results screen, where the post is known by its ID rather than its
 * list position. doInBackground posts to the voteImage URL and turns the JSON reply into the
 * message field. onPostExecute searches wallData, otherUsersQuestion and searchwallData for a post
 * whose wallPost_ID equals question_id, and marks the image at imagenumber liked in each copy it
 * finds. UpdateLists refreshes every screen that may show those lists, and Results.updateResults
 * runs after both success and refusal.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.results.Results;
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

public class Service_LikeImageFromResults extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;
	int question_id;
	/**
	 * Starts as null, and onPostExecute compares from the "Voted" constant, so a null left by a
	 * failed request reads as a refusal instead of throwing.
	 */
	private String message;
	int imagenumber = 0;
	 private String userToken = "";
	private Activity activity;
	public Service_LikeImageFromResults(Activity activity,int question_id , int imagenumber) {
		super.onPreExecute();
		this.question_id=question_id;
		this.activity =activity;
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

				// args[0] replaces the "2" in the voteImage template, and the token follows as a
				// query parameter.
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
				System.out.println("Responmce from vote to result  "+response_str);
				// Reply keys are tried in order: "vote", "errors", "error". If none exists, the
				// last lookup throws to the outer catch and message stays null.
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

	
	/**
	 * A refusal is shown as a Toast and leaves the cached counts alone; the results reload either way.
	 */
	@Override
	protected void onPostExecute(String file_url) {

		if (!"Voted".equalsIgnoreCase(message)) {
			Toast.makeText(activity, message, 1000).show();
			Results.updateResults();
			return;
		}
		//Updating Wall list
		int arrayPostion = -1;
		
		
		 
		// The loop does not stop at a match, so if the ID appears twice the last index wins; -1
		// means this list lacks the post.
		for(int i = 0; i< okayWallStaticList.wallData.size(); i++){
			if(okayWallStaticList.wallData.get(i).wallPost_ID == question_id ){
				arrayPostion  = i;
			}
		}
		
		if(arrayPostion!=-1){
			// imagenumber is applied to whichever copy was found and must be a valid image index
			// there; percentages are not recomputed in this task.
			okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data
			.get(imagenumber).qst_Wall_Image_LikeCount++;
			okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data
			.get(imagenumber).isLiked = 1;
		}
		// Reset before each list so that a hit in one list is not reused for the next.
		arrayPostion = -1;
//		Other users wall
		for(int i = 0; i< okayWallStaticList.otherUsersQuestion.size(); i++){
			if(okayWallStaticList.otherUsersQuestion.get(i).wallPost_ID == question_id ){
				arrayPostion  = i;
			}
		}
		if(arrayPostion!=-1){

			okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data
			.get(imagenumber).qst_Wall_Image_LikeCount++;
			okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data
			.get(imagenumber).isLiked = 1;
		}
		arrayPostion =-1;
		
//		searched wall users
		for(int i = 0; i< okayWallStaticList.searchwallData.size(); i++){
			if(okayWallStaticList.searchwallData.get(i).wallPost_ID == question_id ){
				arrayPostion  = i;
			}
		}
		if(arrayPostion!=-1){
			okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data
			.get(imagenumber).qst_Wall_Image_LikeCount++;
			okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data
			.get(imagenumber).isLiked = 1;
		}
		
		
		
		
		// The cached lists are redrawn before the results screen reloads.
		UpdateLists();
		
		Results.updateResults();
		
	}
	
	/**
	 * Each refresh sits in its own try, and any exception from one is swallowed, so the remaining
	 * refreshes still run.
	 */
	private void UpdateLists()
	{
		try {
			OkayWall.UpdateListviw();
		} catch (NullPointerException e) {
		}
		catch(Exception e){}
		

		try {
			Profile.UpdateListviw();
		} catch (NullPointerException e) {
		}
		
		catch(Exception e){}

		try {
			SearchedWall.UpdateListviw();
		} catch (NullPointerException e) {
		}
		catch(Exception e){}

		try{
			OkayComments.updatePager();
		}catch(NullPointerException e)
		{}
		catch(Exception e){}
	}
	
	
}
