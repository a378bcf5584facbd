/*
 * Fetches the tag list for one item from the server and turns it into space-separated chip
 * suggestions for a multi-autocomplete text field. The constructor reads the stored login token
 * and shows a blocking progress dialog at once. doInBackground downloads and parses the JSON into
 * the shared static tagStaticList.tagsData. onPostExecute, on the UI thread, builds a ChipsAdapter
 * from that list, installs it with the inner SpaceTokenizer and dismisses the dialog. Because the
 * list is static, each run replaces what the last one stored.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import com.garsarex.chipsedittextlibrary.ChipsAdapter;
import com.garsarex.chipsedittextlibrary.ChipsItem;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.properties.tagProps;
import com.syvono.okay.properties.tagStaticList;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CopyOfService_GetTags extends AsyncTask<String, String, String> {

	private String responce = "", userToken = "";
	private ProgressDialog pDialog;
	private Activity activity;
	private MultiAutoCompleteTextView textviewTags;

	public CopyOfService_GetTags(Activity act,
			MultiAutoCompleteTextView textViewT) {

		super.onPreExecute();
		this.activity = act;
		this.textviewTags = textViewT;
		SharedPreferences pref = this.activity.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		// When no token has been saved, the fallback text "token distroy" is what gets appended to
		// the request URL.
		userToken = pref.getString("userTok", "token distroy");
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage("Loading tags please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		// The dialog appears when the task is constructed, not when it is executed, and is
		// dismissed only in onPostExecute.
		pDialog.show();
	}

	@Override
	public String doInBackground(String... Id) {

		try {

			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			// The first argument replaces the ":id" placeholder and the token goes in the query
			// string; calling execute with no argument throws inside the try and is only logged.
			HttpGet httppost = new HttpGet(
					webserviceURLs.getThematicstags.replace(":id", Id[0])
							+ "?token=" + userToken);
			HttpResponse responses = defaultHttpClient.execute(httppost);
			HttpEntity resEntity = responses.getEntity();
			responce = EntityUtils.toString(resEntity);
			System.out.println("URL " + httppost.getURI());

			JSONObject jsonRootObject = new JSONObject(responce);
			JSONArray jsonArray = jsonRootObject.getJSONArray("tags");
			System.out.println("Data  of tags " + responce);
			// Clearing waits until the body has parsed and contains "tags", so a failed request
			// keeps the earlier list, while a failure inside the loop leaves a partial one.
			tagStaticList.tagsData.clear();

			for (int i = 0; i < jsonArray.length(); i++) {

				// Each array element wraps its data, so {"tag":{"id":3,"name":"news"}} yields a
				// tagProps with id 3 and name "news".
				JSONObject tagObject = jsonArray.getJSONObject(i)
						.getJSONObject("tag");
				tagProps objProp = new tagProps();
				objProp.id = tagObject.getInt("id");
				objProp.name = tagObject.getString("name");
				tagStaticList.tagsData.add(objProp);
			}

		} catch (Exception e) {

			System.out.println("Get select question categoriesr = > "
					+ e.getMessage());
		}
		return null;
	}

	protected void onPostExecute(String message) {

		// Chip labels come from each tagProps' toString; an empty list gives an empty adapter.
		String[] words = new String[tagStaticList.tagsData.size()];
		
		for (int x = 0; x < tagStaticList.tagsData.size(); x++) {

			words[x] = tagStaticList.tagsData.get(x).toString();
		}
		
		ArrayList<ChipsItem> stringList = new ArrayList<ChipsItem>();
		for (int i = 0; i < words.length; i++) {
			
			stringList.add(new ChipsItem(words[i]));
		}

		ChipsAdapter adapter = new ChipsAdapter(
				activity.getApplicationContext(), stringList);
		textviewTags.setAdapter(adapter);
		textviewTags.setTokenizer(new SpaceTokenizer());
		pDialog.dismiss();
	}

	public class SpaceTokenizer implements
			MultiAutoCompleteTextView.Tokenizer {

		public int findTokenStart(CharSequence text, int cursor) {

			int i = cursor;

			// Walks back to just after the previous space, then skips spaces up to the cursor; in
			// "ab cd" with cursor 5 the result is 3.
			while (i > 0 && text.charAt(i - 1) != ' ') {

				i--;
			}
			while (i < cursor && text.charAt(i) == ' ') {

				i++;
			}

			return i;
		}

		public int findTokenEnd(CharSequence text, int cursor) {

			int i = cursor;
			int len = text.length();

			// Returns the first space at or after the cursor, or the text length; in "ab cd" with
			// cursor 0 the result is 2.
			while (i < len) {

				if (text.charAt(i) == ' ') {

					return i;
				} else {

					i++;
				}
			}

			return len;
		}

		public CharSequence terminateToken(CharSequence text) {

			int i = text.length();

			while (i > 0 && text.charAt(i - 1) == ' ') {

				i--;
			}

			// A token that already ends with a space is returned as it is.
			if (i < text.length()) {

				return text;
			} else {

				// A Spanned input is rebuilt one character longer so its styling spans carry over
				// onto the terminated text.
				if (text instanceof Spanned) {

					SpannableString sp = new SpannableString(text + " ");
					TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
							Object.class, sp, 0);
					return sp;
				} else {

					return text + " ";
				}
			}
		}
	}
}
