/*
 * Runs the screen where the user builds a question from up to four pictures, a category and a
 * question picked from fetched lists, typed tags and brands, and a privacy level, then sends it
 * with the device location. A picture goes from the camera or gallery into one temporary file,
 * through the crop activity, into a JPEG in the app folder named by the current time, and then
 * into a four-slot list at the index of the last tapped picture view. Category and question
 * choices come from shared static lists that background services fill. Picking a category resets
 * the question and fetches its questions, and picking a question fetches tags. Tags and brands are
 * kept as parallel lists of chip views and strings, and sending needs at least two pictures, a
 * category and a question.
 */
package com.syvono.okay.crateQuestion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorvavik.Webservices.Service_CreateQuestion;
import com.Lorvavik.Webservices.Service_GetTags;
import com.Lorvavik.Webservices.Service_GetThematics;
import com.Lorvavik.Webservices.Service_GetThematicsQuestions;
import com.syvono.okay.InternalStorageContentProvider;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.SegmentedRadioGroupPrivacy;
import com.syvono.okay.mainscreen.qstimgprops;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.thematicQuestionsStaticList;
import com.syvono.okay.properties.thematicStaticList;
import com.syvono.okay.properties.thematicsProps;
import com.syvono.okay.properties.thematicsQuestionsProps;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Fragment that holds the form's state in its fields and in objProp, and hands each background
 * service only plain values or lists when the user acts.
 */
public class CreateQuestion extends Fragment {

	/**
	 * Root of the inflated layout; getControls looks up every form widget through it, so it must
	 * be set first.
	 */
	private View view;
	private FragmentActivity activity;
	/**
	 * Supplies latitude and longitude, which are read only when createQuestions sends the
	 * question.
	 */
	private GPSTracker gpsTracker;

	MultiAutoCompleteTextView textView;
	private MultiAutoCompleteTextView textViewBrands;

	/**
	 * tagsList and tagData stay index-aligned: entry i of tagsList is the chip showing tagData
	 * entry i, so removal by position must hit both lists.
	 */
	List<View> tagsList = new ArrayList<View>();
	List<String> tagData = new ArrayList<String>();
	/**
	 * Same pairing as the tag lists: a brand chip view and its text share one index.
	 */
	List<View> brandsList = new ArrayList<View>();
	List<String> brandsData = new ArrayList<String>();
	/**
	 * Holds the form widgets, the four image slots, the chosen category and question ids, and the
	 * last tapped picture view.
	 */
	CreateQuestionProp objProp = new CreateQuestionProp();

	String IMAGE_DIRECTORY_NAME = "Okay Images";
	/**
	 * Folder OKAYAPP on external storage; createDirectory creates or empties it, and each cropped
	 * picture is saved into it.
	 */
	private File okayAppSDCARDDir;

	/**
	 * Starts as the bundled default image and is replaced by the decoded crop result each time a
	 * crop finishes.
	 */
	Bitmap photo;

	/**
	 * Tag used for logging.
	 */
	public static final String TAG = "MainActivity";

	/**
	 * The request code when user select a picture.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;

	/**
	 * The request code when user take a picture.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;

	/**
	 * The request code when user crop an image.
	 */
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;

	/**
	 * Name of the one temporary file shared by camera output, gallery copy and crop input, so only
	 * one picture can be in progress at a time.
	 */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * The temporary file for image.
	 */
	private File mFileTemp;

