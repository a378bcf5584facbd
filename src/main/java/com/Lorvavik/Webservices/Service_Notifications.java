/*
 * Loads one page of the user's notifications. Each entry is parsed into a NotificationsProp
 * holding sender details and either question-look fields or accept/decline links. The constructor
 * fixes the page and, for page 1, empties the shared NotificationsStaticData.notidata.
 * onPostExecute replaces or extends that list and then either passes it to Notifications with the
 * next page number or removes the footer when the page was empty.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.notifications.Notifications;
import com.syvono.okay.notifications.NotificationsStaticData;
import com.syvono.okay.properties.NotificationsProp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_Notifications extends AsyncTask<String, String, String> {

	private String responce = "";
	private Activity activity;
	private String userToken = "";
	private int page;
	private boolean isDataAdded = false;
	// Filled in the background; onPostExecute moves it into the shown list on the UI thread.
	private List<NotificationsProp> loaded;

	public Service_Notifications(Activity activity, int pagenumber) {
		super.onPreExecute();
		this.activity = activity;
		page = pagenumber;

		if (page == 1) {
			// On page 1 the shared list is emptied here, before any request. While the request
			// runs, and after a failed one, that list is therefore empty.
			NotificationsStaticData.notidata.clear();
		}
		userToken = activity.getApplicationContext().getSharedPreferences("loginPref",Context.MODE_PRIVATE).getString("userTok", "token distroy");

	}

	@Override
	public String doInBackground(String... args) {

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The token and the page number are sent as query parameters on the fixed
			// notifications URL.
			HttpGet httpGet = new HttpGet(webserviceURLs.notifications + "?token=" + userToken+"&page="+page);
			responce = EntityUtils.toString(httpClient.execute(httpGet).getEntity());
			System.out.println("URL " + httpGet.getURI().getPath());
			JSONObject jsonObject = new JSONObject(responce);
			JSONArray data = jsonObject.getJSONArray("notifications");
			System.out.println("Notification data " + responce);
			// Only a reply that parsed reaches the shown list: page 1 replaces it, later pages
			// append.
			loaded = new ArrayList<NotificationsProp>();
			for (int i = 0; i < data.length(); i++) {

				// This is set before the element is parsed, so one entry that fails to parse still
				// makes the page count as having data.
				isDataAdded = true;
				 JSONObject notificationOn ;
				NotificationsProp prop = new NotificationsProp();
				JSONObject notData = data.getJSONObject(i);
				
				prop.code=notData.getInt("id");
				notificationOn=notData.getJSONObject("notification_on");
				// question notifications carry a look, otherwise accept/decline links are expected
				try{
				prop.notiName=notificationOn.getString("name");
				prop.question_Url=notificationOn.getString("userquestion_url");
				prop.lookid=notificationOn.getInt("look_id");
				}catch (JSONException e) {
						// A question field missing partway through can leave name or URL already
						// set before the link lookup is tried. If the links are missing too, those
						// fields simply stay unset.
						try {
							
							prop.decline_url=notificationOn.getString("decline_url");
							prop.accept_url=notificationOn.getString("accept_url");
							
						} catch (Exception e2) {
							
						}
			}
				prop.date =notData.getString("created_at");
				// The "from" block is required. If it is missing, the loop ends, and only the
				// notifications parsed before it are kept.
				JSONObject userdata=notData.getJSONObject("from");
				prop.usercode =userdata.getInt("id");
				prop.username=userdata.getString("name");
				// The avatar is nested one level deeper, under "url". Its path is prefixed with
				// the server URL.
				String image= userdata.getJSONObject("avatar").getString("url");
				prop.userImage =webserviceURLs.serverURL+image;
				loaded.add(prop);
			}

			System.out.println("Data  of notification " + responce);

		} catch (Exception e) {
			System.out.println("Get Notifications = > " + e.getMessage());
		}
		return null;
	}

	protected void onPostExecute(String result) {
		if (loaded != null) {
			if (page == 1) {
				NotificationsStaticData.notidata.clear();
			}
			NotificationsStaticData.notidata.addAll(loaded);
		}
		if (isDataAdded) {
			// For example, if page 1 returned entries, Notifications is given 2 as the next page
			// to request.
			page=page+1;
			Notifications.getServiceData(NotificationsStaticData.notidata, page);
		} else {
			// An empty page, or a request that failed before the first entry, removes the footer
			// instead of asking for more.
			Notifications.removeFooter();
		}

	}
}
