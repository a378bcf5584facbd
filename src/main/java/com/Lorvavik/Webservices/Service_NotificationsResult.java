/*
 * Fetches the question a notification points to and hands its id to the results screen.
 * doInBackground sends a GET to args[0] with the stored token and parses the "userquestion" reply,
 * with its author and "looks" images, into one okayWallProps. It adds that object to the static
 * okayWallStaticList.notificationComments list, which it shares with
 * Service_NotificationsComments. onPostExecute copies the entry into
 * OkayCommetsActivityProps.wallPostCommentsData and calls Results.getServiceDataOfNotifications
 * with the question id.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.comments.OkayCommetsActivityProps;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallQuestionImagesProps;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.results.Results;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_NotificationsResult extends AsyncTask<String, String, String> {
	private ProgressDialog pDialog;
	private String responce = "";
	private boolean isDataAdded = false;
	private String userToken = "";
	private Activity activity;

	public Service_NotificationsResult(Activity activity) {
		super.onPreExecute();
		this.activity = activity;
		// The token comes from the "loginPref" preferences when the task is constructed. If none
		// is stored, the fixed default string is sent.
		SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = settings.getString("userTok", "token distroy");

	}

	/**
	 * Loads the question a notification points to
	 * */
	@Override
	public String doInBackground(String... args) {
		// Cleared before the request, so a failed request or reply leaves the list empty and no
		// earlier entry, possibly one from Service_NotificationsComments, reaches onPostExecute.
		okayWallStaticList.notificationComments.clear();
		try {
			String url = args[0];

			DefaultHttpClient httpClient = new DefaultHttpClient();
			// args[0] must not carry a query string, because "?token=" is appended to it directly.
			HttpGet httpGet = new HttpGet(url+"?token="+userToken);
			HttpResponse httpresponse = httpClient.execute(httpGet);
			responce = EntityUtils.toString(httpresponse.getEntity());
			System.out.println("URL " + url);

			System.out.println("Data  of notificaiton commet " + responce);
			// Get question details
			JSONObject questionObject = new JSONObject(responce).getJSONObject("userquestion");
			System.out.println("Data  of notificaiton commet " + responce);
			okayWallProps objProp = new okayWallProps();
			objProp.wallPost_ID = questionObject.getInt("id");

			// Get user details
			JSONObject userData = questionObject.getJSONObject("user");
			objProp.wallPost_User_Name = userData.getString("pseudo");
			objProp.wallPost_User_Id = Integer.parseInt(userData.getString("id"));
			objProp.wallPost_User_Image = webserviceURLs.serverURL + userData.getString("avatar_url");

			objProp.wallPost_Name = questionObject.getString("content");
			objProp.wallPost_Date = questionObject.getString("created_at");

			// Get Array of Question Images
			JSONArray imageData = questionObject.getJSONArray("looks");
			for (int i = 0; i < imageData.length(); i++) {
				System.out.println("Data recived");
				isDataAdded = true;
				// Get images object
				JSONObject imagesObject = imageData.getJSONObject(i);
				okayWallQuestionImagesProps prop = new okayWallQuestionImagesProps();
				prop.qst_Wall_ImageID = imagesObject.getInt("id");
				// The first character of photo_url is dropped before it is joined to serverURL:
				// "/p/x.png" gives serverURL + "p/x.png". An empty value throws and discards the
				// question.
				prop.qst_Wall_Image = webserviceURLs.serverURL
						+ imagesObject.getString("photo_url").substring(1, imagesObject.getString("photo_url").length());
				prop.qst_Wall_Image_CommentCount = imagesObject.getInt("comments_count");
				prop.qst_Wall_Image_LikeCount = imagesObject.getInt("votes_count");
				prop.isLiked = imagesObject.getInt("current_user_already_voted");
				prop.qst_Wall_Image_Percentage = imagesObject.getString("votes_percent");

				objProp.wallPost_Images_Data.add(prop);
			}
			// The question reaches the list only once all its images have parsed, so the list
			// holds at most one complete entry.
			okayWallStaticList.notificationComments.add(objProp);

		} catch (Exception e) {
			System.out.println("Get wall data errororor" + e.getMessage());
		}

		return null;
	}

	/**
	 * After completing background task
	 * **/
	@Override
	protected void onPostExecute(String file_url) {

		// When doInBackground failed, the list is empty and Results is never called.
		if (okayWallStaticList.notificationComments.isEmpty()) {
			return;
		}

		// The whole parsed question is kept in this static field, although only its id is passed
		// on below.
		OkayCommetsActivityProps.wallPostCommentsData = okayWallStaticList.notificationComments.get(0);

		Results.getServiceDataOfNotifications(OkayCommetsActivityProps.wallPostCommentsData.wallPost_ID);

	}

}
