/*
 * Posts a comment on one look of a question and, on success, raises that look's comment count
 * wherever the question is held. The constructor keeps the question id and look index and shows a
 * spinner. doInBackground sends the comment as a UTF-8 multipart field and records whether a
 * comment object came back. onPostExecute bumps the count in three static lists of
 * okayWallStaticList and refreshes the comment and wall screens through their static methods. On
 * failure it shows an alert or a toast instead, and it always dismisses the spinner.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.comments.CommentsFromNotification;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.wall.OkayWall;
import com.syvono.okay.wall.SearchedWall;

import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_SubmitComment extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;
	boolean isQuestionCreated = false;
	private String userToken = "";
	private boolean isPosted = false;
	String message = "";
	private Activity activity;
	int question_id ;
	/**
	 * Index into wallPost_Images_Data of the matching question. It must be in range in every list
	 * that holds the question, or the get calls in onPostExecute throw.
	 */
	int imagenumber;

	public Service_SubmitComment(Activity localactivity, int q_id, int lastImageNumner) {
		super.onPreExecute();
		SharedPreferences share = localactivity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = share.getString("userTok", "token distroy");
		this.question_id = q_id;
		this.imagenumber = lastImageNumner;
		this.activity = localactivity;

		pDialog = new ProgressDialog(localactivity, R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... uri) {

		// Every "2" in the template is replaced by uri[0], the question id as text, and uri[1] is
		// the comment body.
		String url = webserviceURLs.submitComment.replace("2", uri[0]) + "?token=" + userToken;

		try {
			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost(url);

			MultipartEntity reqEntity = new MultipartEntity();

			reqEntity.addPart("comment[content]", new StringBody(uri[1], Charset.forName("UTF-8")));

			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);
			if (resEntity != null) {
				System.out.println("Responce submit comments " + response_str);
				JSONObject result = new JSONObject(response_str);
				try {
					// Only the presence of a comment object is checked; its content is not read.
					result.getJSONObject("comment");

					// This exact text is matched again in onPostExecute to choose the success
					// path.
					message = "Comment posted.";

				} catch (JSONException e) {
					message = activity.getString(R.string.unabletopostcomment);
				}
				// isPosted means a reply was parsed, not that the comment was accepted. If the
				// reply itself cannot be parsed, this line is skipped and onPostExecute shows the
				// toast.
				isPosted = true;
			}

		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}

		return url;

	}

	@Override
	protected void onPostExecute(String file_url) {
		if (isPosted) {
			if (message.equalsIgnoreCase("Comment posted.")) {

				int arrayPostion = -1;

				// updating comments in wall data
				for (int i = 0; i < okayWallStaticList.wallData.size(); i++) {
					if (okayWallStaticList.wallData.get(i).wallPost_ID == question_id)
					{
						arrayPostion = i;
					}
				}
				if (arrayPostion != -1) {

					int ct = okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount;
					ct = ct + 1;
					// A count of 4 is stored back as 5 for that look.
					okayWallStaticList.wallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount = ct;
				}

				// Reset so that a match found in wallData is not reused for otherUsersQuestion.
				arrayPostion = -1;
				// updating comments in othrs wall data
				for (int i = 0; i < okayWallStaticList.otherUsersQuestion.size(); i++) {
					if (okayWallStaticList.otherUsersQuestion.get(i).wallPost_ID == question_id)
					{
						arrayPostion = i;
					}
				}
				if (arrayPostion != -1) {

					int ct = okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount;
					ct = ct + 1;
					okayWallStaticList.otherUsersQuestion.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount = ct;
				}

				arrayPostion = -1;
				// updating comments in search data
				for (int i = 0; i < okayWallStaticList.searchwallData.size(); i++) {
					if (okayWallStaticList.searchwallData.get(i).wallPost_ID == question_id)
					{
						arrayPostion = i;
					}
				}
				if (arrayPostion != -1) {

					int ct = okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount;
					ct = ct + 1;
					okayWallStaticList.searchwallData.get(arrayPostion).wallPost_Images_Data.get(imagenumber).qst_Wall_Image_CommentCount = ct;
				}

				// Each screen refresh is wrapped on its own, so an exception from one, such as a
				// NullPointerException, is ignored and the later refreshes still run.
				try {
					CommentsFromNotification.updateListView(1);
				} catch (NullPointerException e) {

				} catch (Exception e) {

				}

				try {
					OkayComments.updateListView(1);
				} catch (NullPointerException e) {

				} catch (Exception e) {

				}
				UpdateLists();

			}
			else
			{
				// Reached when a reply was parsed but carried no comment object.
				AlertDialogclass.showAlert(activity, "Sorry!", message, "OK");
			}
		}
		else
		{
			// Reached when no reply was parsed at all, for example after a network error.
			Toast.makeText(activity, activity.getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
		}
		pDialog.dismiss();
	}

	/**
	 * Refreshing the list
	 */
	private void UpdateLists() {

		// FETCH the main wall

		try {
			// The same isolation applies here, in the order main wall, profile, search wall, then
			// the comments pager.
			OkayWall.UpdateListviw();
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

		// LOAD THE MY WALL LIST
		try {
			Profile.UpdateListviw();
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

		// LOAD THE SEARCH WALL
		try {
			SearchedWall.UpdateListviw();
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

		// UPDATE THE COMMENTS LIST
		try {
			OkayComments.updatePager();
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

	}
}
