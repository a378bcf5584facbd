/*
 * Loads one page of a given user's photos with the saved login token and appends them to the
 * shared MyPhotosList.myPhotosList. The caller passes the page number to the constructor and the
 * user id to execute. doInBackground fills loaded and isDataExist; onPostExecute appends the items
 * and then either calls MyPhotos.getImagesFromService with the next page or calls
 * MyPhotos.removeLoadMore.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.photos.MyPhotos;
import com.syvono.okay.properties.MyPhotosList;
import com.syvono.okay.properties.MyPhotosProps;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Services_MyPhotos extends AsyncTask<String, String, String>{
	private ProgressDialog pDialog;
	private String responce="";
	private String userToken="";
	/**
	 * Set as soon as any look is read, even if a later item on the page fails to parse; it alone
	 * decides whether the next page is requested.
	 */
	public boolean isDataExist=false;
	int pageNumber;
	// Filled in the background; onPostExecute appends it to the shown list on the UI thread.
	private List<MyPhotosProps> loaded = new ArrayList<MyPhotosProps>();

	public Services_MyPhotos(
			Activity act,int pgNumber) {
		super.onPreExecute();
		SharedPreferences pref = act
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		pageNumber = pgNumber;
		userToken = pref.getString("userTok", "token distroy");		
	}
	
	
	
	public String doInBackground(String... userID) {
		
		try {
			
			// Waits one second before each request. An interrupt throws to the outer catch, so
			// nothing is loaded and MyPhotos.removeLoadMore is called.
			Thread.sleep(1000);
			DefaultHttpClient client = new DefaultHttpClient();
			// replace swaps every "2" in the getPhotos string for userID[0]; the page and token
			// follow as query parameters.
			HttpGet get = new HttpGet(
					webserviceURLs.getPhotos.replace("2", userID[0])+"?page="+pageNumber+"&token="+userToken);
			
			System.out.println("Get User Photos "+webserviceURLs.getPhotos.replace("2", userID[0])+"?page="+pageNumber);
			HttpResponse getResponse = client.execute(get);
			HttpEntity entityGet = getResponse.getEntity();
			
			responce = EntityUtils.toString(entityGet);
			JSONObject obj = new JSONObject(responce);
			System.out.println("My User Photos "+responce);
			JSONArray jsonArray = obj.getJSONArray("looks");
			// Items have no per-item try, so a bad item ends the loop while the items already
			// added stay in loaded. For example, two good items followed by a broken one give a
			// page of two and still request the next page.
			for (int i = 0; i < jsonArray.length(); i++) {

				isDataExist=true;

				MyPhotosProps objprp = new MyPhotosProps();

				JSONObject dataObject = jsonArray.getJSONObject(i);
				objprp.id = dataObject.getInt("id");
				// Unlike the wall, photo_url is appended to serverURL without removing its first
				// character.
				objprp.photo_url=webserviceURLs.serverURL+dataObject.getString("photo_url");
				objprp.comments_count = dataObject.getInt("comments_count");
				objprp.created_at = dataObject.getString("created_at");
				objprp.votes_count = dataObject.getInt("votes_count");
				objprp.votes_percent = dataObject.getString("votes_percent");
								
				
				objprp.isLiked = dataObject.getInt("current_user_already_voted");
				loaded.add(objprp);

			}

		} catch (Exception e) {
			System.out.println("Get User Photos "+e.getMessage());
		}
		return null;

	}

	protected void onPostExecute(String result) {
		// Appends without clearing, even for page 1, so starting over from page 1 adds to whatever
		// the list already holds.
		MyPhotosList.myPhotosList.addAll(loaded);
		if (isDataExist) {
			pageNumber++;
			MyPhotos.getImagesFromService(MyPhotosList.myPhotosList,
					 pageNumber);
		} else {
			MyPhotos.removeLoadMore(MyPhotosList.myPhotosList);
		}
	}

}
