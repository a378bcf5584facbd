/*
 * Loads one page of wall questions filtered by a brand and feeds them to the searched wall, page
 * by page. doInBackground takes the page number and brand id, then parses "userquestions" into
 * okayWallProps with their looks, brands and tags. Only questions with at least one look are
 * collected into loaded. On the UI thread, onPostExecute clears the shared
 * okayWallStaticList.searchwallData for page 1 and appends loaded. It then either asks
 * SearchedWall for the next page or removes the footer when this page brought no look. The
 * constructor only reads the token and shows no dialog.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.Brands.BrandsProp;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallQuestionImagesProps;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.tags.TagsProp;
import com.syvono.okay.wall.SearchedWall;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_SearchWallDataByBrands extends AsyncTask<String, String, String> {
	private String responce = "";
	private Activity activity;
	private ProgressDialog pDialog;

	/**
	 * Set true as soon as any look on this page is parsed, even if a later step fails; it picks
	 * between loading the next page and removing the footer.
	 */
	private boolean isDataAdded = false;
	/**
	 * Stays 1 when params[0] is not a number, though in that case nothing is loaded.
	 */
	int pageNumber = 1;
	// Set once the reply parsed; onPostExecute moves it into searchwallData on the UI thread.
	private List<okayWallProps> loaded;
	/**
	 * From "loginPref"; a fixed fallback string is sent when no token is stored.
	 */
	private String userToken = "";

	public Service_SearchWallDataByBrands(Activity activity) {
		super.onPreExecute();
		this.activity = activity;
		userToken = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("userTok", "token distroy");

	}

	@Override
	public String doInBackground(String... params) {
		try {
			// A non-numeric page throws before loaded is set, so the shared list is left untouched
			// and the footer is removed.
			pageNumber = Integer.parseInt(params[0]);
			DefaultHttpClient httpClient = new DefaultHttpClient();

			HttpGet httpGet = new HttpGet(
					webserviceURLs.searchByBrands + "?page=" + params[0] + "&token=" + userToken + "&brand_id=" + params[1]);
			responce = EntityUtils.toString(httpClient.execute(httpGet).getEntity());
			// The query string carries the user token, so only the path is logged
			System.out.println("URL search by brand" + httpGet.getURI().getPath());

			JSONObject jsonData = new JSONObject(responce);
			System.out.println("Responce from search by brnad " + responce);
			JSONArray jsonArray = jsonData.getJSONArray("userquestions");

			// Page 1 starts a new search by clearing the shared list (in onPostExecute). Later
			// pages append to it.
			loaded = new ArrayList<okayWallProps>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Only questions from index 6 on, the seventh and later, are written to the debug
				// log.
				if (i > 5)
					Log.d("Wall data", jsonArray.getJSONObject(i).toString());

				okayWallProps objProp = new okayWallProps();

				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					objProp.wallPost_ID = jsonObject.getInt("id");
					JSONObject userData = jsonObject.getJSONObject("user");
					objProp.wallPost_User_Name = userData.getString("pseudo");
					// The user id is read as a string and parsed, so a non-numeric id throws and
					// ends parsing of the page, keeping questions already added.
					objProp.wallPost_User_Id = Integer.parseInt(userData.getString("id"));
					objProp.wallPost_User_Image = webserviceURLs.serverURL + userData.getString("avatar_url");

					objProp.wallPost_Name = jsonObject.getString("content");
					objProp.wallPost_Date = jsonObject.getString("created_at");
					objProp.wallPost_location = jsonObject.getString("location");
					objProp.wallPost_icon = webserviceURLs.serverURL + jsonObject.getString("question_icone");

					JSONArray imageData = jsonObject.getJSONArray("looks");
					for (int j = 0; j < imageData.length(); j++) {
						System.out.println("Data recived");
						// Stays false when every question has an empty "looks" array, which ends
						// paging even though questions arrived.
						isDataAdded = true;
						JSONObject imagesObject = imageData.getJSONObject(j);
						okayWallQuestionImagesProps prop = new okayWallQuestionImagesProps();
						prop.qst_Wall_ImageID = imagesObject.getInt("id");
						// The first character of photo_url is dropped before the server URL is
						// prefixed, e.g. "/x.jpg" becomes serverURL + "x.jpg".
						prop.qst_Wall_Image = webserviceURLs.serverURL
								+ imagesObject.getString("photo_url").substring(1,
										imagesObject.getString("photo_url").length());
						prop.qst_Wall_Image_CommentCount = imagesObject.getInt("comments_count");
						prop.qst_Wall_Image_LikeCount = imagesObject.getInt("votes_count");
						prop.isLiked = imagesObject.getInt("current_user_already_voted");
						prop.qst_Wall_Image_Percentage = imagesObject.getString("votes_percent");
						objProp.wallPost_Images_Data.add(prop);
					}

					JSONArray brands = jsonObject.getJSONArray("brands");
					for (int j = 0; j < brands.length(); j++) {
						JSONObject bObj = brands.getJSONObject(j);

						BrandsProp p = new BrandsProp();

						p.name = bObj.getString("name");

						p.id = bObj.getInt("id");

						objProp.wallPost_Brands.add(p);

					}

					JSONArray tags = jsonObject.getJSONArray("tags");
					for (int j = 0; j < tags.length(); j++) {
						JSONObject bObj = tags.getJSONObject(j);

						TagsProp p = new TagsProp();

						p.name = bObj.getString("name");

						p.id = bObj.getInt("id");

						objProp.wallPost_Tag.add(p);

					}

					// Questions added before a later failure still reach the shared list. A
					// question without looks is left out, as the wall shows each question by its
					// looks.
					if (objProp.wallPost_Images_Data.size() > 0)
						loaded.add(objProp);

				}
			}

		}

		catch (final Exception e) {
			System.out.println("Get wall data errororor" + e.getMessage());
		}
		return null;

	}

	@Override
	protected void onPostExecute(String file_url) {
		// loaded is null only when the failure came before the "userquestions" array was read.
		if (loaded != null) {
			// For page "1" the list is cleared and then refilled, so a new brand search never
			// mixes with earlier results.
			if (pageNumber == 1) {
				okayWallStaticList.searchwallData.clear();
			}
			okayWallStaticList.searchwallData.addAll(loaded);
		}
		if (isDataAdded) {
			// Worked example: page 3 with at least one look calls getWallData with the whole
			// accumulated list and page 4.
			pageNumber = pageNumber + 1;

			SearchedWall.getWallData(okayWallStaticList.searchwallData, pageNumber);

		} else

		{
			// No look on this page, including a failure before any look was parsed, ends paging by
			// removing the footer.
			SearchedWall.removeFooter();
		}

	}

}
