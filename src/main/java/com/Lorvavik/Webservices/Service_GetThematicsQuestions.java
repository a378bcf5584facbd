/*
 * Loads the questions of one thematic, whose id is the task's first argument, into the shared
 * static list thematicQuestionsStaticList.thematicQuestionsData. The constructor shows a
 * non-cancelable spinner dialog at once, doInBackground fetches and parses the reply, and
 * onPostExecute dismisses the dialog. Every exception in doInBackground is caught and printed, so
 * onPostExecute still runs and the dialog is dismissed after a failed load too.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.thematicQuestionsStaticList;
import com.syvono.okay.properties.thematicsQuestionsProps;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_GetThematicsQuestions extends
		AsyncTask<String, String, String> {

	private ProgressDialog pDialog;
	private String responce = "";
	private String userToken = "";

	public Service_GetThematicsQuestions(Activity activity) {
		// before making http calls
		super.onPreExecute();
		userToken = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE).getString("userTok", "token distroy");
		// The dialog is shown here in the constructor, so the task should be created on the UI
		// thread and executed soon after, because only onPostExecute dismisses it.
		pDialog = new ProgressDialog(activity,R.style.full_screen_dialog);
		
		
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		pDialog.show();
	}

	@Override
	public String doInBackground(String... args) {
		try {
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Every ":id" in the category template is replaced by args[0]. For example, with
			// args[0] "7", a template ending in "/:id" ends in "/7" before the token query is
			// appended.
			HttpGet request = new HttpGet(webserviceURLs.getQuestionsAccordingtoCategory.replace(":id", args[0])+"?"+"token="+userToken);
			// the token is masked before the URL is logged
			System.out.println("URL " + request.getURI().toString().replace("token=" + userToken, "token=***"));
			HttpResponse response = httpClient.execute(request);
			responce = EntityUtils.toString(response.getEntity());

			JSONObject jsonGetRoot = new JSONObject(responce);
			JSONArray jsonArray = jsonGetRoot.getJSONArray("questions");
			// Cleared only once the "questions" array has parsed. Each element must wrap "id" and
			// "content" inside a "question" object, or the loop stops at that element.
			thematicQuestionsStaticList.thematicQuestionsData.clear();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject questionObject = jsonArray.getJSONObject(i)
						.getJSONObject("question");

				thematicsQuestionsProps objProp = new thematicsQuestionsProps();
				objProp.id = questionObject.getInt("id");
				objProp.content = questionObject.getString("content");
				
				
				thematicQuestionsStaticList.thematicQuestionsData.add(objProp);
			}

		} catch (Exception e) {
			System.out.println("Get select question categoriesr = > " + e.getMessage());
		}
		return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog *
	 * **/
	@Override
	protected void onPostExecute(String file_url) {
		 pDialog.dismiss();
	}
}
