/*
 * Sends invitation emails to a comma-separated list of addresses and reports the outcome in an
 * alert. The constructor reads the login token and splits the address string. doInBackground posts
 * each address as a repeated emails[] form field, reads the JSON reply and reduces its message to
 * "sent" or empty. onPostExecute shows a success alert listing the addresses one per line, or a
 * failure alert.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.AlertDialogclass;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.james.mime4j.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_SendInvitationbyEmail extends AsyncTask<String, String, String>
{

	private ProgressDialog pDialog;

	boolean isQuestionCreated = false;
	private String userToken = "";
	String emailString = "";
	List<String> emailArray;

	String retResponce = "";

	String emails;

	public Service_SendInvitationbyEmail(Activity activity, String emails)
	{
		super.onPreExecute();
		this.emails = emails;
		SharedPreferences share = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = share.getString("userTok", "token distroy");

		emailArray = new ArrayList<String>(Arrays.asList(emails.split(",")));

		this.activity = activity;
	}

	private Activity activity;

	@Override
	public String doInBackground(String... uri)
	{
		String url = webserviceURLs.sendInvitationByEmail + "?token=" + userToken;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try
		{

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			for (int i = 0; i < emailArray.size(); i++)
			{
				// Each address becomes its own emails[] pair, in input order.
				nameValuePairs.add(new BasicNameValuePair("emails[]", emailArray.get(i)));
			}

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();

			BufferedInputStream bis = new BufferedInputStream(is);
			// 20 is only the starting capacity; the buffer grows as bytes are appended one at a
			// time.
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			while ((current = bis.read()) != -1)
			{
				baf.append((byte) current);
			}

			System.out.println("Responce from send mail" + baf);

			JSONObject jData;

			jData = new JSONObject(baf.toString());
			retResponce = jData.getString("message");
			// Any message containing "sent" counts as success. Any other message, or a reply
			// without a message key (through the JSONException branch), leaves retResponce empty.
			if (retResponce.contains("sent"))
			{
				retResponce = "sent";
			}
			else
			{
				retResponce = "";
			}

		}
		catch (ClientProtocolException e)
		{
			retResponce = "";
		}
		catch (IOException e)
		{
			retResponce = "";
		}
		catch (JSONException e)
		{
			retResponce = "";
			e.printStackTrace();
		}

		return url;
	}

	@Override
	protected void onPostExecute(String file_url)
	{
		if (retResponce != null && retResponce.equalsIgnoreCase("sent"))
		{
			String st = "";
			for (int i = 0; i < emailArray.size(); i++)
			{
				st += emailArray.get(i) + "\n";
			}
			// Cuts the trailing newline. The list never has zero entries, so st always ends in
			// "\n" here; for ["a", "b"], "a\nb\n" becomes "a\nb".
			st = st.substring(0, st.length() - 1);
			AlertDialogclass.showAlert(activity, "", activity.getString(R.string.emailsent) + " " + st, activity.getString(R.string.Okay));

		}
		else
		{
			AlertDialogclass.showAlert(activity, "", activity.getString(R.string.emailsentfail), activity.getString(R.string.Okay));
		}
	}
}
