/*
 * Uploads a new question to the server as one multipart POST carrying the question id, privacy,
 * coordinates, every tag and brand, and one JPEG per picture. The constructor reads the login
 * token and shows a blocking spinner right away. doInBackground builds and sends the request and
 * records success in isQuestionCreated. onPostExecute reads that flag to either reset the shared
 * wall cache, delete the picture files and return to the wall, or show an error. The decode and
 * scale helpers are not used by this upload path.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.syvono.okay.R;
import com.syvono.okay.crateQuestion.DecodeImages;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.mainscreen.qstimgprops;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.okayWallStaticList;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// Uploads a new question with its pictures, tags and brands
public class Service_CreateQuestion extends AsyncTask<String, String, String>
{
	private ProgressDialog pDialog;
	private JSONObject responce;
	private Activity activity;
	private static int serverResponseCode = 0;
	/**
	 * Written only in doInBackground when the server returns a positive question id; onPostExecute
	 * reads it afterwards to choose success or error.
	 */
	boolean isQuestionCreated = false;
	public String userToken = "";
	/**
	 * When set to true, onPostExecute does nothing at all, so the dialog is neither dismissed nor
	 * replaced by an alert.
	 */
	public  boolean isCanceled = false;
	public String privacy;
	public List<String>tags;
	public List<String>brands;
	 /**
	  * Each entry supplies both the bitmap to upload and the file path it is written to; those
	  * same paths are deleted after a successful create.
	  */
	 List<qstimgprops> ImageBitmaps;
	private String ansJSON = "";

	/**
	 * The spinner is shown at construction, before execute, and is not cancelable, so the screen
	 * stays blocked until onPostExecute dismisses it.
	 */
	public Service_CreateQuestion(Activity pActivity,List<qstimgprops> bmp, List<String> usertags, List <String>userbrands, String prv)
	{

		super.onPreExecute();
		privacy=prv;
		tags=usertags;
		brands=userbrands;
		
		SharedPreferences pref = pActivity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = pref.getString("userTok", "token distroy");
		activity = pActivity;
		ImageBitmaps = bmp;
		

		 pDialog = new ProgressDialog(pActivity, R.style.full_screen_dialog);
		
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		pDialog.show();
		System.out.println("Size of images " + ImageBitmaps.size());
	}


	@Override
	public String doInBackground(String... args)
	{
		System.out.println("Privacy  "+privacy);
		String responce_str = null;
		String urlServer = webserviceURLs.createQuestion +"?token="+userToken ;

		try
		{

			// ---------------- Create the HttpClient and Post Header ---------
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postReq = new HttpPost(urlServer);
			
			MultipartEntity reqEntity = new MultipartEntity();
			
					
			reqEntity.addPart("userquestion[question_id]", new StringBody(args[0]));
				reqEntity.addPart("userquestion[network]", new StringBody(privacy));
				reqEntity.addPart("userquestion[latitude]", new StringBody(args[1]));
				reqEntity.addPart("userquestion[longitude]", new StringBody(args[2]));
				
				// Repeating the same key with a trailing [] sends the tags as an array; UTF-8
				// keeps non-ASCII text intact. An empty list adds no part.
				for (int i=0;i<tags.size();i++)
				{
					reqEntity.addPart("userquestion[tags][]", new StringBody(tags.get(i), Charset.forName("UTF-8")));
				}
				
				for(int i=0;i<brands.size();i++)
				{
					reqEntity.addPart("userquestion[brands][]", new StringBody(brands.get(i), Charset.forName("UTF-8")));
				}
			
				for (int i = 0; i < ImageBitmaps.size(); i++)
			{
					Bitmap bmp;
					if (Integer.valueOf(Build.VERSION.SDK) > 18)
					{
						bmp=ImageBitmaps.get(i).bitmap;
					}
					else
					{
						bmp=ImageBitmaps.get(i).bitmap;
					}
					
					// The bitmap is written back over the file at its own path so the uploaded
					// JPEG matches the in-memory bitmap; quality 100 keeps compression loss to a
					// minimum.
					File file=new File(ImageBitmaps.get(i).path);
					
					// replacing old file with new file
					FileOutputStream fOut = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100,fOut);
					fOut.close();
					
					ContentBody cbFile = new FileBody(file, "image/jpeg");

					
				// The loop index goes into the key, so the second picture is sent as
				// userquestion[looks][1][photo].
				reqEntity.addPart("userquestion[looks][" + i + "][photo]", cbFile);

				
			}
			postReq.setEntity(reqEntity);
			// Calling web service
			
			HttpResponse response = httpClient.execute(postReq);
			HttpEntity resEntity = response.getEntity();
			responce_str = EntityUtils.toString(resEntity);

			if (resEntity != null)
			{

				System.out.println("Responce from crate question service " + responce_str);
				
				JSONObject jsonObject = new JSONObject(responce_str);

				JSONObject dataObject = jsonObject.getJSONObject("userquestion");

				// A reply without a userquestion object or an id throws here, is caught below, and
				// leaves isQuestionCreated false.
				int id = dataObject.getInt("id");

				if (id > 0)
				{
					isQuestionCreated = true;

				}
			}

		}
		catch (Exception ex)
		{
			
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		return urlServer;
	}

	@Override
	protected void onPostExecute(String file_url)
	{
		if(!isCanceled)
		{
		pDialog.dismiss();
		if (isQuestionCreated)
		{
			// Emptying the cached wall and resetting paging to page 1 and position 0 makes the
			// wall reload from the start, so the new question can appear.
			okayWallStaticList.wallData.clear();
			okayWallStaticList.pageNumber = 1;
			okayWallStaticList.lastPostion = 0;
			AlertDialogclass.showAlert(activity, "Sucess", "Question has been created", "Done");
			// delete the uploaded image files
			for (int i = 0; i < ImageBitmaps.size(); i++)
			{	
				File f = new File(ImageBitmaps.get(i).path);
				if(f.exists())
				{
				f.delete();
				}
			}
			MainActivity.GOBACKTOWALL();
			
		}
		else
		{
			
			
			AlertDialogclass.showAlert(activity, "", activity.getString(R.string.somethingwentwrongwhencreateQuestion), "OK");
		}
		}

	}

	

	/**
	 * Returns null for a null path or on any exception. Otherwise returns the decoded bitmap,
	 * turned by 90, 180 or 270 degrees when DecodeImages.getRotation reports that angle.
	 */
	public Bitmap decodeFile(String f)
	{
		return new DecodeImages(activity, activity).decodeFile(f);
	}

	private Bitmap rotateImage (Uri data)
	{
		return new DecodeImages(activity, activity).rotateImage(data);
	}
	
	/**
	 * Fits the bitmap to the pixel size of the choose_pic drawable. With bounds 400x300, a 200x100
	 * bitmap is narrower and becomes 400x200, an 800x600 bitmap becomes 400x300, and a 500x200
	 * bitmap is returned unchanged.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap)
    {
    	try
    	{
	    	if(bitmap!=null)
	    	{
		    	BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.choose_pic);
		    	int height = bd.getBitmap().getHeight();
		    	int width = bd.getBitmap().getWidth();
		    	System.out.println("Width "+width+" Height "+height);
		    	int bitmapHeight = bitmap.getHeight();
		    	int bitmapWidth = bitmap.getWidth();
		    	System.out.println("BITWidth "+bitmapWidth+"BITHeight "+bitmapHeight);

		    	//Check if the bitmap needs to be scaled to fit the width or height
		    	boolean scaleToFitHeight = true;
		    	if (bitmapWidth < width)
		    	{
		    		scaleToFitHeight = false;
		    		//Calculate a size to scale the bitmap so it fits the width of the
		    		//bounding box and keeps the original aspect ratio
		    		int scaledHeight = (bitmapHeight * width) / bitmapWidth;
		    		//Ensure the scaled height fits within height bounds
		    		if (scaledHeight > height){
		    			scaledHeight = height;
		    		}
		    		try
		    		{
		    			bitmap = Bitmap.createScaledBitmap(bitmap, width, scaledHeight, true);
		    		}
		    		catch (Exception e) {
		    		e.printStackTrace();
		    		}
		    		
		    	}
		    	
		    	// Runs only when the width branch above was skipped, so a bitmap is scaled at most
		    	// once.
		    	if (scaleToFitHeight && bitmapHeight>height)
		    	{
		    		//Calculate a size to scale the bitmap so it fits the height of the
		    		//bounding box and keeps the original aspect ratio
		    		int scaledWidth = (bitmapWidth * height) / bitmapHeight;
		    		//Ensure the scaled width fits within width bounds
		    		if (scaledWidth > width)
		    			scaledWidth = width;
		    		try
		    		{
		    			bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, height, true);
		    		}
		    		catch (Exception e) {
		    		e.printStackTrace();
		    		}
		    	}
	    	}
    	}
    	catch (Exception e) {
	}
    	// Returns null for null input, and returns the unscaled or partly processed bitmap if any
    	// step throws.
    	return bitmap;
    }

}
