/*
 * Fetches the comments of one image, whose id is the task's first argument, and hands them to
 * OkayComments.showComments on the UI thread together with the isUpdate flag given to the
 * constructor. doInBackground sends a GET with the stored login token and builds one okayComments
 * object per reply element, each with one okayCommentsUser for its author. It keeps the list in
 * the okayComments field, which onPostExecute then reads. The task's result string is always null,
 * so that field is how the data passes between the two phases.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.properties.okayComments;
import com.syvono.okay.properties.okayCommentsUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Service_ImageComments extends
AsyncTask<String, String, String> {


	private ProgressDialog pDialog;
	private String responce = "";
	private String userToken = "";
	List<okayComments> okayComments;
	boolean isUpdate;
	
	public Service_ImageComments(Activity activity, Boolean isUpdate) {
		// before making http calls
		super.onPreExecute();
		this.isUpdate=isUpdate;
		
		userToken = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE).getString("userTok", "token distroy");
	}

	@Override
	public String doInBackground(String... args) {
	try {

	// Every character "2" in the imageComments template is replaced by args[0]. With a single "2"
	// in the template and args[0] "15", that position reads "15".
	String postURL = webserviceURLs.imageComments.replace("2",args[0]);
	postURL = postURL +"?"+"token="+userToken;
	// the token is masked before the URL is logged
	String logURL = postURL.replace("token=" + userToken, "token=***");
	System.out.println("Hitting image comments url " + logURL);
	DefaultHttpClient httpClient = new DefaultHttpClient();
	HttpGet request = new HttpGet(postURL);				

	HttpResponse response = httpClient.execute(request);
	responce = EntityUtils.toString(response.getEntity());

	System.out.println("URL " + logURL);  
	System.out.println("Responce from webservice " + responce);

	JSONObject jsonGetRoot = new JSONObject(responce);
	JSONArray jsonArray = jsonGetRoot.getJSONArray("comments");

	// The list is created only after the reply parsed. If the request or parsing fails, at any
	// point, null is passed on.
	okayComments = new ArrayList<okayComments>();


	for (int i = 0; i < jsonArray.length(); i++) {

	JSONObject dataObject=jsonArray.getJSONObject(i);

	okayComments objProp = new okayComments();

	objProp.cmt_Code=dataObject.getInt("id");
	objProp.cmt_Message=dataObject.getString("content");
	objProp.cmt_Date=dataObject.getString("created_at");
	
	JSONObject dataObjectUser=dataObject.getJSONObject("user");
	okayCommentsUser objPropUsr = new okayCommentsUser();
	
	objPropUsr.okayCommentsData_FromID=dataObjectUser.getInt("id");
	objPropUsr.okayCommentsData_FromName=dataObjectUser.getString("pseudo");
	
	// avatar_url is appended directly to serverURL with no separator added, so the reply's path
	// must carry any leading slash it needs.
	objPropUsr.okayCommentsData_FromImage=webserviceURLs.serverURL+dataObjectUser.getString("avatar_url");
	
	// The author is appended to the comment's userData list, and this loop adds exactly one such
	// entry per comment.
	objProp.userData.add(objPropUsr);
	okayComments.add(objProp);

	}
	System.out.println("Data  of tags " + responce); 

	} catch (Exception e) {
	okayComments = null;
	System.out.println("Get select question service error = > " + e.getMessage());
	}
	return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		// Runs on the UI thread. okayComments is null when the load failed, as described above.
		OkayComments.showComments(okayComments, isUpdate);
	}
}
