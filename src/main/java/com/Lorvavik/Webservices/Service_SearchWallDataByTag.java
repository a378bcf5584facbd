/*
 * Fetches one page of wall questions for a tag on a background thread and merges them into the
 * shared search list. doInBackground takes the page number and tag id and sends a GET with the
 * stored login token. It parses each question, with its looks, brands and tags, into
 * okayWallProps. onPostExecute runs on the UI thread: it clears okayWallStaticList.searchwallData
 * for page 1 and appends the parsed page. It then either asks SearchedWall.getWallData for the
 * next page or calls SearchedWall.removeFooter when no look was read. The page number, the parsed
 * list and the look flag pass between the two methods through fields, so each instance serves one
 * request.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_SearchWallDataByTag extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;
	private Activity activity;
	private String responce = "";
	/**
	 * Becomes true as soon as any look is read from any question, even one later dropped or cut
	 * short by an error. It decides whether onPostExecute requests the next page or removes the
	 * footer.
	 */
	private boolean isDataAdded = false;
	/**
	 * Parsed from uri[0] before the request and stays 1 if that parse throws. onPostExecute
	 * increments it only to build the next page request.
	 */
	int pageNumber = 1;
	// Set once the reply parsed; onPostExecute moves it into searchwallData on the UI thread.
	private List<okayWallProps> loaded;
	private String userToken = "";

	public Service_SearchWallDataByTag(Activity localactivity) {
		super.onPreExecute();
		this.activity = localactivity;
		SharedPreferences share = localactivity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		// If no token is stored, this fallback text is sent as the token parameter.
		userToken = share.getString("userTok", "token distroy");
	}

	@Override
	public String doInBackground(String... uri) {

		try {

			System.out.println("pppppp " + okayWallStaticList.wallData.size());
			// uri[0] is the page number and uri[1] the tag id. A non-numeric page throws here,
			// leaving loaded null, so onPostExecute adds nothing and, with isDataAdded still
			// false, removes the footer.
			pageNumber = Integer.parseInt(uri[0]);

			DefaultHttpClient httpclient = new DefaultHttpClient();
			// Both values are joined as plain text; for page 2 and tag 7 the query ends
			// "?page=2&token=...&tag_id=7".
			HttpGet httpget = new HttpGet(webserviceURLs.searchByTag + "?page=" + uri[0] + "&token=" + userToken + "&tag_id=" + uri[1]);

			HttpResponse response = null;

			response = httpclient.execute(httpget);

			responce = EntityUtils.toString(response.getEntity());
			System.out.println("URL " + webserviceURLs.searchByTag);
			JSONObject jsonObject = new JSONObject(responce);
			System.out.println("Responce from search by tag " + responce);
			// A reply without a userquestions array throws here, before loaded is created.
			JSONArray tempArray = jsonObject.getJSONArray("userquestions");
			// Page 1 starts a fresh search, so earlier results are cleared (in onPostExecute).
			// Later pages append to the same list.
			loaded = new ArrayList<okayWallProps>();
			for (int i = 0; i < tempArray.length(); i++) {
				// Only entries from index 6 onward are logged.
				if (i > 5) {
					Log.d("Wall data", tempArray.getJSONObject(i).toString());
				}

				okayWallProps wallProp = new okayWallProps();

				JSONObject jObj = tempArray.getJSONObject(i);
				wallProp.wallPost_ID = jObj.getInt("id");

				JSONObject user = jObj.getJSONObject("user");
				wallProp.wallPost_User_Name = user.getString("pseudo");
				// The user id is read as a string and parsed to int; a non-numeric id ends parsing
				// for the rest of the page.
				wallProp.wallPost_User_Id = Integer.parseInt(user.getString("id"));
				wallProp.wallPost_User_Image = webserviceURLs.serverURL + user.getString("avatar_url");

				wallProp.wallPost_Name = jObj.getString("content");
				wallProp.wallPost_Date = jObj.getString("created_at");
				wallProp.wallPost_location = jObj.getString("location");
				wallProp.wallPost_icon = webserviceURLs.serverURL + jObj.getString("question_icone");

				// Getting Images from the server
				JSONArray imagesArray = jObj.getJSONArray("looks");
				for (int j = 0; j < imagesArray.length(); j++) {
					System.out.println("Data recived");
					isDataAdded = true;
					JSONObject jImages = imagesArray.getJSONObject(j);
					okayWallQuestionImagesProps imageProp = new okayWallQuestionImagesProps();

					imageProp.qst_Wall_ImageID = jImages.getInt("id");
					// substring(1) drops the first character of photo_url before it is joined to
					// serverURL, so "/a.jpg" becomes serverURL + "a.jpg". An empty photo_url
					// throws here, unlike avatar_url and question_icone, which are joined whole.
					imageProp.qst_Wall_Image = webserviceURLs.serverURL + jImages.getString("photo_url").substring(1, jImages.getString("photo_url").length());
					imageProp.qst_Wall_Image_CommentCount = jImages.getInt("comments_count");
					imageProp.qst_Wall_Image_LikeCount = jImages.getInt("votes_count");
					// The server's integer flag is kept as-is.
					imageProp.isLiked = jImages.getInt("current_user_already_voted");
					imageProp.qst_Wall_Image_Percentage = jImages.getString("votes_percent");
					wallProp.wallPost_Images_Data.add(imageProp);
				}

				// Adding brands from server
				JSONArray brandsArray = jObj.getJSONArray("brands");
				for (int k = 0; k < brandsArray.length(); k++)
				{
					JSONObject bObj = brandsArray.getJSONObject(k);
					BrandsProp brandsProp = new BrandsProp();
					brandsProp.name = bObj.getString("name");
					brandsProp.id = bObj.getInt("id");
					wallProp.wallPost_Brands.add(brandsProp);
				}

				//Adding Tags from server
				JSONArray TagsArray = jObj.getJSONArray("tags");
				for (int x = 0; x < TagsArray.length(); x++)
				{
					JSONObject bObj = TagsArray.getJSONObject(x);
					TagsProp preProp = new TagsProp();
					preProp.name = bObj.getString("name");
					preProp.id = bObj.getInt("id");
					wallProp.wallPost_Tag.add(preProp);
				}
				// Adding wall post data into list; a question without looks is left out, as the
				// wall shows each question by its looks.
				if (wallProp.wallPost_Images_Data.size() > 0)
					loaded.add(wallProp);
			}

		} catch (Exception e) {
			// A missing JSON key or a network error ends the loop here. Questions already added
			// still reach searchwallData.
			System.out.println("Get wall data errororor" + e.getMessage());
		}

		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		// loaded is null when parsing failed before the list was created, and the existing results
		// are then left untouched.
		if (loaded != null) {
			if (pageNumber == 1) {
				okayWallStaticList.searchwallData.clear();
			}
			okayWallStaticList.searchwallData.addAll(loaded);
		}

		if (isDataAdded == true) {

			System.out.println("pppppp 00000000 " + okayWallStaticList.wallData.size());

			// For page 2 this asks for page 3, and the whole accumulated searchwallData is passed,
			// not just this page.
			pageNumber = pageNumber + 1;

			SearchedWall.getWallData(okayWallStaticList.searchwallData, pageNumber);
		} else {
			// Reached when no look was read on this page, including after an early failure.
			SearchedWall.removeFooter();
		}
	}
}
