/*
 * Deletes one comment with an HTTP DELETE and, on success, lowers the comment count of the
 * affected picture in three shared cached lists. It then refreshes the comment, wall, profile and
 * search screens. The constructor reads the login token and records the question id and picture
 * index. doInBackground sets res to a fixed text, and onPostExecute compares against that exact
 * text to choose between updating the caches and showing an alert.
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
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.wall.OkayWall;
import com.syvono.okay.wall.SearchedWall;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// Deletes a comment and decrements the cached comment counts
public class Service_DeleteComment extends AsyncTask<String, String, String>
{
	
	private String userToken = "";
	private Activity activity;
	int imagenumber;
	private String res;
	boolean isQuestionCreated = false;

	
	private ProgressDialog pDialog;
	/**
	 * Matched against wallPost_ID in each cached list to find the post whose count changes.
	 */
	int question_id;
	
	public Service_DeleteComment(Activity context,int wallPost_ID,int lastImageNumner)
	{

		super.onPreExecute();
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = pref.getString("userTok", "token distroy");
		question_id = wallPost_ID;
		imagenumber=lastImageNumner;
		activity=context;

		
		
	}

	@Override
	public String doInBackground(String... params)
	{

		String responce_str = null;
		String urlServer=webserviceURLs.deleteComment.replace("2", params[0]).replace("1.json",params[1]+".json")+"?token=" + userToken ;
		System.out.println("Delete Url"+urlServer);
		try
		{

			// ---------------- Create the HttpClient and Delete request ---------
			HttpClient httpClient = new DefaultHttpClient();
			
			
			HttpDelete postReq = new HttpDelete(urlServer);
			
			
			HttpResponse response = httpClient.execute(postReq);
			HttpEntity resEntity = response.getEntity();
			responce_str = EntityUtils.toString(resEntity);
			if (resEntity != null)
			{

				System.out.println("Responce delete comments " + responce_str);
				JSONObject jo=new JSONObject(responce_str);
				try{
					// Success is judged only by whether the reply has a message key; its value is
					// ignored.
					jo.getString("message");
					res="Comment deleted.";
				}	
				catch(JSONException e)
				{
					res="Sorry,Something went wrong.";
				}
			}
		}
		catch (Exception ex)
		{
			res="Sorry,Something went wrong.";
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		return urlServer;
	}

	@Override
	protected void onPostExecute(String file_url)
	{
		
		if(res.equalsIgnoreCase("Comment deleted."))
		{
			
			int arrayPostion=-1;
			// The loop does not stop at the first match, so if an id appears more than once, the
			// last matching index is the one updated.
			for(int i=0;i<okayWallStaticList.wallData.size();i++)
			{
			if(okayWallStaticList.wallData.get(i).wallPost_ID==question_id)
			{
			 arrayPostion=i;
			}
			
			}
			
			
			if(arrayPostion!=-1)
			{

			// imagenumber picks the picture inside the post, so it must be a valid index into that
			// post's image list.
			int ct=okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount;
			
			ct=ct-1;
			
			okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount=ct;
		
			
			
			
			}
			
			
			// The same find-and-decrement is repeated for the other users' question list and for
			// the search results, since one post can be cached in several lists.
			arrayPostion=-1;
			for(int i=0;i<okayWallStaticList.otherUsersQuestion.size();i++)
			{
			if(okayWallStaticList.otherUsersQuestion.get(i).wallPost_ID==question_id)
			{
			 arrayPostion=i;
			}
			
			}
			
			
			
			if(arrayPostion!=-1)
			{

			int ct=okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount;
			
			ct=ct-1;
			
			okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount=ct;
			
			
			
			}

			
			
	arrayPostion=-1;
			for(int i=0;i<okayWallStaticList.searchwallData.size();i++)
			{
			if(okayWallStaticList.searchwallData.get(i).wallPost_ID==question_id)
			{
			 arrayPostion=i;
			}
			
			}
			
			
			if(arrayPostion!=-1)
			{

			int ct=okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount;
			
			ct=ct-1;
			
			okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount=ct;
		
			
			
			}
			
			
			
			
			
			
			
			// Each screen refresh is wrapped on its own, so any exception, such as a
			// NullPointerException, is ignored and does not stop the remaining refreshes.
			try
			{
				CommentsFromNotification.updateListView(2);
			}
			catch (NullPointerException e12)
			{
					
			}
			catch(Exception e)
			{
				
			}
			
			
			try
			{
				OkayComments.updateListView(2);
			}
			catch (NullPointerException e12)
			{
					
			}catch(Exception e)
			{
		
			}
			
			UpdateLists();
			
			
		}
	else
	{
		AlertDialogclass.showAlert(activity, "Sorry", res, "DONE");
	}
}
	
	/**
	 * Refreshes the wall, profile, search wall and comment pager in turn, each in its own try, so
	 * a failure in one does not block the others.
	 */
	private void UpdateLists()
	{
		try
		{
			
			OkayWall.UpdateListviw();
		}
		catch (NullPointerException e12)
		{
				
		}
		catch(Exception e)
		{
			
		}
		
		
		
		
		try
		{
			
			Profile.UpdateListviw();
		}
		catch (NullPointerException e12)
		{
				
		}
		catch(Exception e)
		{
			
		}
		
		
		
		try
		{
			
			SearchedWall.UpdateListviw();
		}
		catch (NullPointerException e12)
		{
				
		}
		catch(Exception e)
		{
			
		}
		
		
		try
		{
		
		OkayComments.updatePager();
	}
	catch (NullPointerException e12)
	{
			
	}
	catch(Exception e)
	{
	
	}
		
	}
}
