/*
 * Sends a vote for one image to the voteImage endpoint on a background thread, then, on the UI
 * thread, raises that image's like count and marks it liked in every cached wall list that holds
 * the post. doInBackground only turns the server reply into a message. onPostExecute reads that
 * message and changes the shared static lists in okayWallStaticList, so those lists are changed
 * only on the UI thread. The id passed to execute goes into the URL, while the id given to the
 * constructor is the one searched for in the lists, so callers must pass the same post to both.
 * After a confirmed vote every screen that shows these lists is asked to redraw.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

/**
 *  to like from all other places in the app
 * **/
public class Service_LikeImageFromAllWindowsPopup extends
		AsyncTask<String, String, String> {

	/**
	 * Read once in the constructor; when no token is stored, the default string from getString is
	 * sent in its place.
	 */
	private String userToken = "";
	private ProgressDialog pDialog;
	private String message;
	/**
	 * question_id picks the post in the cached lists and imagenumber picks the image inside that
	 * post.
	 */
	int question_id = 0, imagenumber = 0;
	private Activity activity;

	/**
	 * imageNumber indexes the post's wallPost_Images_Data, and qst_id is matched against
	 * wallPost_ID in each cached list.
	 */
	public Service_LikeImageFromAllWindowsPopup(Activity act, int imageNumber,
			int qst_id) {

		super.onPreExecute();
		activity = act;
		question_id = qst_id;
		imagenumber = imageNumber;

		// The token saved under "userTok" is read through the application context, so the activity
		// only has to be usable at construction time.
		SharedPreferences pref = activity.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = pref.getString("userTok", "token distroy");
	}

	@Override
	public String doInBackground(String... qst_ID) {

		try {

			String urlString;
			// The question id replaces each "2" in the voteImage template.
			urlString = webserviceURLs.voteImage.replace("2", qst_ID[0]);
			// The token travels as a query parameter; nothing is sent in the body.
			urlString = urlString + "?token=" + userToken;

			System.out.println("Hitting url " + urlString);
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlString);
			// The body is an empty multipart entity; the request carries everything in the URL.
			MultipartEntity reqEntity = new MultipartEntity();
			httppost.setEntity(reqEntity);

			// Runs on the background thread. A network failure lands in the outer catch before
			// message is set.
			HttpResponse responses = httpClient.execute(httppost);
			HttpEntity resEntity = responses.getEntity();
			String response_str = EntityUtils.toString(resEntity);

			if (resEntity != null) {
				
				// A reply that is not a JSON object throws here and also leaves message null.
				JSONObject jsonRootObject = new JSONObject(response_str);

				// The reply kind follows from which key is present: "vote", "errors", then
				// "error". If none is present the exception reaches the outer catch and message
				// stays null.
				try {

					jsonRootObject.getJSONObject("vote");
					// message is the only result handed to onPostExecute; doInBackground always
					// returns null.
					message = "Voted";
				} catch (JSONException e) {

					try {

						jsonRootObject.getJSONObject("errors");
						message = "Unable to vote";
					} catch (JSONException e2) {
						
						jsonRootObject.getString("error");
						message = "You must be advisorto vote";
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Create user  service error = > "
					+ e.getMessage());
		}
		return null;
	}

	/**
	 * The parameter is always null, so the outcome is read from the message field instead. For the
	 * two refusal texts nothing is shown and no list changes.
	 */
	protected void onPostExecute(String message1) {
		try {

			// message is null after any failed request, so the NullPointerException below shows
			// the network toast.
			if (message.equalsIgnoreCase("Voted")) {
				
				// -1 means the post is not in this list; it is reset before each of the three
				// searches.
				int arrayPostion = -1;

				// The three lists are searched separately, so a post cached in several of them is
				// updated in each; the last match in a list wins.
				for (int i = 0; i < okayWallStaticList.wallData.size(); i++) {
					
					// Example: if wallData holds posts 5, 9, 5 and question_id is 5, the loop ends
					// with arrayPostion 2.
					if (okayWallStaticList.wallData.get(i).wallPost_ID == question_id) {
						arrayPostion = i;
					}
				}
				
				// Example: a like count of 3 becomes 4 and isLiked becomes 1 for the chosen image.
				if (arrayPostion != -1) {
					
					// imagenumber must be a valid index here. Otherwise the generic catch shows
					// the toast and the lists after this one stay unchanged.
					okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data
							.get(imagenumber).qst_Wall_Image_LikeCount = okayWallStaticList.wallData
							.get(arrayPostion).wallPost_Images_Data
							.get(imagenumber).qst_Wall_Image_LikeCount + 1;
					okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data
					.get(imagenumber).isLiked = 1;
				}
				
				// Reset so that a hit in wallData is not mistaken for a hit in otherUsersQuestion.
				arrayPostion = -1;
				
				// Same search and update for the other users' questions list.
				for (int i = 0; i < okayWallStaticList.otherUsersQuestion.size(); i++) {
					if (okayWallStaticList.otherUsersQuestion.get(i).wallPost_ID == question_id) {
						arrayPostion = i;
					}
				}
				
				if (arrayPostion != -1) {
					
					okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data
							.get(imagenumber).qst_Wall_Image_LikeCount = okayWallStaticList.otherUsersQuestion
							.get(arrayPostion).wallPost_Images_Data
							.get(imagenumber).qst_Wall_Image_LikeCount + 1;
					okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data
					.get(imagenumber).isLiked = 1;
				}
				arrayPostion = -1;
				
				// Same search and update for the search results list.
				for (int i = 0; i < okayWallStaticList.searchwallData.size(); i++) {
					
					if (okayWallStaticList.searchwallData.get(i).wallPost_ID == question_id) {
						arrayPostion = i;
					}
				}
				
				if (arrayPostion != -1) {
					
					okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data
							.get(imagenumber).qst_Wall_Image_LikeCount = okayWallStaticList.searchwallData
							.get(arrayPostion).wallPost_Images_Data
							.get(imagenumber).qst_Wall_Image_LikeCount + 1;
					
					okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data
					.get(imagenumber).isLiked = 1;
				}
				
				// Screens are refreshed only after a confirmed vote.
				UpdateLists();
			}

		} catch (NullPointerException e) {
			
			// Both catches show the same network toast, so the user cannot tell a failed request
			// from a failed list update.
			Toast.makeText(activity,
					activity.getString(R.string.networkproblem), 1000).show();
		} catch (Exception e) {
			
			Toast.makeText(activity,
					activity.getString(R.string.networkproblem), 1000).show();
		}
	}
	
	//update lists if user is in app

	private void UpdateLists() {
		// Each refresh has its own try, so a screen whose static update throws does not stop the
		// rest; errors are ignored.
		try {
			OkayWall.UpdateListviw();
		} catch (NullPointerException e) {
			
		} catch (Exception e) {
			
		}
		try {
			Profile.UpdateListviw();
		} catch (NullPointerException e) {
			
		} catch (Exception e) {
			
		}
		try {
			SearchedWall.UpdateListviw();
		} catch (NullPointerException e) {
			
		} catch (Exception e) {
			
		}
		try {
			// OkayComments refreshes its pager rather than a list view, so a comments screen
			// showing this image also picks up the new count.
			OkayComments.updatePager();
		} catch (NullPointerException e) {
			
		} catch (Exception e) {
			
		}

	}

}
