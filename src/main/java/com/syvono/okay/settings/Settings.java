/*
 * Builds the settings screen as a support-library fragment. It inflates its layout, hides the
 * activity's shared footer, and wires each button to one of three things: a static MainActivity
 * navigation call, a dialog built here, or a sliding web-view panel that loads a URL from string
 * resources. Contact text comes from an asset file that is read line by line. The avatar code
 * picks a photo from the camera or the gallery, receives it in onActivityResult under request code
 * 1 or 2, decodes and scales it against the profile_pic drawable, and masks it into that
 * drawable's shape. View, activity and capture path are static, so every instance shares them, and
 * getControls needs onCreateView to assign view and activity first.
 */
package com.syvono.okay.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorvavik.Webservices.Service_SendInvitationbyEmail;
import com.syvono.okay.R;
import com.syvono.okay.crateQuestion.DecodeImages;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.ImageLoaderMenu;
import com.syvono.okay.mainscreen.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 
 * @action : it controls setting  fragment
 *
 */
public class Settings extends Fragment {
	/**
	 * Root of the inflated layout. Because it is static, it holds whichever layout onCreateView
	 * inflated last, and getControls and the panel methods look up their views through it.
	 */
	private static View view;
	/**
	 * Host activity from the latest onCreateView. The static resetPreviousImage reads it, so that
	 * method depends on onCreateView having run at least once.
	 */
	private static Activity activity;
	static TextView txtError;
	private Button button_changeAvatar, button_InviteFriends,
			button_ReadTermOfUse,button_Faq, button_ContactUs;
	private Button button_blockedusers, button_accountsetting;
	// ///////////Related to image Capturing///////////////////////////
	private static String capturepath = "";
	/**
	 * Holds the "avatar" value from the "loginPref" shared preferences, or "noimagefound" when
	 * that key is absent.
	 */
	private static String CurrentAvatar = "";
	/**
	 * Compared with resultCode in onActivityResult to decide whether a camera or gallery result is
	 * handled at all.
	 */
	private int RESULT_OK = Activity.RESULT_OK;
	/**
	 * Folder under the external storage root where open_camera creates captured photo files.
	 */
	String IMAGE_DIRECTORY_NAME = "Okay Images";

	/**
	 * Footer looked up in the activity's layout rather than in this fragment's view, so hiding it
	 * affects the whole screen.
	 */
	private RelativeLayout glb;
	Spinner languagePicker;
	/**
	 * Same activity as the activity field. It is used to build the invite dialog and its EditText
	 * and to read the terms and FAQ URL strings.
	 */
	static Activity act;
 
	/**
	 * Invite dialog, kept in a field so the TextWatcher, which is created before the dialog
	 * exists, can reach its positive button once create() has run.
	 */
	AlertDialog alertDialog = null;

