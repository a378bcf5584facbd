/*
 * Fetches the tags of one thematic and offers them as chip suggestions in a tag field that splits
 * its entries at spaces. doInBackground replaces the contents of the shared tagStaticList.tagsData
 * with the parsed tags. onPostExecute builds one ChipsItem per tag, sets a ChipsAdapter and a
 * SpaceTokenizer on the field, and dismisses the spinner shown by the constructor. SpaceTokenizer
 * tells MultiAutoCompleteTextView where the word at the cursor starts and ends, and it adds a
 * space after a chosen suggestion.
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
import com.syvono.okay.R;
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

/**
 * Loads the tags for the thematic id in args[0] into the shared tagStaticList, then sets chip
 * items from that list as the suggestions of the tag field.
 */
public class Service_GetTags extends AsyncTask<String, String, String>{
	private String responce="";
	private ProgressDialog pDialog;
	private Activity activity;
	private MultiAutoCompleteTextView textviewTags;
	private String userToken="";
	/**
	 * The constructor shows the spinner, so the task must be created on the UI thread. The field
	 * passed in receives the adapter and tokenizer once the request completes.
	 */
	public Service_GetTags(Activity activity,MultiAutoCompleteTextView textviewTags){
		super.onPreExecute();
		this.activity=activity;
		this.textviewTags=textviewTags;
		SharedPreferences loginPrefs=activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);	
		userToken=loginPrefs.getString("userTok", "token distroy");
		pDialog=new ProgressDialog(activity,R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... args) {
		try{
			DefaultHttpClient httpClient=new DefaultHttpClient();
			// Every ":id" in the template becomes args[0], and the token is added after that
			// substitution.
			HttpGet httpGet=new HttpGet(webserviceURLs.getThematicstags.replace(":id", args[0])+"?token="+userToken);
			HttpResponse httpResponse=httpClient.execute(httpGet);
			HttpEntity httpEntity=httpResponse.getEntity();
			responce=EntityUtils.toString(httpEntity);
			System.out.println("URL "+webserviceURLs.getThematicstags.replace(":id", args[0]));
			JSONObject mainObject=new JSONObject(responce);
			JSONArray jsonArray=mainObject.getJSONArray("tags");
			System.out.println("Data  of tags "+responce);
			// The shared list is cleared only after the reply parses and holds a "tags" array. A
			// failed request therefore leaves the earlier tags in place, and onPostExecute offers
			// those again. A failure partway through the loop keeps the tags added so far.
			tagStaticList.tagsData.clear();
			for(int i=0;i<jsonArray.length();i++){
				// Each array element wraps its fields in a nested "tag" object.
				JSONObject tagObject=jsonArray.getJSONObject(i).getJSONObject("tag");
				tagProps objProp=new tagProps();
				objProp.id=tagObject.getInt("id");
				objProp.name=tagObject.getString("name");
				tagStaticList.tagsData.add(objProp);
			}
		}
		catch(Exception e){
			System.out.println("Get select question categoriesr = > "+e.getMessage());
		}
		return null;
	}
	@Override
	protected void onPostExecute(String file_url) {
		String[] words=new String[tagStaticList.tagsData.size()];
		for(int x=0;x<tagStaticList.tagsData.size();x++){
			// The text of each suggestion is the tag object's toString().
			words[x]=tagStaticList.tagsData.get(x).toString();
		}
		
		ArrayList<ChipsItem> stringList = new ArrayList<ChipsItem>();
		for (int i = 0; i < words.length; i++) {
			stringList.add(new ChipsItem(words[i]));
		}
		ChipsAdapter chadapter=new ChipsAdapter(activity.getApplicationContext(),stringList);
		textviewTags.setAdapter(chadapter);
		textviewTags.setTokenizer(new SpaceTokenizer());
		
	    pDialog.dismiss();
	}
	
	public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
           
            int i = cursor;
            // The first loop walks left to the character just after the nearest space, and the
            // second skips forward over any spaces up to the cursor. For "red blue" with the
            // cursor at 8, the first loop stops at 4, which is returned.
            while (i > 0 && text.charAt(i - 1) != ' ') {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }

            return i;
        }

       

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {

            int i = cursor;
            int len = text.length();

            // Returns the index of the first space at or after the cursor, or the text length if
            // there is none. For "red blue" with the cursor at 1, the result is 3.
            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

       

        @Override
        public CharSequence terminateToken(CharSequence text) {
           
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            // A token that already ends with a space is returned as it is.
            if (i < text.length()) {
                return text;
            } else {
                // A chosen suggestion gets one trailing space, so "red" becomes "red ". For
                // Spanned text, the spans are copied onto the new SpannableString so that chip
                // styling on the token is kept.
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
