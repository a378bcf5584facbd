/*
 * Loads one page of a user's "advisors" list. The constructor fixes the page number and user id.
 * doInBackground builds the URL with both values and the token, then parses each entry into
 * masterDataProps. onPostExecute appends the page to the shared MasterDataList.masters and reports
 * to MyMaster. When the page held entries, MyMaster receives the next page number. When it was
 * empty, MyMaster receives the same page number and its progress indicator is hidden.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.myMasters.MasterDataList;
import com.syvono.okay.myMasters.MyMaster;
import com.syvono.okay.myMasters.masterDataProps;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_MyMaster extends AsyncTask<String, String, String> {

	private String responce = "", userToken = "";
	private ProgressDialog pDialog;
    int userID=0;
    /**
     * This becomes true on the first array element, before that element is parsed, so it records
     * whether the page had any entries at all.
     */
    private boolean isDataAdded=false;
    private int pagenum;
    // Filled in the background; onPostExecute appends it to the shown list on the UI thread.
    private List<masterDataProps> loaded = new ArrayList<masterDataProps>();
    
	public Service_MyMaster(Activity act,int pageNumber, int userID) {
		super.onPreExecute();
   
		 userToken = act.getApplicationContext().getSharedPreferences("loginPref",Context.MODE_PRIVATE).getString("userTok", "token distroy");
		
		 this.pagenum=pageNumber;
		this.userID=userID;
	}
	@Override
	public String doInBackground(String... args) {

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// For example, pagenum 3 yields a query of "?page=3&token=…", with the user id put in
			// place of every "me" in the path.
			HttpGet httpGet = new HttpGet(webserviceURLs.myMaster.replace("me", userID+"")+ "?page=" + pagenum+"&"
					+ "token=" + userToken);
			System.out.println("Get My Master  " + httpGet.getURI().getPath());
			responce = EntityUtils.toString(httpClient.execute(httpGet).getEntity());
			
			JSONObject jsonData = new JSONObject(responce);
			System.out.println("My Master data " + responce);
			// If the array is missing or the request fails, loaded stays empty and isDataAdded
			// stays false, so the result is treated as a last page.
			JSONArray jsonArray=jsonData.getJSONArray("advisors");
		
			
			for (int i = 0; i < jsonArray.length(); i++) {
				isDataAdded=true;
				masterDataProps objprp = new masterDataProps();

				JSONObject jObject = jsonArray.getJSONObject(i);
				objprp.Master_ID=jObject.getInt("id");
				objprp.Master_Name=jObject.getString("pseudo");
				objprp.Master_Image=webserviceURLs.serverURL+jObject.getString("avatar");
				objprp.Master_UserID=jObject.getInt("user_id");
				loaded.add(objprp);
			}
			
		} catch (Exception e) {

			System.out.println("Get User My Master " + e.getMessage());

		}
		return null;
	}

	protected void onPostExecute(String result) {
		// The page is appended without clearing. Nothing in this class resets the list for page 1,
		// so it grows with every page loaded.
		MasterDataList.masters.addAll(loaded);

		// no new entries means the last page was reached
		if(isDataAdded)
		{
			// For example, if page 2 returned advisors, MyMaster is handed 3 as the next page. An
			// empty page 2 is passed on as 2.
			pagenum=pagenum+1;
			MyMaster.getDataFromService(MasterDataList.masters,pagenum );
		
		}else
		{
			MyMaster.getDataFromService(MasterDataList.masters, pagenum);
			MyMaster.hideProgress();
			
		}
		
	}

}