	/**
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return View
	 * initialize the variable of setting class
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		act = getActivity();
		view = inflater.inflate(R.layout.activity_settings, container, false);
		activity = getActivity();
		// getControls reads activity for fonts and strings and reads view for lookups, so both
		// must be assigned before this call.
		getControls();
		// Makes the window resize when the soft keyboard opens, so dialog inputs such as the
		// invite email field stay visible.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		glb = (RelativeLayout) activity.findViewById(R.id.footerglobal);
		glb.setVisibility(RelativeLayout.GONE);
		
		// Setting any listener marks the root view clickable, so touches on it are consumed here
		// instead of reaching views behind the fragment.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {

			}
		});
		return view;
	}

	/**
	 * 
	 *@action : it fetches the controls of xml to the variables of java
	 * class
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void getControls() {
		languagePicker = (Spinner) view.findViewById(R.id.spinner1);
		button_ContactUs = (Button) view.findViewById(R.id.button_ContactUs);
		// Each button gets the same name font and the shared touch listener from buttonOntouch, so
		// all of them give the same visual press feedback.
		button_ContactUs.setTypeface(fontsFamily.getNameFont(activity));
		button_ContactUs.setOnTouchListener(buttonOntouch.touch);

		button_InviteFriends = (Button) view
				.findViewById(R.id.button_InviteFriends);
		button_InviteFriends.setTypeface(fontsFamily.getNameFont(activity));
		button_InviteFriends.setOnTouchListener(buttonOntouch.touch);

		button_ReadTermOfUse = (Button) view
				.findViewById(R.id.button_ReadTermOfUse);
		button_ReadTermOfUse.setOnTouchListener(buttonOntouch.touch);
		button_ReadTermOfUse.setTypeface(fontsFamily.getNameFont(activity));

		button_changeAvatar = (Button) view.findViewById(R.id.button_changeAvatar);
		button_changeAvatar.setOnTouchListener(buttonOntouch.touch);
		button_changeAvatar.setTypeface(fontsFamily.getNameFont(activity));
		
		button_Faq = (Button) view.findViewById(R.id.button_Faqs);
		button_Faq.setOnTouchListener(buttonOntouch.touch);
		button_Faq.setTypeface(fontsFamily.getNameFont(activity));

		// ////////////////////////////////////////////////////////////////////////
		button_blockedusers = (Button) view
				.findViewById(R.id.button_BlockedUsers);
		button_blockedusers.setTypeface(fontsFamily.getNameFont(activity));
		button_blockedusers.setOnTouchListener(buttonOntouch.touch);
		// Navigation to blocked users, profile editing and account settings is done by static
		// MainActivity methods, not by this fragment.
		button_blockedusers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				MainActivity.showBlockedUsers();
			}
		});
		// ////////////////////////////////////////////////////////////////////////
		
		
		 button_Faq.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					showFAQS();
				}
			});
		 
		// ////////////////////////////////////////////////////////////////////////
		button_accountsetting = (Button) view
				.findViewById(R.id.button_accountsettings);
		button_accountsetting.setOnTouchListener(buttonOntouch.touch);
		button_accountsetting.setTypeface(fontsFamily.getNameFont(activity));
		// Label comes from a string resource at runtime, so it follows the app's current locale.
		button_accountsetting.setText(activity.getString(R.string.accsett));
		// ///////////////////////////////////////////////////////////////////////
		button_changeAvatar.setHint(act.getString(R.string.changepass));

		button_changeAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				MainActivity.editProfile();
			}
		});
		button_ContactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				// Untitled dialog whose body is the contactus.txt asset parsed as HTML.
				// LinkMovementMethod makes the anchors in it clickable.
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.contactus);
				TextView text1 = (TextView) dialog.findViewById(R.id.textView1);
				text1.setText(Html.fromHtml(contactUs()));
				text1.setLinkTextColor(Color.parseColor("#c6a343"));
				text1.setMovementMethod(LinkMovementMethod.getInstance());

				// replace the link spans with ones drawn without underline
					Spannable s = (Spannable)text1.getText();
					// Each URLSpan is removed and replaced by a URLSpanNoUnderline that keeps the
					// same URL and the same start and end offsets, so links still open but are
					// drawn without underline. setText(s) then applies the rewritten spans.
					URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
					for(URLSpan span:spans){
					    int start = s.getSpanStart(span);
					    int end = s.getSpanEnd(span);
					    s.removeSpan(span);
					    span = new URLSpanNoUnderline(span.getURL());
					    s.setSpan(span, start, end, 0);
					}
					text1.setText(s);				
				
				
				text1.setTypeface(fontsFamily.getNameFont(activity));
				Button btnHide = (Button) dialog.findViewById(R.id.button1);
				
			 
				// Hide button is styled gold with white text in code and only dismisses the
				// dialog.
				btnHide.setBackgroundColor(Color.parseColor("#c6a343"));
				btnHide.setTypeface(fontsFamily.getFont(activity, true));
				btnHide.setTextColor(Color.parseColor("#ffffff"));
				btnHide.setText(activity.getString(R.string.Okay));
				btnHide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						dialog.dismiss();

					}
				});
				dialog.show();
			}
		});

		button_ReadTermOfUse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				showTermandUse();
			}
		});

		button_accountsetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				MainActivity.showAccountSettingPage();
			}
		});
		// //////////////////onClick listener of button button_InviteFriends
		// //////////////////////////////////////////////////
		button_InviteFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				// Invite dialog made of a five-line EditText plus Send and Cancel buttons. Send
				// stays disabled until the TextWatcher sees enough input.
				AlertDialog.Builder alert = new AlertDialog.Builder(act);
				 
				alert.setTitle(spanString.changeStringBOLD_BLACKCOLOR(activity.getString(R.string.SendInvitation),activity));
				
				alert.setMessage(spanString.changeStringNORMAL_BLACKCOLOR(activity.getString(R.string.enteremailtosendinvi),activity));
				// Set an EditText view to get user input
				final EditText input = new EditText(act);
				input.setHint(activity.getString(R.string.email));
				input.setTextColor(Color.parseColor("#2b2b2b"));
				

				alert.setView(input);
				input.setLines(5);
				input.setGravity(Gravity.TOP|Gravity.LEFT);
				
				input.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Enables Send once the text is longer than one character: "a" leaves it
						// disabled and "ab" enables it. No branch here disables it again.
						// alertDialog is already assigned, because typing can only happen after
						// show().
						if(s.toString().length()>1){
							alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				
				input.setTypeface(fontsFamily.getFont(activity,false));
				alert.setPositiveButton(spanString.changeStringBOLD_GOLDCOLOR(act.getString(R.string.Send),act),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								// Whatever was typed is passed unchanged as the email string to
								// Service_SendInvitationbyEmail, which starts through execute().
								String srt = input.getText().toString();
								new Service_SendInvitationbyEmail(activity,
										srt).execute();

							}
						});

				alert.setNegativeButton(spanString.changeStringNORMAL_BLACKCOLOR(activity.getString(R.string.cancel),activity),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								dialog.cancel();
							}
						});
				
				// create() and show() must come before getButton, because an AlertDialog builds
				// its buttons only when it is shown. Called earlier, getButton returns null.
				alertDialog=alert.create();
				alertDialog.show();
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			}
		});
	}
	
	/**
	 * Keeps the link colour and click behaviour of URLSpan and only switches off the underline
	 * after the parent has set up the paint.
	 */
	private class URLSpanNoUnderline extends URLSpan {
	    public URLSpanNoUnderline(String url) {
	        super(url);
	    }
	    @Override
	    public void updateDrawState(TextPaint ds) {
	        super.updateDrawState(ds);
	        ds.setUnderlineText(false);
	    }
	}
	

