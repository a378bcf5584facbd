/*
 * Loads one page of the logged-in user's questions together with their images. The page number
 * arrives as the first execute argument, and the user code and token come from stored preferences.
 * doInBackground parses the "userquestions" array into MyQuestionProps, each carrying a list of
 * MyQuestionImages. onPostExecute merges the page into the shared MyQustionList.QustionList and
 * tells MyQuestions either to bind the list with the next page number or to remove its footer.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.myquestion.MyQuestions;
import com.syvono.okay.properties.MyQuestionImages;
import com.syvono.okay.properties.MyQuestionProps;
import com.syvono.okay.properties.MyQustionList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_MyQuestion extends AsyncTask<String, String, String> {

	private Activity activity;
	private int pagenumber;
	private String responce = "", userToken = "";
	private ProgressDialog pDialog;
	private boolean isDataAdded = false;
	private int usercode;
	// Set once the reply parsed; onPostExecute moves it into QustionList on the UI thread.
	private List<MyQuestionProps> loaded;

	public Service_MyQuestion(Activity activity) {
		super.onPreExecute();
		this.activity = activity;

		SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("loginPref",Context.MODE_PRIVATE);
		userToken = pref.getString("userTok", "token distroy");
		 // If no user code was stored, it defaults to 0 and that value goes into the URL.
		 usercode = pref.getInt("usercode", 0);
	}

	@Override
	public String doInBackground(String... args) {

		try {
			// args[0] must be a decimal page number. A non-numeric value throws here, before any
			// request, leaving pagenumber at 0 and loaded null.
			pagenumber = Integer.parseInt(args[0]);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Every '2' character in the URL template is replaced by the user code, not just one
			// path segment. The raw args[0] text is sent as the page parameter.
			HttpGet httpGet = new HttpGet(webserviceURLs.userQuestion.replace("2",usercode+"") + "?page=" + args[0]+ "&token=" + userToken);
			System.out.println("URL userQuestion" + httpGet.getURI().getPath());
			responce = EntityUtils.toString(httpClient.execute(httpGet).getEntity());

			JSONObject jsonData = new JSONObject(responce);
			JSONArray jsonArray = jsonData.getJSONArray("userquestions");
			System.out.println("Data  of my Questions " + responce);

			// Page 1 starts a fresh list, any other page appends. It is cleared (in onPostExecute)
			// only after the JSON parsed, so a failed first-page request keeps the old questions.
			loaded = new ArrayList<MyQuestionProps>();
			for (int index = 0; index < jsonArray.length(); index++) {

				// This is set before the element is parsed, so a page whose first question fails
				// to parse still counts as having data.
				isDataAdded = true;
				MyQuestionProps objProps = new MyQuestionProps();
				JSONObject jObject = jsonArray.getJSONObject(index);
				objProps.qst_Code = jObject.getInt("id");
				objProps.qst_Content = jObject.getString("content");
				objProps.qst_CreateDate =jObject.getString("created_at");
				objProps.qst_VoteCount = jObject.getInt("votes_count");
				objProps.qst_CommentCount = jObject.getInt("comments_count");
				objProps.qst_networkof = jObject.getString("network_of");

				// Each question carries a nested "looks" array of images. If that array is
				// missing, this throws and ends the outer loop, so only the questions before it
				// are kept.
				JSONArray looksArray = jObject.getJSONArray("looks");
				for (int i = 0; i < looksArray.length(); i++) {
					MyQuestionImages objPropImages = new MyQuestionImages();
					JSONObject jimageOBJ = looksArray.getJSONObject(i);
					
					objPropImages.qstImg_Code = jimageOBJ.getInt("id");
					// The photo path is prefixed with the server URL to form the image address.
					objPropImages.qstImg_Url = webserviceURLs.serverURL+ jimageOBJ.getString("photo_url");
					objPropImages.qstImg_CommentCount = jimageOBJ.getInt("comments_count");
					objPropImages.qstImg_VoteCount = jimageOBJ.getInt("votes_count");
					// The vote percentage is kept as the server's string, not parsed to a number.
					objPropImages.qstImg_Percentage = jimageOBJ.getString("votes_percent");

				
					objProps.qstImages.add(objPropImages);
				}
				loaded.add(objProps);

			}

		} catch (Exception e) {

			System.out.println("Get select my question  = > " + e.getMessage());

		}
		return null;
	}

	protected void onPostExecute(String result) {
		try {
			if (loaded != null) {
				if (pagenumber == 1) {
					MyQustionList.QustionList.clear();
				}
				MyQustionList.QustionList.addAll(loaded);
			}
			// There are three outcomes. A non-empty list with new entries is bound with the next
			// page. A non-empty list with no new entries has its footer removed. An empty list is
			// bound with the unchanged page number.
			if (MyQustionList.QustionList.size() != 0&& MyQustionList.QustionList != null) {
				if (isDataAdded) {
					// For example, if page 1 returned questions, the list is bound and MyQuestions
					// receives 2 as the next page.
					pagenumber=pagenumber+1;
					MyQuestions.bindListviewQuestion(MyQustionList.QustionList,pagenumber);
				} else {
					MyQuestions.removeFooter(MyQustionList.QustionList,pagenumber);

				}
			} else {
				MyQuestions.bindListviewQuestion(MyQustionList.QustionList, pagenumber);

			}

		} catch (Exception e) {
			// Any exception from the UI callbacks is caught and printed, so the list may stay
			// unbound without the task failing.
			System.out.println("Get my question error " + e.getMessage());

		}
	}
}
