/*
 * Sends a vote for one image of a question and, when the vote succeeds, updates the cached wall
 * data and refreshes the screens that show it. doInBackground POSTs an empty multipart body to the
 * vote URL and turns the reply into the message field. onPostExecute reads that field to choose
 * between updating the three static lists in okayWallStaticList and showing the message as a
 * toast. The constructor's question_id and imagenumber pick which post, and which image in it, are
 * updated.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.okayWallStaticList;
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

public class Service_LikeImage extends
AsyncTask<String, String, String> {

	private String message;
	private ProgressDialog pDialog;
	private String userToken = "";
	private Activity activity;
	/**
	 * question_id is matched against wallPost_ID, and imagenumber indexes wallPost_Images_Data, in
	 * each cached list.
	 */
	int question_id=0;
	int imagenumber=0;
	
	public Service_LikeImage(Activity activity, int Question_id, int imgenumber) {
	// before making http calls
	super.onPreExecute();
	this.activity=activity;
	question_id=Question_id;
	imagenumber=imgenumber;
	userToken = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE).getString("userTok", "token distroy");
	}

	@Override
	public String doInBackground(String... args) {
	try {

	// Every character "2" in the voteImage template is replaced by args[0], the id sent to the
	// server.
	String postURL = webserviceURLs.voteImage.replace("2",args[0]);
	postURL = postURL +"?"+"token="+userToken;
	// the token is masked before the URL is logged
	System.out.println("Hitting url " + postURL.replace("token=" + userToken, "token=***"));
	HttpClient client=new DefaultHttpClient();
	HttpPost post=new HttpPost(postURL);

	MultipartEntity reqEntity=new MultipartEntity();
	post.setEntity(reqEntity); 


	HttpResponse response= client.execute(post);
	HttpEntity resEntity=response.getEntity();
	String response_str = EntityUtils.toString(resEntity);

	if(resEntity!=null){

	JSONObject obj=new JSONObject(response_str);
	
	// the reply holds "vote" on success, "errors" on failure, or "error" otherwise
	try{
	obj.getJSONObject("vote");
	message="Voted";
	}catch(JSONException e){
	try{
	obj.getJSONObject("errors");
	message="Unable to vote";

	}catch(JSONException ee){
	// If the reply has none of the three keys, getString throws, the outer catch prints the error,
	// and message stays null.
	obj.getString("error");
	message="You must be advisorto vote";
	}
	
	}
	}

	} catch (Exception e) {
	System.out.println("Create user  service error = > " + e.getMessage());
	}
	return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		try 
		{
			// A null message, left by a failed request or parse, makes this call throw
			// NullPointerException, which the catch below turns into the network-problem toast.
			if(message.equalsIgnoreCase("Voted"))
			{
				int arrayPostion = -1;
				
				// The loop does not stop at a match, so the last post with this id wins. For
				// example, question_id 9 with IDs [4, 9] gives position 1; that post's image at
				// imagenumber then goes from 3 likes to 4, with isLiked set to 1.
				for (int i=0; i<=okayWallStaticList.wallData.size()-1; i++)
				{

					if (okayWallStaticList.wallData.get(i).wallPost_ID==question_id){
						arrayPostion = i;
					}
				}
				if (arrayPostion != -1)
				{
					okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_LikeCount++;
					okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).isLiked = 1;
				
				}
				
				
				arrayPostion = -1;
				
				// Each list is searched on its own, so a post cached in several lists is updated
				// in every one of them.
				for (int i=0; i<=okayWallStaticList.otherUsersQuestion.size()-1; i++)
				{

					if (okayWallStaticList.otherUsersQuestion.get(i).wallPost_ID==question_id){
						arrayPostion = i;
					}
				}
				if (arrayPostion != -1)
				{
					okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_LikeCount++;
					okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data.get(imagenumber).isLiked = 1;
				
				}
				
				
				
				arrayPostion = -1;
				
				
				for (int i=0; i<=okayWallStaticList.searchwallData.size()-1; i++)
				{

					if (okayWallStaticList.searchwallData.get(i).wallPost_ID==question_id){
						arrayPostion = i;
					}
				}
				if (arrayPostion != -1)
				{
					okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_LikeCount++;
					okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).isLiked = 1;
				
				}
			
			// Refreshing happens only after all three lists are updated, so every screen shows the
			// new count.
			UpdateLists();
			
			}
			else
			{
				
				Toast.makeText(activity, message, 1000).show();
			}
			
		} 
		
		catch (NullPointerException ex) 
		{
			Toast.makeText(activity, activity.getString(R.string.networkproblem), 1000).show();
		}
		
		catch (Exception e) {
			Toast.makeText(activity, activity.getString(R.string.networkproblem), 1000).show();
		}


		
	}
	

/**
 * Each refresh sits in its own try block, so an exception from one screen's static update is
 * swallowed and the remaining refreshes still run.
 */
private void UpdateLists()
{
	try 
	{
		OkayWall.UpdateListviw();
	} 
	catch (NullPointerException e) 
	{
	}
	catch (Exception e) {
	}

	try 
	{
		Profile.UpdateListviw();
	}
	catch (NullPointerException e) 
	{
	}
	catch (Exception e) {
	}
	
	
	try 
	{
		SearchedWall.UpdateListviw();
	}
	catch (NullPointerException e) 
	{
	}
	catch (Exception e) {
	}
	
	

	try 
	{
		OkayComments.updatePager();
	} 
	catch (NullPointerException ex) 
	{
	}
	catch (Exception e) {
	}
	
}
}
