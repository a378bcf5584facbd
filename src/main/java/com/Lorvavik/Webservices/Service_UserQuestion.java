/*
 * Loads one page of another user's questions, with their looks, brands and tags, into the shared
 * okayWallStaticList.otherUsersQuestion list and asks the profile screen to show it. The
 * constructor reads the token and sets up the shared ImageLoader with caching options.
 * doInBackground parses "userquestions" into a local list and schedules image preloads on the UI
 * thread. onPostExecute merges that list into the shared list on the UI thread. It then either
 * shows the next page, shows the empty list, or removes the footer.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syvono.okay.Brands.BrandsProp;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallQuestionImagesProps;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.tags.TagsProp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_UserQuestion extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;

	private String responce = "";

	private boolean isDataAdded = false;

	private String userToken = "";
	private Activity activity;
	private DisplayImageOptions options;
	/**
	 * Page read from params[0]; after a page that holds looks it is raised by one and passed to
	 * Profile as the next page.
	 */
	int pagenumber;
	// Set once the reply parsed; onPostExecute moves it into otherUsersQuestion on the UI thread.
	private List<okayWallProps> loaded;
	/**
	 * Fills the "2" placeholder of the userQuestion URL template.
	 */
	int usercode;
	public Service_UserQuestion(Activity activity, int user) {
		super.onPreExecute();
		this.activity = activity;
		SharedPreferences sharedPrf = activity.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = sharedPrf.getString("userTok", "token distroy");
		this.usercode = user;

		// Missing or failed images show full_img. RGB_565 takes two bytes per pixel, half of
		// ARGB_8888, and images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.full_img)

				.showImageOnFail(R.drawable.full_img)

				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)

				.imageScaleType(ImageScaleType.EXACTLY)

				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)

				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity.getApplicationContext())

		.defaultDisplayImageOptions(options)

		.build();

		ImageLoader.getInstance().init(config);

	}

	@Override
	public String doInBackground(String... params) {
		try {

			// A non-numeric params[0] throws here, which leaves loaded null, so the shared list is
			// not touched.
			pagenumber = Integer.parseInt(params[0]);

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(webserviceURLs.userQuestion.replace(
					"2", String.valueOf(usercode))
					+ "?page="
					+ params[0]
					+ "&token=" + userToken);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity responceEntity = httpResponse.getEntity();
			responce = EntityUtils.toString(responceEntity);
			// the token is left out of the log
			String loggedUrl = String.valueOf(httpGet.getURI());
			System.out.println("URL other user queston" + loggedUrl.substring(0, loggedUrl.lastIndexOf("&token=")));
			JSONObject jsonData = new JSONObject(responce);
			JSONArray jsonArray = jsonData.getJSONArray("userquestions");

			System.out.println("Data  of user Question " + responce);
			// Page 1 replaces the list (in onPostExecute); any other page appends to it.
			loaded = new ArrayList<okayWallProps>();

			for (int i = 0; i < jsonArray.length(); i++) {

				try {
					// Pauses before each question, so a page of 10 questions takes at least 1.5
					// seconds beyond the request itself.
					Thread.sleep(150);
				} catch (Exception e) {

				}

				okayWallProps objProp = new okayWallProps();
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				objProp.wallPost_ID = jsonObject.getInt("id");

				JSONObject userObject = jsonObject.getJSONObject("user");

				objProp.wallPost_User_Name = userObject.getString("pseudo");
				objProp.wallPost_User_Id = Integer.parseInt(userObject
						.getString("id"));

				objProp.wallPost_User_Image = webserviceURLs.serverURL
						+ userObject.getString("avatar_url");

				objProp.wallPost_Name = jsonObject.getString("content");

				objProp.wallPost_Date = jsonObject.getString("created_at");

				objProp.wallPost_location = jsonObject.getString("location");

				objProp.wallPost_icon = webserviceURLs.serverURL
						+ jsonObject.getString("question_icone");

				JSONArray wallImagesData = jsonObject.getJSONArray("looks");

				// isDataAdded depends on looks, not questions, so a page whose questions all lack
				// looks counts as empty.
				for (int j = 0; j < wallImagesData.length(); j++) {
					System.out.println("Data recived");
					isDataAdded = true;
					JSONObject imagesObject = wallImagesData.getJSONObject(j);

					okayWallQuestionImagesProps prop = new okayWallQuestionImagesProps();

					prop.qst_Wall_ImageID = imagesObject.getInt("id");

					// Drops the first character of photo_url before appending it to serverURL; for
					// example "/a.jpg" becomes serverURL + "a.jpg". The avatar and icon paths are
					// appended whole.
					prop.qst_Wall_Image = webserviceURLs.serverURL
							+ imagesObject.getString("photo_url").substring(1,
									imagesObject.getString("photo_url").length());

final String	urlOfImage=					webserviceURLs.serverURL
							+ imagesObject.getString("photo_url").substring(1,
									imagesObject.getString("photo_url").length());
					// ImageLoader is called on the UI thread with no view and no listener, so each
					// look image is only fetched into the caches set up in the constructor.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							ImageLoader.getInstance().loadImage(urlOfImage, options, null);
						}
					});

					prop.qst_Wall_Image_CommentCount = imagesObject
							.getInt("comments_count");

					prop.qst_Wall_Image_LikeCount = imagesObject
							.getInt("votes_count");
					prop.isLiked = imagesObject
							.getInt("current_user_already_voted");

					prop.qst_Wall_Image_Percentage = imagesObject
							.getString("votes_percent");

					objProp.wallPost_Images_Data.add(prop);
				}

				JSONArray brandsData = jsonObject.getJSONArray("brands");

				for (int br = 0; br < brandsData.length(); br++) {

					JSONObject bObj = brandsData.getJSONObject(br);
					BrandsProp p = new BrandsProp();
					p.name = bObj.getString("name");
					p.id = bObj.getInt("id");
					objProp.wallPost_Brands.add(p);
				}

				JSONArray tagData = jsonObject.getJSONArray("tags");

				for (int tg = 0; tg < tagData.length(); tg++) {

					JSONObject bObj = tagData.getJSONObject(tg);
					TagsProp p = new TagsProp();
					p.name = bObj.getString("name");
					p.id = bObj.getInt("id");
					objProp.wallPost_Tag.add(p);
				}

				// A question without looks is left out, as the profile shows each question by its looks.
				if (objProp.wallPost_Images_Data.size() > 0)
					loaded.add(objProp);

			}

		} catch (Exception e) {
			// A failure partway through keeps the questions already in loaded, and onPostExecute
			// still merges them.
			System.out.println("Get other user question errororor"
					+ e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		// loaded is null when the request or the parsing failed before the list was created; the
		// shared list then stays as it was.
		if (loaded != null) {
			if (pagenumber == 1) {
				okayWallStaticList.otherUsersQuestion.clear();
			}
			okayWallStaticList.otherUsersQuestion.addAll(loaded);
		}

		// Example: a page with looks advances the page. If nothing has loaded at all, the empty
		// list is shown with the same page number. If page 3 returns no looks while earlier pages
		// filled the list, only the footer is removed.
		if (isDataAdded && okayWallStaticList.otherUsersQuestion.size() != 0) {

			pagenumber = pagenumber + 1;
			Profile.getUserQuestion(okayWallStaticList.otherUsersQuestion,
					pagenumber);
		} else if (!isDataAdded
				&& okayWallStaticList.otherUsersQuestion.size() == 0) {
			Profile.getUserQuestion(okayWallStaticList.otherUsersQuestion, pagenumber);
		
		} else {
			Profile.removeFooter();
		}

	}

}