	/**
	 * Builds the form, and the order matters: getControls must run before setClickListener because
	 * the listeners go onto views it looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Pan mode moves the window instead of resizing it, so the soft keyboard does not reflow
		// the form.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		view = inflater.inflate(R.layout.activity_create_question, container,
				false);
		activity = getActivity();

		gpsTracker = new GPSTracker(activity);

		// Without a location source the user is sent to settings, since the coordinates go out
		// with every question.
		if (!gpsTracker.canGetLocation()) {
			gpsTracker.showSettingsAlert();
		}

		// Clears questions left in the shared static list, so showQuestions shows its "select a
		// category" toast until a category is picked in this screen.
		thematicQuestionsStaticList.thematicQuestionsData.clear();
		createDirectory();
		createDirectory();
		
		// The temporary file is placed on external storage when it is mounted, otherwise in the
		// app's private files folder; takePicture repeats the same test to pick a matching output
		// URI.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(activity.getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		getControls();
		photo = DrawableBitmap();
		setClickListener();
		getThematics();
		
		((RelativeLayout) activity.findViewById(R.id.footerglobal))
				.setVisibility(View.GONE);

		// Fills the image list with four nulls so set(0..3) works; a null slot means no picture,
		// and createQuestions counts non-null slots.
		for (int i = 0; i < 4; i++) {
			objProp.questionImages.add(i, null);
		}

		// An empty click handler makes the root view consume taps, so they don't reach views
		// behind the fragment.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return view;
	}

	/**
	 * Makes sure OKAYAPP exists, then deletes each file directly inside it, so files saved in
	 * earlier sessions are removed. Any exception, including a null list when the folder can't be
	 * read, is swallowed and leaves the folder as it is.
	 */
	private void createDirectory() {
		try {
			// Create the app directory
			okayAppSDCARDDir = new File(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ "OKAYAPP");
			if (!okayAppSDCARDDir.exists() && !okayAppSDCARDDir.isDirectory()) {
				// create empty directory
				if (okayAppSDCARDDir.mkdirs())
					Log.i("CreateDir", "App dir created");
				else
					Log.w("CreateDir", "Unable to create app dir!");
			} else {
				Log.i("CreateDir", "App dir already exists");
			}

			// Remove files left in the app directory
			List<String> myList = new ArrayList<String>();
			// listFiles returns null if the path is not a readable folder; the loop below then
			// throws and the outer catch ends the method.
			File[] list = okayAppSDCARDDir.listFiles();
		  
			for(int i=0; i<list.length;i++)
			myList.add(list[i].getName());
		
			
			try {
				for(int x=0; x<myList.size(); x++){
					// Each entry is rebuilt from its bare name joined to the folder path, so the
					// delete targets the file inside OKAYAPP and not one relative to the working
					// directory.
					File file = new File(myList.get(x));
	        		String filePath = okayAppSDCARDDir+"/"+file;

					File ff =new File(filePath);
					ff.delete(); ///DELETE FILE
					
					
				}
			} catch (Exception e) {
			}
			
				
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

	}

	/**
	 * Decodes the bundled drawable into a bitmap to use as the default picture.
	 */
	private Bitmap DrawableBitmap() {

		Bitmap icon = BitmapFactory.decodeResource(getActivity()
				.getResources(), R.drawable.image);

		return icon;
	}

	/**
	 * Starts the background fetch of categories; showCategories later reads the result from
	 * thematicStaticList.
	 */
	private void getThematics() {

		new Service_GetThematics(getActivity()).execute(new String[0]);
	}

	/**
	 * Looks up every widget, sets fonts and wires the privacy group, the category, question and
	 * send buttons, and the add handlers for tags and brands.
	 */
	private void getControls() {

		textView = (MultiAutoCompleteTextView) view
				.findViewById(R.id.autocompleteEditext);
		textView.setTypeface(fontsFamily.getFont(activity, false));

		textViewBrands = (MultiAutoCompleteTextView) view
				.findViewById(R.id.autocompleteEditextBrands);
		textViewBrands.setTypeface(fontsFamily.getFont(activity, false));

		objProp.radio = (SegmentedRadioGroupPrivacy) view
				.findViewById(R.id.privacy_text);
		// The first privacy button starts white to match the default privacy value "1".
		RadioButton radiobtns = (RadioButton) objProp.radio
				.findViewById(R.id.button_one);
		radiobtns.setTextColor(Color.parseColor("#ffffff"));
		 
		
		// Each choice sets privacy to "1", "2" or "3" and colours the chosen button white and the
		// other two gold (#D4AF37). For example, choosing button_two sets "2", with one and three
		// gold.
		objProp.radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == R.id.button_one) {
					privacy = "1";
					RadioButton radiobtn = (RadioButton) group
							.findViewById(R.id.button_one);
					radiobtn.setTextColor(Color.parseColor("#ffffff"));

					RadioButton radiobtn1 = (RadioButton) group
							.findViewById(R.id.button_two);
					radiobtn1.setTextColor(Color.parseColor("#D4AF37"));

					RadioButton radiobtn2 = (RadioButton) group
							.findViewById(R.id.button_three);
					radiobtn2.setTextColor(Color.parseColor("#D4AF37"));
				} else if (checkedId == R.id.button_two) {
					privacy = "2";
					RadioButton radiobtn = (RadioButton) group
							.findViewById(R.id.button_one);
					radiobtn.setTextColor(Color.parseColor("#D4AF37"));
					RadioButton radiobtn1 = (RadioButton) group
							.findViewById(R.id.button_two);

					radiobtn1.setTextColor(Color.parseColor("#ffffff"));

					RadioButton radiobtn2 = (RadioButton) group
							.findViewById(R.id.button_three);
					radiobtn2.setTextColor(Color.parseColor("#D4AF37"));

				} else if (checkedId == R.id.button_three) {
					privacy = "3";

					RadioButton radiobtn = (RadioButton) group
							.findViewById(R.id.button_one);
					radiobtn.setTextColor(Color.parseColor("#D4AF37"));

					RadioButton radiobtn1 = (RadioButton) group
							.findViewById(R.id.button_two);
					radiobtn1.setTextColor(Color.parseColor("#D4AF37"));

					RadioButton radiobtn2 = (RadioButton) group
							.findViewById(R.id.button_three);
					radiobtn2.setTextColor(Color.parseColor("#ffffff"));
				}

			}
		});
		objProp.button_ChoosePic1 = (ImageView) view
				.findViewById(R.id.button_ChoosePicFIrst);
		objProp.button_ChoosePic2 = (ImageView) view
				.findViewById(R.id.button_ChoosePicSecond);
		objProp.button_ChoosePic3 = (ImageView) view
				.findViewById(R.id.button_ChoosePicThird);
		objProp.button_ChoosePic4 = (ImageView) view
				.findViewById(R.id.button_ChoosePicFourth);

		objProp.Button_SelectCategory = (Button) view
				.findViewById(R.id.button_SlectCategory);
		objProp.Button_SelectCategory.setTypeface(
				fontsFamily.getFont(getActivity().getApplicationContext(),
						false));
		objProp.Button_SelectCategory
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						showCategories();

					}
				});
		objProp.Button_Choosequestion = (Button) view
				.findViewById(R.id.button_choosequestion);
		objProp.Button_Choosequestion.setTypeface(fontsFamily.getFont(
				getActivity().getApplicationContext(), false));
		objProp.Button_Choosequestion
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						showQuestions();
					}
				});
		objProp.buttonCreateQuestion = (ImageButton) view
				.findViewById(R.id.button4);

		objProp.buttonCreateQuestion
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						createQuestions();
					}
				});

		// Container that shows the tag chips; setTagsLayout rebuilds its children from tagsList.
		final asdf layout = (asdf) view.findViewById(R.id.tagslayout);
		TextView txt = (TextView) view.findViewById(R.id.txtAdd);
		txt.setTypeface(fontsFamily.getFont(activity, true));
		txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Text that is empty or only spaces is ignored, since all spaces are stripped
				// before the length test; "   " adds nothing.
				if (textView.getText().toString().replace(" ", "").length() != 0) {

					// Each comma-separated piece becomes one chip, untrimmed: "red, blue" gives
					// "red" and " blue", with its leading space kept.
					String[] splitString = textView.getText().toString()
							.split(",");
					for (int i = 0; i < splitString.length; i++) {

						// Each chip is a RelativeLayout with 3-pixel margins that wraps a padded
						// TextView; the wrapper is what gets stored and clicked.
						RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						containerParams.setMargins(3, 3, 3, 3);

						RelativeLayout lay = new RelativeLayout(activity);
						lay.setLayoutParams(containerParams);

						RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						tagParams.leftMargin = 5;
						tagParams.topMargin = 3;

						TextView txtTag = new TextView(activity);
						txtTag.setTextSize(17);

						txtTag.setText(splitString[i]);
						txtTag.setPadding(10, 5, 10, 5);
						txtTag.setTypeface(fontsFamily
								.getFont(activity, false));
						txtTag.setBackgroundResource(R.drawable.chips_edittext_gb);
						txtTag.setLayoutParams(tagParams);
						// Random id from 500 to 4,999,999, as nextInt(4,999,500) yields 0 to
						// 4,999,499 before the 500 offset; ids are not checked for repeats.
						final int tagId = new Random().nextInt(5000000 - 500) + 500;
						txtTag.setId(tagId);

						lay.addView(txtTag);
						tagsList.add(lay);
						tagData.add(splitString[i]);

						// Rebuilt after each piece, so the container always shows the whole list
						// in order.
						setTagsLayout(layout);
						textView.setText("");

					}

					// Hides the soft keyboard through the focused view's window token once all
					// pieces are added.
					InputMethodManager inputMethodManager = (InputMethodManager) activity
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(activity
							.getCurrentFocus().getWindowToken(), 0);
				}
			}

			// Clears the container and adds every chip again, giving each a listener that holds
			// its current index. Rebuilding after every change keeps those captured indexes in
			// step with the lists.
			private void setTagsLayout(final asdf layout) {
				layout.removeAllViews();

				for (int i = 0; i < tagsList.size(); i++) {
					layout.addView(tagsList.get(i));

					final int pos = i;
					tagsList.get(i).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									activity);

							alertDialogBuilder.setTitle(spanString
									.changeStringBOLD_BLACKCOLOR("Remove tag",
											activity));

							alertDialogBuilder
									.setMessage(
											spanString
													.changeStringBOLD_BLACKCOLOR(
															"Do you want to remove this tag?",
															activity))
									.setCancelable(false)
									.setPositiveButton(
											"Remove",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Both lists lose the same index before the rebuild,
													// which renumbers the remaining chips' listeners.
													tagData.remove(pos);

													tagsList.remove(pos);
													setTagsLayout(layout);

												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});

							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();

						}
					});
				}

			}
		});

		// Container for brand chips, filled the same way as tags but from brandsList.
		final asdf layoutBrands = (asdf) view
				.findViewById(R.id.brandslayout);
		final TextView txtAddBrands = (TextView) view
				.findViewById(R.id.textView1);
		txtAddBrands.setTypeface(fontsFamily.getFont(activity, true));
		txtAddBrands.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same blank-input rule and comma split as tags; each piece becomes a brand chip
				// and an entry in brandsData at the same index.
				if (textViewBrands.getText().toString().replace(" ", "")
						.length() != 0) {

					String[] splitString = textViewBrands.getText().toString()
							.split(",");
					for (int i = 0; i < splitString.length; i++) {

						RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						containerParams.setMargins(3, 3, 3, 3);

						RelativeLayout lay = new RelativeLayout(activity);
						lay.setLayoutParams(containerParams);

						RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						tagParams.leftMargin = 5;
						tagParams.topMargin = 3;

						TextView txtTag = new TextView(activity);
						txtTag.setTextSize(17);

						txtTag.setText(splitString[i]);
						txtTag.setPadding(10, 5, 10, 5);
						txtTag.setTypeface(fontsFamily
								.getFont(activity, false));
						txtTag.setBackgroundResource(R.drawable.chips_edittext_gb);
						txtTag.setLayoutParams(tagParams);
						final int tagId = new Random().nextInt(5000000 - 500) + 500;
						txtTag.setId(tagId);

						lay.addView(txtTag);
						brandsList.add(lay);
						brandsData.add(splitString[i]);

						setBrandsLayout(layout);
					}
					textViewBrands.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) activity
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(activity
							.getCurrentFocus().getWindowToken(), 0);
				}
			}

			// Rebuilds layoutBrands from brandsList and captures each chip's index for its remove
			// dialog, as setTagsLayout does for tags.
			private void setBrandsLayout(final asdf layout) {
				layoutBrands.removeAllViews();

				for (int i = 0; i < brandsList.size(); i++) {
					layoutBrands.addView(brandsList.get(i));

					final int pos = i;
					brandsList.get(i).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									activity);

							alertDialogBuilder.setTitle(spanString
									.changeStringBOLD_BLACKCOLOR(
											"Remove Brand", activity));

							alertDialogBuilder
									.setMessage(
											spanString
													.changeStringBOLD_BLACKCOLOR(
															"Do you want to remove this brand?",
															activity))
									.setCancelable(false)
									.setPositiveButton(
											"Remove",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Removes the same index from both brand lists, then
													// rebuilds so the remaining chips get fresh indexes.
													brandsData.remove(pos);

													brandsList.remove(pos);

													setBrandsLayout(layout);

												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});

							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();

						}
					});
				}

			}
		});

	}
	
	

	/**
	 * All four picture views share one listener, which tells them apart by their view tags.
	 */
	private void setClickListener() {
		objProp.button_ChoosePic1.setOnClickListener(chooseImage);
		objProp.button_ChoosePic2.setOnClickListener(chooseImage);
		objProp.button_ChoosePic3.setOnClickListener(chooseImage);
		objProp.button_ChoosePic4.setOnClickListener(chooseImage);
	}

	/**
	 * Maps the tapped view's tag to a slot: TAG_CHOOSE_PIC1 to 0 through TAG_CHOOSE_PIC3 to 2, and
	 * any other tag to slot 3. A filled slot offers removal, an empty one offers camera or
	 * gallery. lastButtonClickd is saved so the crop result knows where to go.
	 */
	OnClickListener chooseImage = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag().toString()
					.equalsIgnoreCase(objProp.TAG_CHOOSE_PIC1)) {
				objProp.clickedImage = 0;
				objProp.lastButtonClickd = objProp.TAG_CHOOSE_PIC1;

				// A non-empty marker means the slot holds a picture; it is set to "added" when a
				// crop is stored and reset to "" on removal.
				if (!isFirstImage.toString().equalsIgnoreCase("")) {
					RemoveDialog(0);
				} else {
					showImageOptions();
				}
			} else if (v.getTag().toString()
					.equalsIgnoreCase(objProp.TAG_CHOOSE_PIC2)) {
				objProp.clickedImage = 1;
				objProp.lastButtonClickd = objProp.TAG_CHOOSE_PIC2;

				if (!isSecondImage.toString().equalsIgnoreCase("")) {
					RemoveDialog(1);
				} else {
					showImageOptions();
				}
			} else if (v.getTag().toString()
					.equalsIgnoreCase(objProp.TAG_CHOOSE_PIC3)) {
				objProp.clickedImage = 2;
				objProp.lastButtonClickd = objProp.TAG_CHOOSE_PIC3;

				if (!isThirdImage.toString().equalsIgnoreCase("")) {
					RemoveDialog(2);
				} else {
					showImageOptions();
				}
			} else {
				objProp.clickedImage = 3;
				objProp.lastButtonClickd = objProp.TAG_CHOOSE_PIC4;

				if (!isFourthImage.toString().equalsIgnoreCase("")) {

					RemoveDialog(3);
				} else {
					showImageOptions();
				}
			}

		}
	};
	private String capturepath = "";
	/**
	 * Per-slot markers: "" for an empty slot, "added" for a filled one.
	 */
	String isFirstImage = "";
	String isSecondImage = "";
	String isThirdImage = "";
	String isFourthImage = "";
	
	/**
	 * Shows camera, gallery and cancel as list entries; index 0 starts the camera and index 1 the
	 * gallery, while cancel has no branch, so picking it only closes the list.
	 */
	private void showImageOptions() {

		List<Spannable> options = new ArrayList<Spannable>();

		options.add(spanString.spanBlack(getResources().getString(R.string.camera), activity));
		options.add(spanString
				.spanBlack(getResources().getString(R.string.gallery), activity));
		options.add(spanString.spanGold(getResources().getString(R.string.cancel),
				activity));

		ArrayAdapter<Spannable> imageOption = new ArrayAdapter<Spannable>(
				getActivity(), R.layout.simplespinner, options);

		new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_menu_camera)
				.setAdapter(imageOption,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (which == 0) {
									takePicture();

								} else if (which == 1) {
									openGallery();

								}

							}
						}).create().show();
	}

	/**
	 * Asks a camera app to write its photo straight to the temporary file, or to the content
	 * provider URI when external storage is not mounted. The crop then reads mFileTemp. If no
	 * camera app exists, the error is only logged.
	 */
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			Uri mImageCaptureUri = null;

			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);

			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {

			Log.d(TAG, "cannot take picture", e);
		}
	}

	/**
	 * Opens an image picker; the chosen item comes back as a URI in onActivityResult.
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/**
	 * Starts the crop activity on the temporary file with scaling on; the cropped result is read
	 * back from the same file.
	 */
	private void startCropImage() {

		Intent intent = new Intent(activity, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 1);
		intent.putExtra(CropImage.ASPECT_Y, 0);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Shows the picture of the slot named by lastButtonClickd in the matching view, scaled to the
	 * placeholder size, and marks that view selected. A null slot makes the bitmap read throw, and
	 * the catch leaves the view unchanged.
	 */
	private void bindImageToImageView() {
		try {

			if (objProp.lastButtonClickd.toString().equalsIgnoreCase(
					objProp.TAG_CHOOSE_PIC1)) {
				objProp.button_ChoosePic1
						.setImageBitmap(scaleToActualAspectRatio(objProp.questionImages
								.get(0).bitmap));
				objProp.isPIC1Selected = true;

			} else if (objProp.lastButtonClickd.toString().equalsIgnoreCase(
					objProp.TAG_CHOOSE_PIC2)) {
				objProp.button_ChoosePic2
						.setImageBitmap(scaleToActualAspectRatio(objProp.questionImages
								.get(1).bitmap));
				objProp.isPIC2Selected = true;

			} else if (objProp.lastButtonClickd.toString().equalsIgnoreCase(
					objProp.TAG_CHOOSE_PIC3)) {
				objProp.button_ChoosePic3
						.setImageBitmap(scaleToActualAspectRatio(objProp.questionImages
								.get(2).bitmap));
				objProp.isPIC3Selected = true;

			} else {
				objProp.button_ChoosePic4
						.setImageBitmap(scaleToActualAspectRatio(objProp.questionImages
								.get(3).bitmap));
				objProp.isPIC4Selected = true;

			}
		} catch (NullPointerException e) {

		}

	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, writing only the bytes actually
	 * read each time. Neither stream is closed here; the caller closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Routes each result: a gallery pick is copied into the temporary file and cropped, a camera
	 * shot is cropped directly, and a crop is saved and placed into its slot. Cancelled results
	 * stop right after the footer is hidden.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			((RelativeLayout) activity.findViewById(R.id.footerglobal))
					.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		// Returns before super.onActivityResult, as the crop branch also does when no path comes
		// back.
		if (resultCode != Activity.RESULT_OK) {

			return;
		}

		switch (requestCode) {

		case REQUEST_CODE_GALLERY:

			try {

				InputStream inputStream = activity.getContentResolver()
						.openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(
						mFileTemp);
				// Copying into mFileTemp gives the crop activity the same file input a camera shot
				// would.
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();

				startCropImage();

			} catch (Exception e) {

				Log.e(TAG, "Error while creating temp file", e);
			}

			break;
		case REQUEST_CODE_TAKE_PICTURE:

			startCropImage();
			break;
		case REQUEST_CODE_CROP_IMAGE:

			// A missing image path from the crop is treated as no result; the slot and its marker
			// stay untouched.
			String path = data.getStringExtra(CropImage.IMAGE_PATH);

			if (path == null) {

				return;
			}
			photo = BitmapFactory.decodeFile(mFileTemp.getPath());

			// The saved file name is the current time in milliseconds plus ".jpg", for example
			// 1000 gives "1000.jpg" inside OKAYAPP.
			String selectedImagePath = String.valueOf(System
					.currentTimeMillis()) + ".jpg";
			Log.i("TAG", "new selectedImagePath before file "
					+ selectedImagePath);
			File file = new File(okayAppSDCARDDir, selectedImagePath);

			try {

				file.createNewFile();

				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 is the top of the JPEG compression scale.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			} catch (IOException e) {

				Toast.makeText(activity,
						"Sorry, Camera Crashed-Please Report as Crash A.", Toast.LENGTH_LONG)
						.show();

			}

			// The stored path is the full folder path plus the file name; this is the path later
			// sent with the question.
			selectedImagePath = okayAppSDCARDDir + "/" + selectedImagePath;

			qstimgprops img = new qstimgprops();
			img.bitmap = photo;
			img.path = selectedImagePath;
			
			// The slot comes from lastButtonClickd, set when the picture view was tapped, so the
			// picture lands where the user tapped.
			if (objProp.lastButtonClickd.toString().equalsIgnoreCase(
					objProp.TAG_CHOOSE_PIC1)) {
				isFirstImage = "added";
				objProp.questionImages.set(0, img);

			} else if (objProp.lastButtonClickd.toString().equalsIgnoreCase(
					objProp.TAG_CHOOSE_PIC2)) {
				objProp.questionImages.set(1, img);
				isSecondImage = "added";

			} else if (objProp.lastButtonClickd.toString().equalsIgnoreCase(
					objProp.TAG_CHOOSE_PIC3)) {
				objProp.questionImages.set(2, img);
				isThirdImage = "added";

			} else if (objProp.lastButtonClickd.toString().equalsIgnoreCase(
					objProp.TAG_CHOOSE_PIC4)) {
				objProp.questionImages.set(3, img);
				isFourthImage = "added";

			}

			bindImageToImageView();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public class CropOption {
		public CharSequence title;
		public Drawable icon;
		public Intent appIntent;
	}

	/**
	 * Queries the URI and returns the DATA column of the first row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = activity.getContentResolver().query(contentUri, null,
				null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		return cursor.getString(idx);
	}

	/**
	 * Inserts the bitmap into the system image store under the title "Title" and returns the URI
	 * of the new entry.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Returns null for a null URI, the DATA column of the first row when the query gives a cursor,
	 * and otherwise the URI's own path.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (uri == null) {
			return path;
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null,
				null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} else
			path = uri.getPath();
		return path;
	}

	/**
	 * Sorts the shared category list by name in place, and the adapter wraps that same list, so
	 * the tapped index matches the sorted order. Nothing is shown while the list is empty.
	 */
	public void showCategories() {

		Collections.sort(thematicStaticList.thematicData,
				new Comparator<thematicsProps>() {

					@Override
					public int compare(thematicsProps lhs, thematicsProps rhs) {

						return lhs.name.compareTo(rhs.name);
					}

				});

		ArrayAdapter<thematicsProps> categoriesAdapter = new ArrayAdapter<thematicsProps>(
				getActivity(), R.layout.simplespinner,
				thematicStaticList.thematicData);


		if (categoriesAdapter.getCount() != 0) {

			new AlertDialog.Builder(getActivity())
					.setTitle("")
					.setAdapter(categoriesAdapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									objProp.Button_SelectCategory
											.setText(thematicStaticList.thematicData
													.get(which).name);
						
									dialog.dismiss();

									objProp.CategoryID = thematicStaticList.thematicData
											.get(which).id;

									// A new category clears the chosen question and resets its
									// button text, so a question from another category can't be
									// sent.
									objProp.QuestionID = 0;
									objProp.Button_Choosequestion
											.setText(activity.getString(R.string.Chooseaquestion));

									// Questions are fetched only for a positive category id.
									if (thematicStaticList.thematicData
											.get(which).id > 0) {
										getQuestions(thematicStaticList.thematicData
												.get(which).id);
									}

								}
							}).create().show();

		}

	}

	/**
	 * The category id is sent as a string parameter to the background fetch.
	 */
	private void getQuestions(int id) {

		new Service_GetThematicsQuestions(getActivity()).execute(id + "");
	}

	/**
	 * Sorts the shared question list by content and shows it. An empty list means no category has
	 * filled it yet, so the user gets a toast instead.
	 */
	public void showQuestions() {

		Collections.sort(thematicQuestionsStaticList.thematicQuestionsData,
				new Comparator<thematicsQuestionsProps>() {

					@Override
					public int compare(thematicsQuestionsProps lhs,
							thematicsQuestionsProps rhs) {

						return lhs.content.compareTo(rhs.content);
					}

				});

		ArrayAdapter<thematicsQuestionsProps> questionsAdapter = new ArrayAdapter<thematicsQuestionsProps>(
				getActivity(),
				R.layout.simplespinner,
				thematicQuestionsStaticList.thematicQuestionsData);

		if (questionsAdapter.getCount() != 0) {

			new AlertDialog.Builder(getActivity())
					.setTitle("")
					.setAdapter(questionsAdapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									objProp.QuestionID = thematicQuestionsStaticList.thematicQuestionsData
											.get(which).id;
									
									objProp.Button_Choosequestion
											.setText(thematicQuestionsStaticList.thematicQuestionsData
													.get(which).content);

									// Tags are fetched for the category, not the question, each
									// time a question is picked.
									getTags(objProp.CategoryID);
									
									

									dialog.dismiss();

								}
							}).create().show();
		} else {
			Toast.makeText(activity,
					activity.getString(R.string.pleaseselectcategory),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The default "1" matches button_one, which is coloured white as the initial choice in
	 * getControls.
	 */
	protected String privacy = "1";

	/**
	 * The editor listener is attached again on every question choice, each time replacing the
	 * previous one. Tags of the chosen category are then fetched into textView.
	 */
	private void getTags(int id) {

		// Enter on key down hides the keyboard and reports the event as handled. A null event
		// makes getAction throw, which is caught, so the action reports not handled.
		textView.setTypeface(fontsFamily.getFont(getActivity()
				.getApplicationContext(), false));
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int keyCode,
					KeyEvent event) {

				boolean handled = false;
				try {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_ENTER) {
						final InputMethodManager imm = (InputMethodManager) activity
								.getApplicationContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						handled = true;
					}
				} catch (Exception e) {
				}
				return handled;
			}
		});

		// Passes textView to the tag fetch along with the category id as a string.
		new Service_GetTags(getActivity(), textView).execute(id + "");

	}

	/**
	 * Checks in order: at least one picture, then more than one, then a category, then a question,
	 * showing an alert at the first failure. Only when all pass does it send.
	 */
	public void createQuestions() {

		int cnt = 0;
		for (int i = 0; i < 4; i++) {
			if (objProp.questionImages.get(i) != null)
				cnt++;
		}

		if (cnt == 0) {

			AlertDialogclass.showAlert(getActivity(),
					"Alert!",
					activity.getString(R.string.pleaseselectoneimage),
					activity.getString(R.string.ok));

		} else if(cnt <= 1){
			showAlertForSingleImage();
		} else {

			if (objProp.CategoryID <= 0) {

				AlertDialogclass.showAlert(getActivity(),
						"Alert!", activity.getString(R.string.pleaseselectcat),
						activity.getString(R.string.ok));
			} else {
				if (objProp.QuestionID > 0) {
					List<qstimgprops> bmp = new ArrayList<qstimgprops>();
					// Non-null slots are copied in slot order with the gaps closed: pictures in
					// slots 0 and 2 give a list of two.
					for (int index = 0; index < objProp.questionImages.size(); index++) {
						if (objProp.questionImages.get(index) != null) {
							qstimgprops copy = new qstimgprops();
							copy.path = objProp.questionImages.get(index).path;
							copy.bitmap = objProp.questionImages.get(index).bitmap;
							bmp.add(copy);
						}
					}
					
					
					
					// Sends the question id, latitude and longitude as strings, and passes the
					// pictures, tags, brands and privacy value to the service.
					new Service_CreateQuestion(getActivity(),
							bmp, tagData, brandsData,  privacy).execute(""
							+ objProp.QuestionID, gpsTracker.latitude + "",
							gpsTracker.longitude + "");

				} else {
					AlertDialogclass.showAlert(getActivity(),
							"Alert!",
							activity.getString(R.string.pleaseselectcquestion),
							activity.getString(R.string.ok));
				}
			}
		}

	}

	/**
	 * Asks before clearing a slot; removal resets its marker, selected flag, view image and list
	 * entry, so the next tap on that view offers camera or gallery again.
	 */
	public void RemoveDialog(final int positon) {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.removeimage),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (positon == 0) {
									isFirstImage = "";
									objProp.isPIC1Selected = false;
									objProp.button_ChoosePic1.setImageBitmap(null);
									objProp.questionImages.set(0, null);

								} else if (positon == 1) {
									isSecondImage = "";
									objProp.isPIC2Selected = false;
									objProp.button_ChoosePic2.setImageBitmap(null);
									objProp.questionImages.set(1,null);

								} else if (positon == 2) {
									isThirdImage = "";
									objProp.isPIC3Selected = false;
									objProp.button_ChoosePic3.setImageBitmap(null);
									objProp.questionImages.set(2, null);

								} else if (positon == 3) {
									isFourthImage = "";
									objProp.isPIC4Selected = false;
									objProp.button_ChoosePic4
											.setImageBitmap(null);
									objProp.questionImages.set(3, null);

								}
							}
						})
				.setNegativeButton(
						spanString.spanGold(activity.getString(R.string.cancel),
								activity),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		// Requested before show, since window features must be requested before the dialog's
		// content is set.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();

	}

	public static void updateQuestions() {

	}

	/**
	 * Resizes to the exact pixel size of the choose_pic drawable, ignoring the source's aspect
	 * ratio: a 400x300 picture over a 200x200 placeholder becomes 200x200. A null input is
	 * returned as is, and on any exception the unscaled bitmap is returned.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {
			
			try{
			
			BitmapDrawable drawable = (BitmapDrawable) activity
			.getResources().getDrawable(
					R.drawable.choose_pic);
			int height = drawable.getBitmap().getHeight();
			int width = drawable.getBitmap().getWidth();
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height,
			true);
			}catch(Exception e){
				
			}
		}
		return bitmap;
	}

	public ArrayList<File> getfile(File dir) {
		File[] listFile = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {

				if (listFile[i].isDirectory()) {
					System.out.println("Image from 1 " + listFile[i]);

					getfile(listFile[i]);

				} else {
					if (listFile[i].getName().endsWith(".png")
							|| listFile[i].getName().endsWith(".jpg")
							|| listFile[i].getName().endsWith(".jpeg")
							|| listFile[i].getName().endsWith(".gif")) {

						System.out.println("Image from 1 " + listFile[i]);
					}
				}
			}
		}
		return null;
	}
	
	
	
	

	/**
	 * Hides the shared footer again each time the fragment resumes, as the host activity's footer
	 * belongs to the whole app.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((RelativeLayout) getActivity().findViewById(R.id.footerglobal))
				.setVisibility(View.GONE);
		
	}
	
	/**
	 * The button and message view exist only after show, so the font, colour and centring are
	 * applied after it.
	 */
	private void showAlertForSingleImage(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		
		  alertDialog.setCancelable(false);
		  // Setting Dialog Message  
		  alertDialog.setMessage(R.string.choosemorethatone);
		    
		  // On pressing Okay button  
		  alertDialog.setPositiveButton(R.string.Okay, new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog,int which) {  
		    dialog.cancel();
		    }  
		  });  
		    
		   AlertDialog dlg = alertDialog.create();
		   dlg.show();
		   dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(fontsFamily.getFont(activity,true));
		   dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
		   
		   TextView txt =(TextView) dlg.findViewById(android.R.id.message);
		   txt.setGravity(Gravity.CENTER);
		   txt.setTypeface(fontsFamily.getFont(activity,false));
		}
	
	/**
	 * Reads the first column of the URI's first row and keeps the text after the last colon as an
	 * image id, so "image:42" gives "42". It then looks up that id among the external images and
	 * returns their DATA path.
	 */
	public String getImageFromKitKat(Uri uri){
		Cursor cursor = null;

		cursor = activity.getContentResolver().query(uri,
				null, null, null, null);
			cursor.moveToFirst();
			
			String document_id = cursor.getString(0);
			

			document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
			
			
			cursor.close();
			cursor = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,  MediaStore.Images.Media._ID+" = ? ", new String[]{document_id}, null);
			
			
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			
			System.out.println("Image Path  is qi "+path);
			return path;
	}

}
