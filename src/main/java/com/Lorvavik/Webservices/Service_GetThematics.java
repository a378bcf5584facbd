/*
 * Fetches the list of thematics on a background thread and stores them in the shared static list
 * thematicStaticList.thematicData. doInBackground builds a GET request from the categories URL
 * plus the stored login token, cleans the reply text and parses it, and any failure is only
 * printed. onPostExecute is empty, so the task gives its caller no completion signal.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.thematicStaticList;
import com.syvono.okay.properties.thematicsProps;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_GetThematics extends
		AsyncTask<String, String, String> {

	
	private ProgressDialog pDialog;
	private String responce = "";
	private String userToken = "";

	public Service_GetThematics(Activity activity) {
		// before making http calls
		super.onPreExecute();
		
		// The token comes from the "loginPref" preferences under "userTok"; when none is stored,
		// the literal fallback string is sent as the token.
		userToken = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE).getString("userTok", "token distroy");
	}

	@Override
	public String doInBackground(String... args) {
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(webserviceURLs.Question_Categories+"?"+"token="+userToken);
			// the token is masked before the URL is logged
			String logURL = request.getURI().toString().replace("token=" + userToken, "token=***");
			System.out.println("URL " + logURL);
			HttpResponse response = httpClient.execute(request);
			responce = EntityUtils.toString(response.getEntity());
			
			System.out.println("Responce from question categories " + responce + " URL " + logURL);
			responce = convertUTF8EncodedStringToNormalString(responce);
			// Removes each pair of adjacent spaces instead of collapsing them: "a   b" (three
			// spaces) becomes "a b", while "a    b" (four spaces) becomes "ab".
			responce = responce.replace("  ", "");
			
			System.out.println("Responce from question categories " + responce + " URL " + logURL);

			JSONObject jsonGetRoot = new JSONObject(responce);
			JSONArray jsonArray = jsonGetRoot.getJSONArray("thematics");
			// The list is cleared only after the root object and its "thematics" array have
			// parsed, so a bad reply keeps the old contents. An element that fails later leaves
			// just the items added before it.
			thematicStaticList.thematicData.clear();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject thematicObject = jsonArray.getJSONObject(i)
						.getJSONObject("thematic");

				thematicsProps objProp = new thematicsProps();
				objProp.id = thematicObject.getInt("id");
				objProp.name = thematicObject.getString("name").replace("  ", "");
				thematicStaticList.thematicData.add(objProp);
			}

		} catch (Exception e) {
			System.out.println("Get select question categoriesr = > " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {

	}
	
	
	/**
	 * Encodes the string to UTF-8 bytes and decodes those bytes with the same charset, returning
	 * the rebuilt string.
	 */
	public static String convertUTF8EncodedStringToNormalString(String str) {
	    String value = str;
	    byte[] bytes = null;
	    try {
	        bytes = value.getBytes("UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	    try {
	        value = new String(bytes,"UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	    return value;
	}
	
}
