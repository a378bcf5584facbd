/*
 * Deletes one of the user's questions with an authenticated HTTP DELETE while a blocking spinner
 * is shown. doInBackground sets res to a fixed success text when the reply has a message key.
 * onPostExecute dismisses the spinner, then either tells MyQuestions to drop the row and refresh
 * or shows the failure text in an alert.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.myquestion.MyQuestions;
import com.syvono.okay.properties.AlertDialogclass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// Deletes one of the user's questions
public class Service_DeleteQuestion extends AsyncTask<String, String, String>
{
	
	private String userToken = "";
	private Activity activity;
	private ProgressDialog pDialog;
	
	
	int position;
	private String res;
	boolean isQuestionCreated = false;

	
	
	
	
	
	
	/**
	 * position is the list index handed to MyQuestions.notifyDeleteChange after a successful
	 * delete.
	 */
	public Service_DeleteQuestion(Activity context,int position)
	{

		super.onPreExecute();
		
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = pref.getString("userTok", "token distroy");
		
		activity=context;
		this.position=position;		
		
		 // The spinner appears at construction and cannot be cancelled, so it covers the whole
		 // request until onPostExecute.
		 pDialog = new ProgressDialog(activity, R.style.full_screen_dialog);
			
		 pDialog.setCancelable(false);
		 pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 pDialog.show();
			
			
		
	}

	@Override
	public String doInBackground(String... params)
	{

		String responce_str = null;
		// Every 1 in the URL template is replaced by the question id in params[0], and the token
		// is added as a query parameter.
		String urlServer=webserviceURLs.deleteQuestion.replace("1", params[0])+"?token=" + userToken ;
		System.out.println("Delete Url"+urlServer);
		try
		{

			// ---------------- Create the HttpClient and Delete request ---------
			HttpClient httpClient = new DefaultHttpClient();
			
			
			HttpDelete postReq = new HttpDelete(urlServer);
			
			
			HttpResponse response = httpClient.execute(postReq);
			HttpEntity resEntity = response.getEntity();
			responce_str = EntityUtils.toString(resEntity);
			if (resEntity != null)
			{

				System.out.println("Responce delete Question" + responce_str);
				JSONObject jo=new JSONObject(responce_str);
				try{
					// Only the presence of the message key matters; its text is discarded.
					jo.getString("message");
					res="Question deleted.";
				}	
				catch(JSONException e)
				{
					res="Sorry,Something went wrong. Unable to delte question";
				}
			}
		}
		catch (Exception ex)
		{
			res="Sorry,Something went wrong. Unable to delte question";
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		return urlServer;
	}

	@Override
	protected void onPostExecute(String file_url)
	{
		pDialog.dismiss();
		// The comparison must use the same literal set in doInBackground, or a successful delete
		// would be shown as a failure.
		if(res.equalsIgnoreCase("Question deleted."))
		{
	
			
			
			AlertDialogclass.showAlert(activity, "Deleted", "Question  deleted", "DONE");
			
			// The row is removed by list position, not by question id, so position must still
			// match the list when the task finishes.
			MyQuestions.notifyDeleteChange(position);
			MyQuestions.updateListView();
			
		}
	else
	{
		AlertDialogclass.showAlert(activity, "Sorry", res, "DONE");
	}
}
}