	/**
	 * Confirmation dialog that cannot be dismissed by tapping outside it or by back; the user must
	 * choose Yes or No.
	 */
	public void RemoveDialog(){
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		 
        // set title
        alertDialogBuilder.setTitle("Remove Avatar");
 
        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want to remove this image").setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    	// Yes only resets the stored capture path; no file, preference or view is
                    	// touched.
                    	capturepath="";
                    }
                  })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                       
                    }
                });
 
        
        AlertDialog alertDialog = alertDialogBuilder.create();
 
        
        alertDialog.show();
		
	}
	
	private void changeAvatar() {

		// Falls back to "noimagefound" when no avatar is saved. Constructing ImageLoaderMenu with
		// the activity is the only other step, and the instance is not stored.
		CurrentAvatar = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("avatar",
						"noimagefound");
		ImageLoaderMenu loader = new ImageLoaderMenu(activity);

	}

	// pick image from option
	private void showImageOptions() {

		// Item index 0 opens the camera and index 1 the gallery. The list dismisses itself after
		// either choice.
		AlertDialog.Builder getImageFrom = new AlertDialog.Builder(
				getActivity());
		getImageFrom.setIcon(android.R.drawable.ic_menu_camera);
		getImageFrom.setTitle(R.string.Chooseaphoto);
		final CharSequence[] opsChars = { "Camera", "Gallery" };
		getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				if (which == 0) {
					open_camera();
				} else if (which == 1) {
					open_gallary();
				}
				dialog.dismiss();
			}
		});
		getImageFrom.show();
	}

	public void open_camera() {

		// Directory directly under the external storage root. mkdir creates only this last level,
		// and its boolean result does not change what follows.
		File direct = new File(Environment.getExternalStorageDirectory()
				+ "/" + IMAGE_DIRECTORY_NAME);

		if (!direct.exists()) {
			if (direct.mkdir()) {
				// dir created
			}
		}

		// File name is the current time in milliseconds, for example 123456789.jpg, so two
		// captures get different names unless they start within the same millisecond.
		long time = System.currentTimeMillis();
		capturepath = direct.getAbsolutePath() + "/" + time + ".jpg";

		File file = new File(capturepath);
		// File URI passed as EXTRA_OUTPUT so the camera writes the full image to capturepath. The
		// camera branch of onActivityResult then reads that path instead of the returned intent.
		Uri outputFileUri = Uri.fromFile(file);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		// Request code 1 marks a camera result in onActivityResult.
		startActivityForResult(intent, 1);
	}

	public void open_gallary() {

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		// Request code 2 marks a gallery pick in onActivityResult.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled camera, is ignored, and capturepath
		// keeps whatever open_camera last assigned.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				bindImageToImageView(capturepath);
			} else if (requestCode == 2) {
				// Turns the picked content URI into a file path by querying its MediaStore DATA
				// column. Only the first row is read.
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor c = getActivity().getContentResolver().query(
						selectedImage, filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				capturepath = c.getString(columnIndex);
				c.close();
				bindImageToImageView(capturepath);
			}
		}
	}

	private void bindImageToImageView(final String path) {
		// Pipeline: decode the file, scale it to fit the profile_pic drawable's size, then mask
		// it. The path is decoded again below only to test for null; a null decode also passes
		// through the scaling unchanged.
		final Bitmap bitmap = scaleToActualAspectRatio(getImageBitmap(path));

		if (getImageBitmap(path) != null) {
			Bitmap mask = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.profile_pic);
			// Result bitmap takes the mask's dimensions, so any part of the scaled photo beyond
			// the mask's width or height is clipped.
			Bitmap result = Bitmap.createBitmap(mask.getWidth(),
					mask.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps the photo pixels already on the canvas only where the mask is opaque
			// and scales them by the mask's alpha. The photo must therefore be drawn before the
			// mask.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			mCanvas.drawBitmap(bitmap, 0, 0, null);
			mCanvas.drawBitmap(mask, 0, 0, paint);
			// Clears the transfer mode so later draws with this paint act normally.
			paint.setXfermode(null);
		}

	}

	/**
	 * Convert Image from path to bitmap object.
	 * 
	 * @param path
	 *            - Image path.
	 * @return - Bitmap of image file.
	 */
	private Bitmap getImageBitmap(final String path) {
		// Build.VERSION.SDK is a string parsed to an int. Above 18 the file is decoded directly;
		// at 18 or below it goes through DecodeImages.rotateImage with the path parsed as a Uri.
		if (Integer.valueOf(Build.VERSION.SDK) > 18) {
			return new DecodeImages(getActivity().getApplicationContext(),
					getActivity()).decodeFile(path);
		} else {
			return new DecodeImages(getActivity().getApplicationContext(),
					getActivity()).rotateImage(Uri.parse(path));

		}

	}

	/**
	 * This method is used to scale the pics into Actual Image Aspect Ratio.
	 * 
	 * @param bitmap
	 *            - The bitmap object.
	 * @return - The Scaling bitmap.
	 */
	public Bitmap scaleToActualAspectRatio(final Bitmap bitmap) {
		// You can't create a scaled bitmap if you pass a null images
		if (bitmap != null) {
			// Target box is the profile_pic drawable's size. Multiplying before dividing keeps
			// integer precision: a 200x200 drawable with a 100x150 bitmap gives newHeight
			// 200*150/100 = 300, capped to 200.
			int bitmapHeight = 0;

			try {
				boolean ok = false;

				BitmapDrawable bd = (BitmapDrawable) activity
						.getApplicationContext().getResources()
						.getDrawable(R.drawable.profile_pic);
				int height = bd.getBitmap().getHeight();
				int width = bd.getBitmap().getWidth();

				System.out.println("Width " + width + " Height " + height);

				bitmapHeight = bitmap.getHeight();
				int bitmapWidth = bitmap.getWidth();
				System.out.println("BITWidth " + bitmapWidth + "BITHeight "
						+ bitmapHeight);

				// Narrower than the drawable: width is raised to the drawable's width and height
				// is scaled to match, capped at the drawable's height. If createScaledBitmap
				// throws, ok stays false and the original bitmap is returned.
				if (bitmapWidth < width) {
					int newWidth = width;
					int newHeight = (newWidth) * bitmapHeight / bitmapWidth;
					if (newHeight > height) {
						newHeight = height;
					}
					try {
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
								newWidth, newHeight, true);
						return scaledBitmap;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// At least as wide as the drawable: scaling happens only when the bitmap is
					// also taller. For a 200x200 drawable, a 400x300 bitmap gets newHeight 200 and
					// newWidth 200*400/300 = 266, capped to 200. A 400x150 bitmap is returned
					// unscaled.
					ok = true;
				}
				if (ok) {
					if (bitmapHeight > height) {

						int newHeight = height;
						int newWidth = (newHeight) * bitmapWidth / bitmapHeight;
						if (newWidth > width) {
							newWidth = width;
						}
						try {
							Bitmap scaledBitmap = Bitmap.createScaledBitmap(
									bitmap, newWidth, newHeight, true);
							return scaledBitmap;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {

			}
		}
		// Reached for null input, for bitmaps that need no scaling, and after any exception,
		// including a failed drawable lookup or cast. In each case the input bitmap is returned as
		// it is.
		return bitmap;

	}

	/**
	 * Static, so it can be called without a fragment instance. It re-reads the saved avatar and
	 * builds an ImageLoaderMenu using the static activity from the last onCreateView.
	 */
	public static void resetPreviousImage() {
		CurrentAvatar = activity
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("avatar",
						"noimagefound");
		new ImageLoaderMenu(activity);

	}

	/**
	 * @action : show the terms of use
	 * , on clicking on button termanduse
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void showTermandUse() {
		// Terms, FAQ and help share one panel and one WebView. Each call replaces the back
		// button's listener, so the back behaviour follows whichever panel was opened last.
		final RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.termuselayout);
		layout.setVisibility(View.VISIBLE);
		Animation RightSwipe = AnimationUtils.loadAnimation(activity,
				R.anim.animateright);
		layout.startAnimation(RightSwipe);
		// Empty listener makes the panel clickable so taps on it are not passed to views behind
		// it.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		WebView mWebView = (WebView) view.findViewById(R.id.textView1178);
		// Transparent background lets the panel's own background show through the page.
		mWebView.setBackgroundColor(0x00000000);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled before the URL from the string resource loads, so scripts on that
		// page run.
		mWebView.loadUrl(act.getString(R.string.url_to_load_TOU));
		MainActivity.changeTitle(activity.getString(R.string.termanduse));
		glb.setVisibility(View.GONE);
		ImageView imgBack = (ImageView) view.findViewById(R.id.imageView3);
		imgBack.setOnTouchListener(buttonOntouch.touch);
		imgBack.setOnClickListener(new View.OnClickListener() {
			/**
			 * on click of the imgBack, the layout slides out to the right
			 */
			public void onClick(View v) {
				// Slides the panel right by its own full width over 300 ms with acceleration.
				// Visibility is set to GONE right after the animation starts.
				Animation outtoRight = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, +1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				outtoRight.setDuration(300);
				outtoRight.setInterpolator(new AccelerateInterpolator());
				layout.startAnimation(outtoRight);
				layout.setVisibility(View.GONE);
				MainActivity
						.changeTitle(activity.getString(R.string.Accountsetting));
				// Returning from the terms panel leaves the footer hidden.
				glb.setVisibility(RelativeLayout.GONE);
			}
		});

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void showFAQS() {
		final RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.termuselayout);
		layout.setVisibility(View.VISIBLE);
		Animation RightSwipe = AnimationUtils.loadAnimation(activity,
				R.anim.animateright);
		layout.startAnimation(RightSwipe);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		WebView mWebView = (WebView) view.findViewById(R.id.textView1178);
		mWebView.setBackgroundColor(0x00000000);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(act.getString(R.string.url_to_load_FAQ));
		MainActivity.changeTitle(activity.getString(R.string.faq));
		glb.setVisibility(View.GONE);
		ImageView imgBack = (ImageView) view.findViewById(R.id.imageView3);
		imgBack.setOnTouchListener(buttonOntouch.touch);
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation outtoRight = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, +1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				outtoRight.setDuration(300);
				outtoRight.setInterpolator(new AccelerateInterpolator());
				layout.startAnimation(outtoRight);
				layout.setVisibility(View.GONE);
				MainActivity
						.changeTitle(activity.getString(R.string.Accountsetting));
				// Returning from the FAQ panel makes the footer visible again.
				glb.setVisibility(RelativeLayout.VISIBLE);
			}
		});
				
	}

	/***
	 * @action : read faqs
	 * @return
	 */
	private String readFAQS() {
		// Reads faq.txt line by line and appends "\n" after each line. On an IOException it shows
		// a toast and returns whatever was read so far, which may be an empty string.
		BufferedReader reader = null;
		String res = "";
		try {
			reader = new BufferedReader(new InputStreamReader(activity.getAssets()
					.open("termanduse/faq.txt")));

			String myLine = reader.readLine();

			while (myLine != null) {
				res += myLine + "\n";
				myLine = reader.readLine();
			}
			reader.close();
			return res;
		} catch (IOException ioe) {
			Toast.makeText(activity.getApplicationContext(),
					"Error Opening the File !!!", Toast.LENGTH_LONG).show();
		}

		return res;
	}

	/**
	 * Same reading logic as readFAQS, for contactus.txt. The text is later passed through
	 * Html.fromHtml, where plain newlines count as whitespace, so line breaks need HTML tags.
	 */
	private String contactUs() {
		BufferedReader reader = null;
		String res = "";

		try {
			reader = new BufferedReader(
					new InputStreamReader(activity.getAssets().open(
							"termanduse/contactus.txt")));

			String myLine = reader.readLine();

			while (myLine != null) {
				res += myLine + "\n";
				myLine = reader.readLine();
			}
			reader.close();
			return res;
		} catch (IOException ioe) {
			Toast.makeText(activity.getApplicationContext(),
					"Error Opening the File !!!", Toast.LENGTH_LONG).show();
		}

		return res;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("unused")
	private void showHelp() {
		final RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.termuselayout);
		layout.setVisibility(View.VISIBLE);
		Animation RightSwipe = AnimationUtils.loadAnimation(activity,
				R.anim.animateright);
		layout.startAnimation(RightSwipe);

		WebView mWebView = (WebView) view.findViewById(R.id.textView1178);
		mWebView.setBackgroundColor(0x00000000);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/termanduse/help.html");
		MainActivity.changeTitle(activity.getString(R.string.faq));

		glb.setVisibility(View.GONE);
		ImageView imgBack = (ImageView) view.findViewById(R.id.imageView3);

		imgBack.setOnTouchListener(buttonOntouch.touch);
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation outtoRight = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, +1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				outtoRight.setDuration(300);
				outtoRight.setInterpolator(new AccelerateInterpolator());
				layout.startAnimation(outtoRight);
				layout.setVisibility(View.GONE);
				MainActivity
						.changeTitle(activity.getString(R.string.Accountsetting));
				glb.setVisibility(RelativeLayout.GONE);
			}
		});

	}
}
