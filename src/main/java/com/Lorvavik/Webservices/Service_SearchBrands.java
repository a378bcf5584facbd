/*
 * Searches brands by text on a background thread and passes the matches to the brands screen. The
 * constructor reads the login token and shows a non-cancelable "Searching..." dialog at once.
 * doInBackground sends the query and data type, then parses a JSON array of id and name pairs into
 * brandsData. onPostExecute closes the dialog and hands brandsData to the static
 * Brands.bindSearchData.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.Brands.Brands;
import com.syvono.okay.Brands.BrandsProp;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.fontsandtime.spanString;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_SearchBrands extends AsyncTask<String, String, String> {

	private Activity activity;
	private ProgressDialog pDialog;
	private String responce;
	String responceMessage = "";
	/**
	 * Taken from "loginPref"; a fixed fallback string is sent when no token was saved.
	 */
	public String userToken = "";

	public Service_SearchBrands(Activity activity) {
		super.onPreExecute();
		userToken = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("userTok", "token distroy");
		this.activity = activity;

		pDialog = new ProgressDialog(activity);
		pDialog.setMessage(spanString.changeStringNORMAL_BLACKCOLOR(
				"Searching...", activity));
		pDialog.setIndeterminate(false);

		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Filled on the background thread and read only in onPostExecute, after doInBackground has
	 * returned.
	 */
	List<BrandsProp> brandsData = new ArrayList<BrandsProp>();

	@Override
	public String doInBackground(String... data) {
		String webURL = webserviceURLs.search + "?token=" + userToken;
		// The token is kept out of the log
		System.out.println("Change avatar url " + webserviceURLs.search);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// data[0] is URL-encoded as UTF-8 (for example "red shoes" becomes "red+shoes"), while
			// data[1] is sent as data_type without encoding.
			HttpGet httpGet = new HttpGet(webserviceURLs.search + "?token="
					+ userToken + "&query="
					+ URLEncoder.encode(String.valueOf(data[0]), "UTF-8")
					+ "&data_type=" + data[1]);

			responce = EntityUtils.toString(httpClient.execute(httpGet)
					.getEntity());

			System.out.println("URL search " + httpGet.getURI().getPath());
			// The reply must be a top-level JSON array; an object here throws and leaves
			// brandsData empty.
			JSONArray arrayData = new JSONArray(responce);
			for (int i = 0; i < arrayData.length(); i++) {
				BrandsProp prp = new BrandsProp();
				JSONObject data2 = arrayData.getJSONObject(i);
				prp.id = data2.getInt("id");
				prp.name = data2.getString("name");

				brandsData.add(prp);

			}
			System.out.println("Data  of search " + responce);

		} catch (final Exception ex) {
			// After an error, brandsData keeps the entries parsed before it, and that partial list
			// is still bound.
			Log.e("Debug", "search webservice error: " + ex.getMessage(), ex);
		}

		return webURL;
	}

	@Override
	protected void onPostExecute(String file_url) {
		// The dialog closes before binding, so it is gone even if bindSearchData throws.
		pDialog.dismiss();
		Brands.bindSearchData(brandsData);

	}

}
