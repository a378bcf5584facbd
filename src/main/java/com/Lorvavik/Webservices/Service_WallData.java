/*
 * Fetches one page of wall posts with the saved login token, parses each post with its author,
 * looks, brands and tags in doInBackground, and merges them into okayWallStaticList.wallData in
 * onPostExecute on the UI thread. The two methods share the loaded list and the isDataAdded flag:
 * the first fills them and the second reads them. After merging, the list and the next page number
 * go to OkayWall.getWallData when any look was read; otherwise OkayWall.removeFooter is called.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvono.okay.Brands.BrandsProp;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallQuestionImagesProps;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.tags.TagsProp;
import com.syvono.okay.wall.OkayWall;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of wall posts into the shared okayWallStaticList.wallData list, on the UI thread,
 * then reports back to OkayWall.
 */
public class Service_WallData extends AsyncTask<String, String, String>{
	
	private Activity activity;
	private String responce="";
	/**
	 * Turns true as soon as any look is read on this page, even if that post is later dropped by a
	 * parse error, and it alone decides whether onPostExecute asks for the next page.
	 */
	private boolean isDataAdded =false;
	/**
	 * Starts at 1 and is replaced by the parsed page[0]; onPostExecute uses it both to decide
	 * whether to clear the list and to compute the next page.
	 */
	int pageNumber=1;
	// The parsed page; onPostExecute moves it into wallData, which the wall's adapter shows.
	private List<okayWallProps> loaded;
	
	private String userToken="";

	public Service_WallData(
			Activity act) {
		super.onPreExecute();
		activity=act;
		SharedPreferences pref = activity.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		// When no token has been saved, this default string is sent as the token query value, so
		// the request still goes out.
		userToken = pref.getString("userTok", "token distroy");
	}
	
	
	
	public String doInBackground(String... page) {
		
		
		
		try {

			// page[0] must be a decimal page number. Anything else throws here, the outer
			// catch takes it, and the list and isDataAdded stay unchanged.
			pageNumber= Integer.parseInt(page[0]);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(
					webserviceURLs.getWallData+"?page="+page[0]+"&token="+userToken);
			
			HttpResponse getResponse = client.execute(get);
			HttpEntity entityGet = getResponse.getEntity();
			
			responce = EntityUtils.toString(entityGet);
			
			// The logged URL leaves out the token.
			System.out.println("URL " + webserviceURLs.getWallData + "?page=" + page[0]);

			JSONObject obj = new JSONObject(responce);
			// A missing userquestions key throws before loaded is created, so loaded stays null
			// and onPostExecute leaves the shared list as it was.
			JSONArray jsonArray = obj.getJSONArray("userquestions");
			// Only a reply that parsed reaches the shared list: page 1 replaces it, so a refresh
			// replaces it, and later pages only append.
			loaded = new ArrayList<okayWallProps>();
			for (int i = 0; i < jsonArray.length(); i++) {

				// Each post is parsed in its own try, so a post with a missing or mistyped field
				// is skipped without stopping the loop, and the posts around it are still kept.
				try {

					okayWallProps objprop = new okayWallProps();
					JSONObject dataObject = jsonArray.getJSONObject(i);
					objprop.wallPost_ID = dataObject.getInt("id");
					JSONObject user = dataObject.getJSONObject("user");
					
						objprop.wallPost_User_Name = user.getString("pseudo");
						// The user id arrives as a string; a non-numeric value throws
						// NumberFormatException, which the inner catch takes, dropping only this
						// post.
						objprop.wallPost_User_Id = Integer.parseInt(user
								.getString("id"));
						objprop.wallPost_User_Image = webserviceURLs.serverURL
								+user.getString("avatar_url"); 
					objprop.wallPost_Name = dataObject.getString("content");
					objprop.wallPost_Date = dataObject
							.getString("created_at");
					objprop.wallPost_location = dataObject.getString("location");
					objprop.wallPost_icon = webserviceURLs.serverURL+dataObject.getString("question_icone");

					JSONArray images = dataObject.getJSONArray("looks");
					for (int j = 0; j < images.length(); j++) {

						isDataAdded =true;
						JSONObject imagesObject = images.getJSONObject(j);
						okayWallQuestionImagesProps imagesProps = new okayWallQuestionImagesProps();
						imagesProps.qst_Wall_ImageID = imagesObject.getInt("id");
						// The first character of photo_url is cut before serverURL is prefixed,
						// unlike the avatar URL above. For example, "/looks/7.jpg" becomes
						// serverURL + "looks/7.jpg". An empty photo_url makes substring(1, 0)
						// throw, which drops the post.
						imagesProps.qst_Wall_Image =webserviceURLs.serverURL+ imagesObject.getString("photo_url").substring(1, imagesObject.getString("photo_url").length());
						imagesProps.qst_Wall_Image_CommentCount = imagesObject.getInt("comments_count");
						imagesProps.qst_Wall_Image_LikeCount = imagesObject.getInt("votes_count");
						imagesProps.isLiked = imagesObject.getInt("current_user_already_voted");
						imagesProps.qst_Wall_Image_Percentage = imagesObject.getString("votes_percent");
						objprop.wallPost_Images_Data.add(imagesProps);
					}
					JSONArray brandsArray = dataObject.getJSONArray("brands");
					for (int k = 0; k < brandsArray.length(); k++) {

						JSONObject bObj = brandsArray.getJSONObject(k);
						BrandsProp bProps = new BrandsProp();
						bProps.name = bObj.getString("name");
						bProps.id = bObj.getInt("id");
						objprop.wallPost_Brands.add(bProps);
					}

					JSONArray tagsArray = dataObject.getJSONArray("tags");
					for (int k = 0; k < tagsArray.length(); k++) {

						JSONObject bObj = tagsArray.getJSONObject(k);
						TagsProp tProps = new TagsProp();
						tProps.name = bObj.getString("name");
						tProps.id = bObj.getInt("id");
						objprop.wallPost_Tag.add(tProps);
					}
					// A post without looks is left out, as the wall shows each post by its looks.
					if (objprop.wallPost_Images_Data.size() > 0)
						loaded.add(objprop);

				} catch (JSONException jex) {

				} catch (Exception gex) {

				}
			}
			

		} catch (Exception e) {
			System.out.println("Get wall data errororor" + e.getMessage());
		}
		return null;

	}

	protected void onPostExecute(String result) {
		
			 
			
			try {
				if (loaded != null) {
					if (pageNumber == 1) {
						okayWallStaticList.wallData.clear();
					}
					okayWallStaticList.wallData.addAll(loaded);
				}

				// For example, page 3 with at least one look sends the list and 4 to
				// OkayWall.getWallData. A page with no looks, or a failed request, calls
				// OkayWall.removeFooter instead.
				if (isDataAdded) {
					pageNumber++;

					OkayWall.getWallData(
							okayWallStaticList.wallData,	pageNumber);
				} else {
					OkayWall.removeFooter(
							okayWallStaticList.wallData);

				}
			} catch (NullPointerException npex) {

			} catch (Exception ex) {

			}
	}
	
	
	
}
