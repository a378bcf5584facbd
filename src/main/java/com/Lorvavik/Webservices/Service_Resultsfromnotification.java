/*
 * Fetches one question's results for the screen opened from a notification and binds them there.
 * The constructor reads the login token and shows a non-cancelable "Loading..." dialog right away.
 * doInBackground requests the same results URL as the regular results task and parses
 * "userquestion" into one MyQuestionProps with its looks and each look's voters; brands, tags and
 * the per-look vote flag are not read. onPostExecute passes the single-entry list, or null after a
 * failure, to the static ResultsfromNotifications.bindData and then closes the dialog.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.MyQuestionImages;
import com.syvono.okay.properties.MyQuestionProps;
import com.syvono.okay.properties.MyQustionList;
import com.syvono.okay.properties.looksVotesByUserProps;
import com.syvono.okay.results.ResultsfromNotifications;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_Resultsfromnotification extends AsyncTask<String, String, String> {
	private String responce = "";
	/**
	 * Shared between doInBackground and onPostExecute; null after any exception in the request or
	 * parse.
	 */
	MyQustionList myQuestionsData = new MyQustionList();
	private Activity activity;
	private ProgressDialog pDialog;
	/**
	 * Falls back to a fixed placeholder string, which is then sent as the token, when the login
	 * preferences hold none.
	 */
	private String userToken = "";

	public Service_Resultsfromnotification(Activity activity) {
		super.onPreExecute();
		this.activity = activity;
		userToken = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("userTok", "token distroy");

		 pDialog = new ProgressDialog(activity);
		    pDialog.setMessage("Loading...");
		    pDialog.setIndeterminate(false);

		    pDialog.setCancelable(false);
		    pDialog.show();
		
	}

	@Override
	public String doInBackground(String... params) {
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Every "2" in the results URL template is replaced by params[0], the question id
			// passed to execute.
			HttpGet httpGet = new HttpGet(
					webserviceURLs.results.replace("2", params[0])
							+ "?token="
							+ userToken);
			// The query string carries the user token, so only the path is logged
			System.out.println("URL userQuestion" + httpGet.getURI().getPath());
			responce = EntityUtils.toString(httpClient.execute(httpGet).getEntity());

			
			JSONObject jsonData = new JSONObject(responce);
			// Replaced only once the body parses, so an earlier failure still reaches the catch
			// with the field's list.
			myQuestionsData = new MyQustionList();
			System.out.println("Responce form result screen " + jsonData);

			MyQuestionProps objProps = new MyQuestionProps();
			// A missing "userquestion" key throws and yields a null result rather than an empty
			// question.
			final JSONObject jsonObject = jsonData
					.getJSONObject("userquestion");
			{
				objProps.qst_Code = jsonObject.getInt("id");
				objProps.qst_Content = jsonObject.getString("content");
				objProps.qst_CreateDate = jsonObject.getString("created_at");
				objProps.qst_VoteCount = jsonObject.getInt("votes_count");

				objProps.qst_CommentCount = jsonObject
						.getInt("comments_count");
				JSONObject qstUsrData = jsonObject.getJSONObject("user");
				objProps.qst_UserImage = webserviceURLs.serverURL
						+ qstUsrData
								.getString("avatar_url");
		
				objProps.qst_UserName = qstUsrData.getString("pseudo");
				objProps.qst_UserID = qstUsrData.getInt("id");
				// Looks of the question
				JSONArray looksData = jsonObject.getJSONArray("looks");
				for (int i2 = 0; i2 < looksData.length(); i2++) {
					MyQuestionImages objPropImages = new MyQuestionImages();

					JSONObject jsonImagesObject = looksData.getJSONObject(i2);
					objPropImages.qstImg_Code = jsonImagesObject.getInt("id");
					objPropImages.qstImg_Url = webserviceURLs.serverURL
							+ jsonImagesObject.getString("photo_url");
				
					objPropImages.qstImg_CommentCount = jsonImagesObject
							.getInt("comments_count");
					objPropImages.qstImg_VoteCount = jsonImagesObject
							.getInt("votes_count");
					objPropImages.qstImg_Percentage = jsonImagesObject
							.getString("votes_percent");

					// Users who voted for this look
					JSONArray voteData = jsonImagesObject.getJSONArray("votes");

					// One voter entry per element of "votes", each with its avatar path prefixed
					// by the server URL.
					for (int i = 0; i < voteData.length(); i++) {
						looksVotesByUserProps lookProp = new looksVotesByUserProps();

						JSONObject voteDataObjects = voteData
								.getJSONObject(i);
						lookProp.voteId = voteDataObjects.getInt("id");
						lookProp.voteDate = voteDataObjects
								.getString("created_at");
						JSONObject user = voteDataObjects.getJSONObject("user");
						lookProp.voteUserName = user.getString("pseudo");
						lookProp.voteUserID = user.getInt("id");
						lookProp.voteUserImage = webserviceURLs.serverURL
								+ user.getString("avatar_url");
					
						objPropImages.votedBy.add(lookProp);
					}

					objProps.qstImages.add(objPropImages);

				}

				

				// The list gets at most this one question, and only when every key above was
				// present with the expected type.
				myQuestionsData.Result.add(objProps);
			} 

		}

		catch (Exception e) {
			// After this, bindData receives null instead of a list.
			myQuestionsData.Result = null;
			System.out.println("Get select my question  = > " + e.getMessage());
		}
		return null;

	}

	@Override
	protected void onPostExecute(String file_url) {
		// Runs on the UI thread after doInBackground; the dialog stays up until binding has
		// returned.
		ResultsfromNotifications.bindData(myQuestionsData.Result);
		pDialog.dismiss();
	

	}

}
