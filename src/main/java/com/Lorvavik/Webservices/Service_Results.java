/*
 * Fetches one question's results on a background thread and hands them to the results screen. The
 * constructor reads the saved login token and shows a non-cancelable spinner at once, so the
 * dialog is up from construction until onPostExecute dismisses it. doInBackground sends the
 * question id and token to the server. It then turns the "userquestion" object into one
 * MyQuestionProps holding its looks, each look's voters, its brands and its tags. onPostExecute
 * passes the resulting list to the static Results.bindData on the UI thread; the list holds that
 * single entry, or is null after any failure.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvono.okay.Brands.BrandsProp;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.MyQuestionImages;
import com.syvono.okay.properties.MyQuestionProps;
import com.syvono.okay.properties.MyQustionList;
import com.syvono.okay.properties.looksVotesByUserProps;
import com.syvono.okay.results.Results;
import com.syvono.okay.tags.TagsProp;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_Results extends AsyncTask<String, String, String> {
	private String responce = "";
	/**
	 * Result list written by doInBackground and read by onPostExecute; it becomes null when any
	 * step of the request or parse throws.
	 */
	MyQustionList myQuestionsData = new MyQustionList();
	private Activity activity;
	private ProgressDialog pDialog;
	/**
	 * Read from the "loginPref" preferences; when no token is stored, the fixed fallback string is
	 * sent as the token instead.
	 */
	private String userToken = "";

	public Service_Results(Activity activity) {
		super.onPreExecute();
		this.activity = activity;
		userToken = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("userTok", "token distroy");
		pDialog = new ProgressDialog(activity, R.style.full_screen_dialog);

		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... params) {
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			// params[0] replaces every "2" in the results URL template, and the token is added as
			// the only query parameter.
			HttpGet httpGet = new HttpGet(
					webserviceURLs.results.replace("2", params[0])
							+ "?token="
							+ userToken);
			// The query string carries the user token, so only the path is logged
			System.out.println("URL userQuestion" + httpGet.getURI().getPath());
			// This call blocks until the reply arrives, which is allowed because doInBackground
			// runs off the UI thread.
			responce = EntityUtils.toString(httpClient.execute(httpGet).getEntity());

			
			JSONObject jsonData = new JSONObject(responce);
			// A fresh list is made only after the body parsed as JSON, so a network or parse
			// failure leaves the field's list, which the catch then nulls.
			myQuestionsData = new MyQustionList();
			System.out.println("Responce form result screen " + jsonData);

			MyQuestionProps objProps = new MyQuestionProps();
			// A reply without a "userquestion" object throws here and ends in the catch, giving a
			// null result.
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
				// The avatar path from the reply is appended to webserviceURLs.serverURL
				// unchanged; photo and voter avatar paths below are built the same way.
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
					 
					objPropImages.isLiked = jsonImagesObject
							.getInt("current_user_already_voted");
					// Users who voted for this look
					JSONArray voteData = jsonImagesObject.getJSONArray("votes");

					// Each vote becomes one entry in votedBy, so after a full parse votedBy has as
					// many entries as the "votes" array.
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

				JSONArray brands = jsonObject.getJSONArray("brands");
				for (int j = 0; j < brands.length(); j++) {
					JSONObject bObj = brands.getJSONObject(j);

					BrandsProp p = new BrandsProp();

					p.name = bObj.getString("name");

					p.id = bObj.getInt("id");

					objProps.qstBrands.add(p);
				}
				JSONArray tags = jsonObject.getJSONArray("tags");
				for (int j = 0; j < tags.length(); j++) {
					JSONObject bObj = tags.getJSONObject(j);

					TagsProp p = new TagsProp();

					p.name = bObj.getString("name");

					p.id = bObj.getInt("id");

					objProps.qstTags.add(p);
				}
				// Result ends up with at most this one question; an exception anywhere above skips
				// the add.
				myQuestionsData.Result.add(objProps);
			} 

		}

		catch (Exception e) {
			// Any failure (network, missing key, wrong type) nulls the list, so bindData receives
			// null rather than a partly filled question.
			myQuestionsData.Result = null;
			System.out.println("Get select my question  = > " + e.getMessage());
		}
		return null;

	}

	@Override
	protected void onPostExecute(String file_url) {

		// Binding happens before the dialog closes, both on the UI thread.
		Results.bindData(myQuestionsData.Result);
		pDialog.dismiss();
	

	}

}
