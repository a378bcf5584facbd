/*
 * Fetches one page of a user's brands and hands them to the Brands screen for paging. The page
 * number comes from the constructor and params[0] fills the URL placeholder. Each entry of the
 * "brands" array becomes a BrandsProp with id and name. onPostExecute passes the list with the
 * next page number when at least one brand was read; otherwise it tells Brands to remove its
 * footer progress.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.Brands.Brands;
import com.syvono.okay.Brands.BrandsProp;
import com.syvono.okay.ServerUrls.webserviceURLs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_UserBrands extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;

	private String responce;

	String responceMessage = "";

	public String userToken = "";

	List<BrandsProp> brandsData = new ArrayList<BrandsProp>();

	/**
	 * Page to request; it is advanced by one after a page that holds brands, so the caller
	 * receives the number of the next page.
	 */
	int page = 1;

	boolean isDataAdded = false;
	private Activity activity;

	public Service_UserBrands(Activity activity, int pg) {
		super.onPreExecute();

		SharedPreferences sharedPrf = activity.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = sharedPrf.getString("userTok", "token distroy");
		this.activity = activity;
		page = pg;

	}

	@Override
	public String doInBackground(String... params) {

		// replace swaps every "2" in the template for params[0], not only the first one.
		String url = webserviceURLs.userBrands.replace("2", params[0])
				+ "?token=" + userToken + "&page=" + page;
		// the token is left out of the log
		System.out.println("Change user brands url " + url.substring(0, url.lastIndexOf("?token=")));
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity responceEntity = httpResponse.getEntity();
			responce = EntityUtils.toString(responceEntity);
			System.out.println("URL search " + url.substring(0, url.lastIndexOf("?token=")));
			JSONObject mainObject = new JSONObject(responce);
			JSONArray arrayData = mainObject.getJSONArray("brands");

			for (int i = 0; i < arrayData.length(); i++) {
				// Set inside the loop, so an empty "brands" array leaves it false, and
				// onPostExecute treats that as the last page.
				isDataAdded = true;
				BrandsProp prp = new BrandsProp();
				JSONObject data = arrayData.getJSONObject(i);
				prp.id = data.getInt("id");
				prp.name = data.getString("name");
				brandsData.add(prp);
			}
			System.out.println("Data  user brands " + responce);

		} catch (Exception ex) {

			// If parsing fails partway, the brands read before the failure stay in brandsData and
			// isDataAdded may already be true.
			Log.e("Debug", "user brands webservice error: " + ex.getMessage(),
					ex);

		}

		return url;
	}

	@Override
	protected void onPostExecute(String file_url) {
		if (isDataAdded) {
			// Example: page 3 returns brands, so Brands.getUserBrands receives the list and 4.
			page++;
			Brands.getUserBrands(brandsData, page);
		} else {
			Brands.removeFooterProgress(page);
		}
	}
}
