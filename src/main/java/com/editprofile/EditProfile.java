/*
 * Lets the user change their display name and replace their avatar. The name button sends the
 * edited text through Service_ChangeName, which calls updateName back on success. The avatar flow
 * passes through onActivityResult in steps keyed by request code. A camera shot (1) or gallery
 * pick (2) sets capturepath. The picture is then decoded, written to avatar.jpg in the cache
 * directory and sent to CropImage (3). Finally the cropped file is shown and uploaded by the
 * nested Service_ChangeAvatar. capturepath is static so that the path chosen before the camera
 * launches is still set when its result arrives.
 */
package com.editprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.Lorvavik.Webservices.Service_ChangeName;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.crateQuestion.DecodeImages;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.AlertDialogclass;
import com.talsara.UsersStaticData;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Changes the user's name (Service_ChangeName) and avatar (camera or gallery, cropped to a square
 * with CropImage, uploaded to changeAvatar). The pick steps are those of Settings' unused avatar code.
 */
public class EditProfile extends Fragment {

	/**
	 * Static so that updateName, called from outside, can reach the field; both refer to the
	 * instance that last ran onCreateView.
	 */
	private static Activity activity;
	private static EditText edittext_Name;
	private ImageView imageview_Avatar;
	private static String capturepath = "";
	/**
	 * Folder under external storage where camera shots are saved.
	 */
	String IMAGE_DIRECTORY_NAME = "Okay Images";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_editprofile, container, false);
		activity = getActivity();
		imageview_Avatar = (ImageView) view.findViewById(R.id.imageView1);
		// Shows the stored avatar URL on open; when none is stored, the default string is handed
		// to the loader.
		ImageLoader.getInstance().displayImage(activity.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE).getString("avatar", "noimagefound"),
				imageview_Avatar);
		edittext_Name = (EditText) view.findViewById(R.id.editText_UserName);
		edittext_Name.setText(UsersStaticData.userName);
		edittext_Name.setTypeface(fontsFamily.getFont(activity, false));

		Button btnChangeName = (Button) view.findViewById(R.id.btnChangeName);
		btnChangeName.setTypeface(fontsFamily.getNameFont(activity));
		btnChangeName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent exactly as typed; the field and the shared name change only
				// when updateName is called back.
				new Service_ChangeName(activity, edittext_Name.getText().toString()).execute();
			}
		});
		Button btnUploadImage = (Button) view.findViewById(R.id.btnUploadImage);
		btnUploadImage.setTypeface(fontsFamily.getNameFont(activity));
		btnUploadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageOptions();
			}
		});
		return view;
	}

	/**
	 * Called by Service_ChangeName once the server took the new name.
	 */
	public static void updateName(String name) {
		// The shared name is set first so other screens read the new value, then the field is
		// updated.
		UsersStaticData.userName = name;
		edittext_Name.setText(name);
	}

	private void showImageOptions() {
		AlertDialog.Builder getImageFrom = new AlertDialog.Builder(activity);
		getImageFrom.setIcon(android.R.drawable.ic_menu_camera);
		getImageFrom.setTitle(R.string.selectavatar);
		final CharSequence[] opsChars = { getString(R.string.camera), getString(R.string.gallery) };
		getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Item 0 is the camera and item 1 the gallery, matching the order of opsChars.
				if (which == 0) {
					open_camera();
				} else {
					open_gallary();
				}
				dialog.dismiss();
			}
		});
		getImageFrom.show();
	}

	private void open_camera() {
		File direct = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_DIRECTORY_NAME);
		// mkdir returns false when the folder already exists; the path is built either way.
		direct.mkdir();
		// A millisecond timestamp keeps each shot's file name distinct.
		capturepath = direct.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes the full picture to this file, so its result carries no data and
		// capturepath is what gets read back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturepath)));
		// Request code 1 is the camera, 2 the gallery, 3 the crop.
		startActivityForResult(intent, 1);
	}

	private void open_gallary() {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop step leaves the avatar and the files unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == 2) {
			// The picked content URI is resolved to a file path through its DATA column.
			String[] filePath = { MediaStore.Images.Media.DATA };
			Cursor c = activity.getContentResolver().query(data.getData(), filePath, null, null, null);
			c.moveToFirst();
			capturepath = c.getString(c.getColumnIndex(filePath[0]));
			c.close();
		}
		// The same cache file holds the uncropped copy sent to CropImage and, on request 3, is
		// read back as the cropped image.
		File file = new File(activity.getCacheDir(), "avatar.jpg");
		if (requestCode == 3) {
			// The cropped square is shown and sent.
			imageview_Avatar.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			new Service_ChangeAvatar(activity).execute(file.getAbsolutePath());
			return;
		}
		// Request 1 arrives here with the camera path and request 2 with the resolved gallery
		// path; a picture that fails to decode ends the flow silently.
		Bitmap bitmap = getImageBitmap(capturepath);
		if (bitmap == null)
			return;
		// The decoded (upright) picture is cropped to a square in a copy, not in the original file.
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			// Quality 100 keeps the copy as close to the decoded picture as JPEG allows before
			// cropping.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
			Intent crop = new Intent(activity, CropImage.class);
			crop.putExtra(CropImage.IMAGE_PATH, file.getAbsolutePath());
			// ASPECT_X and ASPECT_Y of 1 force a square crop.
			crop.putExtra(CropImage.SCALE, true);
			crop.putExtra(CropImage.ASPECT_X, 1);
			crop.putExtra(CropImage.ASPECT_Y, 1);
			startActivityForResult(crop, 3);
		} catch (Exception e) {
			System.out.println("Avatar file error " + e.getMessage());
		}
	}

	/** As Settings.getImageBitmap: DecodeImages by path above API 18, by URI below. */
	private Bitmap getImageBitmap(String path) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return new DecodeImages(activity.getApplicationContext(), activity).decodeFile(path);
		}
		return new DecodeImages(activity.getApplicationContext(), activity).rotateImage(Uri.parse(path));
	}

	/**
	 * PUTs the picture at args[0] as the multipart part "avatar". A reply with "message" means
	 * the avatar changed: the menu header reloads it from the profile.
	 */
	private static class Service_ChangeAvatar extends AsyncTask<String, String, String> {
		private Activity act;
		private String userToken;
		/**
		 * Becomes true only when the reply parsed and held "message"; onPostExecute reads it on
		 * the UI thread.
		 */
		private boolean isUpdated = false;

		Service_ChangeAvatar(Activity act) {
			this.act = act;
			userToken = act.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE)
					.getString("userTok", "token distroy");
		}

		@Override
		public String doInBackground(String... args) {
			try {
				// Sent as a PUT with the token in the query string.
				HttpPut put = new HttpPut(webserviceURLs.changeAvatar + "?token=" + userToken);
				MultipartEntity reqEntity = new MultipartEntity();
				// Declared as JPEG, which matches the file written by compress before cropping.
				reqEntity.addPart("avatar", new FileBody(new File(args[0]), "image/jpeg"));
				put.setEntity(reqEntity);
				String responce = EntityUtils.toString(new DefaultHttpClient().execute(put).getEntity());
				// The value is unused; getString throws when "message" is missing, which leaves
				// isUpdated false.
				new JSONObject(responce).getString("message");
				isUpdated = true;
			} catch (Exception e) {
				System.out.println("Change avatar error " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (isUpdated) {
				// On success an alert confirms the change before the profile refresh; any failure
				// shows only a generic alert.
				AlertDialogclass.showAlert(act, "", act.getString(R.string.avtarupdated), act.getString(R.string.Okay));
				MainActivity.UpdateServiceCall();
			} else {
				AlertDialogclass.showAlert(act, "", act.getString(R.string.somethingwentwrong), act.getString(R.string.Okay));
			}
		}
	}
}
