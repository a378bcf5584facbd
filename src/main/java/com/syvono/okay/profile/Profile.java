/*
 * Shows one user's profile screen: a header with counts, avatar, about-me text and follow,
 * advisor, report and wall buttons, above a paged list of that user's questions. onCreateView
 * picks the user from the "code" argument or from the logged-in user, then starts
 * Service_GetProfileInfo, whose result builds the header through setHeaderData. On the first
 * build, setListData adds the header and a loading footer and asks Service_UserQuestion for page
 * 1; each page comes back through getUserQuestion into bindQuestions. All state lives in static
 * fields so other services and MainActivity can call back in through static methods, which means
 * only the most recently created screen is served, and act and view must be set before any of them
 * run. A ViewPager overlay shows question images or the avatar full size, and scrolling slides the
 * activity's global footer bar in and out by changing its bottom margin.
 */
package com.syvono.okay.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorvavik.Webservices.Service_AbuseReportQuestionUser;
import com.Lorvavik.Webservices.Service_BeMyAdvisor;
import com.Lorvavik.Webservices.Service_BlockUser;
import com.Lorvavik.Webservices.Service_FollowUsers;
import com.Lorvavik.Webservices.Service_RemoveFollower_FromProfile;
import com.Lorvavik.Webservices.Service_RemoveMasters_FromProfile;
import com.Lorvavik.Webservices.Service_SignTheWall;
import com.Lorvavik.Webservices.Service_UpdateProfileInfo;
import com.Lorvavik.Webservices.Service_UserQuestion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.Brands.BrandsData;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.staticvariables.SingleQuestionsData;
import com.syvono.okay.tags.TagsStaticData;
import com.syvono.okay.wall.OnDetectScrollListener;
import com.syvono.okay.wall.jumpylistview;

import java.util.List;

import okay.adapters.PopupPagerForAllWindows;
import okay.adapters.ProfileAdapter;
import okay.adapters.profilePicAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The fragment instance only inflates the layout and starts the first load; every other member is
 * static and works on the shared fields filled in by onCreateView.
 */
public class Profile extends Fragment {
	/**
	 * Root of the last inflated profile layout, used by the static pager methods to find the image
	 * ViewPager.
	 */
	static View view;
	/**
	 * Dialog of the about-me editor, kept static so the TextWatcher can reach its positive button
	 * after the dialog is created.
	 */
	static AlertDialog alertDialog;

	/**
	 * Host activity, set in onCreateView; every static method uses it for resources, preferences,
	 * inflation and finding the global footer bar.
	 */
	static Activity act;
	/**
	 * Last page list passed to bindQuestions, reused by resetAdapter to build a fresh adapter over
	 * the same rows.
	 */
	private static List<okayWallProps> dataforupdate;

	/**
	 * True while the list is being dragged or flung; it limits stopLoader to one call per scroll
	 * and lets the scroll-direction callbacks move the footer bar only during a scroll.
	 */
	static boolean isScroll = false;

	static ImageView btnBeMyAdvisor;

	static ImageView btnFollow;

	/**
	 * Shared image ViewPager from the layout, set when an image pager opens; hidePager does
	 * nothing while it is still null.
	 */
	private static ViewPager pager;

	/**
	 * Current bottom margin of the global footer bar in pixels: 0 shows the bar fully, and minus
	 * footerLayoutHeightGLOBAL pushes it below the screen.
	 */
	static int marginFromBottom = 0;

	/**
	 * Measured height of the global footer bar; values below 10 are treated as not yet measured
	 * and are read again.
	 */
	static int footerLayoutHeightGLOBAL;

	/**
	 * Last scroll direction reported by the detect-scroll listener, used when scrolling stops to
	 * finish sliding the footer bar one way.
	 */
	static boolean scrollUp = false;

	static boolean scrollDown = false;

	static ProgressBar pb;

	/**
	 * Display name from the last profile read, put into the follow and advisor confirmation
	 * titles.
	 */
	static String userProfileName = "";

	private static jumpylistview myListview;

	/**
	 * Page number sent with the next Service_UserQuestion request; it is reset to 1 on each
	 * onCreateView and replaced by the value handed to getUserQuestion.
	 */
	static int pagenumber = 1;

	/**
	 * List item count at the last scroll-end request, so reaching the end again with the same
	 * count does not send a duplicate request.
	 */
	protected static int mPrevTotalItemCount = 0;

	private static PopupPagerForAllWindows pageradap;

	/**
	 * Pager position and question index of the open image pager, so UpdateListviw can reopen it at
	 * the same place.
	 */
	private static int lastPagerPostion;
	private static int lastArrayIndex;

	static boolean isScroling = false;

	private static ProfileAdapter adapter;

	/**
	 * myUserCode is the logged-in user, userCode is the user whose profile is shown and whose
	 * questions are loaded, and ProfileuserCode is the id the server returned for that profile;
	 * myUserCode equal to ProfileuserCode marks the viewer's own profile.
	 */
	private static int myUserCode, ProfileuserCode, userCode;
	/**
	 * Parameters of the last abuse report sent from showSpamAlert.
	 */
	protected static String abuse_report_reportable_type;
	protected static String abuse_report_reportable_id;
	protected static String abuse_report_content;
	private static View header, footerView;
	private static Button btnBrands;
	private static Button btnGetTags;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_profile, container, false);
		System.out.println("Size in profile in start "
				+ okayWallStaticList.wallData.size());
		// Paging is reset here because the static fields outlive an earlier profile screen.
		pagenumber = 1;
		mPrevTotalItemCount = 0;
		act = getActivity();

		pb = (ProgressBar) view.findViewById(R.id.progressBar1);

		// The logged-in user's code from the loginPref preferences, or 0 when no login has been
		// stored.
		myUserCode = act.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE).getInt("usercode", 0);

		// getArguments() returns null when the fragment was opened without a bundle; the resulting
		// NullPointerException selects the viewer's own profile by leaving userCode at 0. A bundle
		// without "code" also yields 0.
		try {
			userCode = getArguments().getInt("code", 0);

			System.out.println("Others profile");
		} catch (NullPointerException e1) {
			userCode = 0;

			System.out.println("Your profile");
		}

		myListview = (jumpylistview) view.findViewById(R.id.listView1);
		// Both branches request the same kind of profile; for the own profile, userCode is first
		// swapped from 0 to the stored login code so the request carries that id.
		if (userCode == 0) {
			// myProfile
			userCode = act.getApplicationContext()
					.getSharedPreferences("loginPref", Context.MODE_PRIVATE).getInt("usercode", 0);
			new Service_GetProfileInfo(0).execute(userCode + "");
		} else {
			new Service_GetProfileInfo(0).execute(userCode + "");

		}
		System.out.println("Size in profile "
				+ okayWallStaticList.wallData.size());
		// An empty click listener makes the root view clickable, so touches on empty parts of the
		// screen are consumed here instead of reaching views behind it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

	/**
	 * Loads one profile in the background and hands it to setHeaderData. The mode given to the
	 * constructor is stored as wantHeader: 0 for the first build, which also sets up the list, and
	 * 1 for a refresh, which removes the old header view and puts a new one in its place.
	 */
	public static class Service_GetProfileInfo extends
			AsyncTask<String, String, String> {
		private String responce = "";
		int follwerCount = 0;
		int masterscount = 0;
		private String userToken = "";
		private String name = "";
		String image;
		private String role = "";
		private int usercode = 0;
		private int isFollowing = 0;
		private int isMaster = 0;
		private int isRequestPending = 0;
		private String aboutME = "";
		int wantHeader;

		public Service_GetProfileInfo(int mode) {
			super.onPreExecute();
			// The session token is read here, where act is available, and is sent in the query
			// string of the request.
			userToken = act.getApplicationContext()
					.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
					.getString("userTok", "token distroy");
			wantHeader = mode;
		}

		@Override
		public String doInBackground(String... args) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// The URL is the getUserProfile template with ":id" replaced by the requested user
				// code and the token appended; for example, code 42 puts 42 where ":id" was.
				HttpGet httpGet = new HttpGet(
						webserviceURLs.getUserProfile.replace(":id", args[0])
								+ "?token=" + userToken);
				System.out.println("Get Profile "
						+ webserviceURLs.getUserProfile.replace(":id", args[0]));
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				this.responce = EntityUtils.toString(entity);
				// Any failure here is swallowed and leaves usercode at 0, so a profile that did not
				// read whole is not shown.
				JSONObject jsonData = new JSONObject(responce);
				follwerCount = jsonData.getInt("followers_count");
				masterscount = jsonData.getInt("advisors_count");
				usercode = jsonData.getInt("id");
				this.image = webserviceURLs.serverURL
						+ jsonData.getJSONObject("avatar").getString("url");
				this.name = jsonData.getString("pseudo");
				// ProfileuserCode is written on the background thread and read on the UI thread by
				// setHeaderData and the button listeners.
				ProfileuserCode = jsonData.getInt("id");
				this.role = jsonData.getString("roles");
				this.aboutME = jsonData.getString("about_me");
				this.isFollowing = jsonData.getInt("is_follower_of");
				this.isRequestPending = jsonData
						.getInt("advise_request_pending");
				userProfileName = name;
				this.isMaster = jsonData.getInt("is_advisor_of");
			} catch (Exception e) {
				usercode = 0;
				System.out.println("Get User Profile" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// usercode > 0 is the only success test; 0 means the request or a read failed.
			if (usercode > 0) {
				// In refresh mode the old header is taken out before setHeaderData inflates and
				// adds a new one, so the list does not end up with two headers.
				if (wantHeader == 1) {
					myListview.removeHeaderView(header);
				}
				setHeaderData(masterscount, follwerCount, image, name, role,
						isMaster, isFollowing, isRequestPending, wantHeader,
						aboutME);

			} else {
				Toast.makeText(act, act.getString(R.string.networkproblem),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Inflates a new header view, fills it from one profile read and wires its buttons; the
	 * listeners read the static userCode and ProfileuserCode when clicked. wantHeader 0 hands the
	 * header to setListData for first-time list setup, and 1 adds it to the existing list and
	 * refreshes the adapter. Any exception inside is caught and dropped, and the header then does
	 * not appear.
	 */
	public static void setHeaderData(int masterscount, int follwerCount,
			String image, final String name, String role, int isMaster,
			int isFollowing, int isRequestPending, int wantHeader,
			final String aboutME) {

		try {
			// header is replaced on each call so that a later refresh can remove exactly this view
			// from the list.
			header = ((LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.adatper_profileheader, null, false);

			RelativeLayout layMasters = (RelativeLayout) header
					.findViewById(R.id.mas);
			RelativeLayout layFollowe = (RelativeLayout) header
					.findViewById(R.id.fol);
			layMasters.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			layFollowe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			TextView textMasCount = (TextView) header
					.findViewById(R.id.textView_MasterCount);
			TextView textMasText = (TextView) header
					.findViewById(R.id.textView_MasterCountText);
			TextView textFolCount = (TextView) header
					.findViewById(R.id.textView_FollowerCount);
			TextView textFolText = (TextView) header
					.findViewById(R.id.textView_FlollCountText);
			final TextView textName = (TextView) header
					.findViewById(R.id.textview_name);
			final TextView txtAboutMe = (TextView) header
					.findViewById(R.id.textview_aboutme);
			txtAboutMe.setTypeface(fontsFamily.regular(act));

			// org.json's getString turns a JSON null into the text "null", which is why that
			// string is tested; the own profile then gets an edit prompt and other profiles get
			// only the heading.
			if (aboutME.equals("null")) {
				if (myUserCode != ProfileuserCode) {
					txtAboutMe.setText(spanString.changeUpdateInfo(
							act.getString(R.string.aboutme), "", act));
				} else {
					txtAboutMe.setText(spanString.changeUpdateInfo(
							act.getString(R.string.aboutme),
							act.getString(R.string.edit), act));

				}

			} else {
				txtAboutMe.setText(aboutME);
			}

			txtAboutMe.setMovementMethod(new ScrollingMovementMethod());
			// Asking the parent not to intercept lets the about-me text scroll inside itself
			// instead of the list taking the drag; returning false lets the click handling still
			// run.
			txtAboutMe.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.v("dd", "CHILD TOUCH");

					v.getParent().requestDisallowInterceptTouchEvent(true);

					return false;

				}
			});
			// Only the profile's owner can edit; a "null" about-me opens the editor empty rather
			// than with that text.
			txtAboutMe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myUserCode == ProfileuserCode) {
						if (aboutME.equals("null")) {
							editProfileInfoDialog("");
						} else {
							editProfileInfoDialog(aboutME);
						}

					}
				}
			});
			final ImageView imageview = (ImageView) header
					.findViewById(R.id.imageView1);
			Button btnSignTheWall = (Button) header
					.findViewById(R.id.btnSignTHewall);
			btnSignTheWall.setText(act.getString(R.string.signthewall));
			btnSignTheWall.setTypeface(fontsFamily.getFont(act, true));

			btnSignTheWall.setTextColor(Color.WHITE);
			btnSignTheWall.setOnTouchListener(buttonOntouch.touch);
			textMasCount.setTypeface(fontsFamily.getFont(act, true));
			textMasText.setTypeface(fontsFamily.regular(act));
			textFolCount.setTypeface(fontsFamily.getFont(act, true));
			textFolText.setTypeface(fontsFamily.regular(act));
			textName.setTypeface(fontsFamily.getNameFont(act));

			textMasText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.showMastersFromProfile(userCode);
				}
			});

			ImageButton btnReportUser = (ImageButton) header
					.findViewById(R.id.btnReportUser);
			btnReportUser.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showSpamAlert(name, userCode);

				}
			});
			textFolCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.showFollowesFromProfile(userCode);
				}
			});
			textMasCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.showMastersFromProfile(userCode);
				}
			});
			textFolText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.showFollowesFromProfile(userCode);
				}
			});
			btnSignTheWall.setText(act.getString(R.string.signthewall));

			btnSignTheWall.setOnTouchListener(buttonOntouch.touch);
			btnSignTheWall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Service_SignTheWall gets the profile's userCode; this button is hidden on
					// the own profile.
					new Service_SignTheWall(act).execute(userCode + "");
				}
			});
			Button btnShowPhotos = (Button) header
					.findViewById(R.id.imageButton_photos);
			btnShowPhotos.setTypeface(fontsFamily.regular(act));
			btnShowPhotos.setOnTouchListener(buttonOntouch.touch);
			btnShowPhotos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MainActivity.openImages(userCode);
				}
			});

			btnBeMyAdvisor = (ImageView) header
					.findViewById(R.id.button_bemyadvisor);
			btnBeMyAdvisor.bringToFront();
			btnFollow = (ImageView) header.findViewById(R.id.button_follow);
			btnGetTags = (Button) header.findViewById(R.id.tagebutton);
			btnBrands = (Button) header.findViewById(R.id.showBrands);
			btnBrands.setOnTouchListener(buttonOntouch.touch);
			btnBrands.setTypeface(fontsFamily.regular(act));
			btnBrands.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The shared BrandsData and TagsStaticData values are cleared before each
					// screen opens, so a value left from an earlier use does not carry over.
					BrandsData.code = 0;
					BrandsData.text = "";
					MainActivity.showBrands(userCode);
				}
			});
			btnGetTags.setOnTouchListener(buttonOntouch.touch);
			btnGetTags.setTypeface(fontsFamily.regular(act));
			btnGetTags.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					TagsStaticData.code = 0;
					TagsStaticData.text = "";
					MainActivity.showTags(userCode);
				}
			});
			// Setup buttons
			if (role.equalsIgnoreCase("advisor")) {
				if (myUserCode == ProfileuserCode) {
					btnBeMyAdvisor.setVisibility(View.GONE);
					btnFollow.setVisibility(View.GONE);
					btnSignTheWall.setVisibility(View.GONE);
				} else {
					// Three states: already the viewer's advisor (offer removal), a request
					// pending (shown as sent and disabled), or neither (offer to send a request).
					if (isMaster == 1) {
						btnBeMyAdvisor
								.setBackgroundResource(R.drawable.strip_left_remove_adv);

						btnBeMyAdvisor.setOnTouchListener(buttonOntouch.touch);

						btnBeMyAdvisor
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Disabled until the service's reply refreshes the
										// header, which blocks double requests.
										btnBeMyAdvisor.setEnabled(false);
										new Service_RemoveMasters_FromProfile(
												act).execute(ProfileuserCode
												+ "");
									}
								});

					} else {
						if (isRequestPending == 1) {
							btnBeMyAdvisor
									.setBackgroundResource(R.drawable.strip_left_requestsent);
							btnBeMyAdvisor.setEnabled(false);
						} else {
							btnBeMyAdvisor
									.setBackgroundResource(R.drawable.strip_left);

							btnBeMyAdvisor.setOnTouchListener(buttonOntouch.touch);
							btnBeMyAdvisor
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											btnBeMyAdvisor.setEnabled(false);
											new Service_BeMyAdvisor(act)
													.execute(ProfileuserCode
															+ "");
										}
									});
						}
					}
				}
			}
			// On the own profile, report, follow and sign-the-wall are hidden; on other profiles,
			// isFollowing 1 turns the follow button into unfollow.
			if (myUserCode == ProfileuserCode) {
				btnReportUser.setVisibility(View.GONE);
				btnFollow.setVisibility(View.GONE);
				btnSignTheWall.setVisibility(View.GONE);
			} else {
				if (isFollowing == 1) {
					btnFollow
							.setBackgroundResource(R.drawable.strip_right_unfollow);

					btnFollow.setOnTouchListener(buttonOntouch.touch);
					btnFollow.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Disabled until the service's reply refreshes the header.
							btnFollow.setEnabled(false);
							new Service_RemoveFollower_FromProfile(act)
									.execute(ProfileuserCode + "");
						}
					});

				} else {
					btnFollow.setBackgroundResource(R.drawable.strip_right);
					btnFollow.setOnTouchListener(buttonOntouch.touch);
					btnFollow.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnFollow.setEnabled(false);
							new Service_FollowUsers(act)
									.execute(ProfileuserCode + "");
						}
					});
				}

			}

			// setting header values
			textName.setText(name);
			textMasCount.setText(masterscount + "");
			textFolCount.setText(follwerCount + "");
			imageview.setOnTouchListener(buttonOntouch.touch);

			// ImageLoader fetches the avatar asynchronously; when it finishes, the bitmap is
			// resized by scaleToActualAspectRatio, and only then does the image become tappable to
			// open it full size.
			ImageLoader.getInstance().displayImage(image, imageview,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(final String imageUri,
								View view, Bitmap loadedImage) {
							imageview.setImageBitmap(scaleToActualAspectRatio(loadedImage));
							imageview.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Profile.showFullProfilePic(imageUri);
										}
									});
						}
					});

			// For a refresh, notifyDataSetChanged needs an adapter from bindQuestions; if none was
			// set yet, the resulting exception is swallowed by the catch below.
			if (wantHeader == 0) {
				setListData(header);
			} else {
				myListview.addHeaderView(header);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Adds the header and a loading footer, then requests the first question page with the current
	 * pagenumber, which is 1 after onCreateView. The header goes in before any adapter is set, as
	 * older ListView versions require for addHeaderView.
	 */
	private static void setListData(View header) {

		myListview.addHeaderView(header);
		footerView = ((LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.walllistfooter, null, false);
		myListview.addFooterView(footerView);
		new Service_UserQuestion(act, userCode).execute(pagenumber + "");

	}

	/**
	 * Callback for a loaded page: hides the progress bar, stores pg as the page number for the
	 * next request and binds the rows.
	 */
	public static void getUserQuestion(List<okayWallProps> userQuestionData,
			int pg) {

		pb.setVisibility(View.GONE);
		pagenumber = pg;
		bindQuestions(userQuestionData, pg);
	}

	/**
	 * Chooses between building and refreshing the adapter from pg and the list size. pg 2 with
	 * rows is treated as the first page arriving, so a new ProfileAdapter is set; pg 1 with no
	 * rows means the user has no questions, so an empty adapter is set and the loading footer
	 * removed. Any other case only notifies the existing adapter, which shows new rows only when
	 * userQuestionData is the list it already holds. The listeners below are set again on every
	 * call, replacing earlier ones.
	 */
	private static void bindQuestions(List<okayWallProps> userQuestionData,
			int pg) {

		dataforupdate = userQuestionData;
		if (pg == 2 && userQuestionData.size() != 0) {
			adapter = new ProfileAdapter(act, userQuestionData, myListview);
			myListview.setAdapter(adapter);
		} else if (pg == 1 && userQuestionData.size() == 0) {
			adapter = new ProfileAdapter(act, userQuestionData, myListview);
			myListview.setAdapter(adapter);
			myListview.removeFooterView(footerView);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Any touch on the list brings the global footer bar back if it is hidden; returning false
		// lets the list handle the touch as usual.
		myListview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				RelativeLayout glb = (RelativeLayout) act
						.findViewById(R.id.footerglobal);

				if (glb.getVisibility() == View.GONE
						|| glb.getVisibility() == View.INVISIBLE) {
					glb.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		myListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes when it stops; isScroll
				// keeps stopLoader to one call per scroll.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					adapter.startLoader();
					isScroll = false;

					RelativeLayout glb = (RelativeLayout) act
							.findViewById(R.id.footerglobal);

					// When scrolling stops, the footer bar's slide is finished in the last
					// direction: down toward minus its height after a downward scroll, or back up
					// toward 0 after an upward one.
					footerLayoutHeightGLOBAL = glb.getHeight();

					if (scrollDown
							&& marginFromBottom != -footerLayoutHeightGLOBAL) {
						// Each pass reads the current bottom margin and lowers it by 20 pixels;
						// the update also lowers marginFromBottom, and the loop continues while
						// that value stays above minus the footer height. With a height of 0 the
						// loop does not run.
						for (int i = 0; i > -footerLayoutHeightGLOBAL; i = marginFromBottom -= 20) {
							final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) glb
									.getLayoutParams();
							marginFromBottom = p.bottomMargin;

							p.setMargins(0, 0, 0, marginFromBottom -= 20);
							glb.requestLayout();
							glb.setLayoutParams(p);
						}

						scrollDown = false;
					}

					if (scrollUp && marginFromBottom != 0) {
						// Mirror of the loop above, raising the margin by 20 pixels per pass while
						// marginFromBottom stays at or below 0.
						for (int i = marginFromBottom; i <= 0; i = marginFromBottom += 20) {
							final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) glb
									.getLayoutParams();
							marginFromBottom = p.bottomMargin;
							p.setMargins(0, 0, 0, marginFromBottom += 20);
							glb.requestLayout();
							glb.setLayoutParams(p);
						}
						scrollUp = false;
					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (!isScroll) {
						adapter.stopLoader();
						isScroll = true;

					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					System.out.println("Scrolling");
					if (!isScroll) {
						adapter.stopLoader();
						isScroll = true;
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The end is reached when the last visible position meets the item count, which
				// includes the header and footer. For example, 10 rows plus header and footer give
				// 12 items; once the last of them is on screen a request for pagenumber goes out,
				// and later scroll events with 12 items send nothing until a new page changes the
				// count.
				if (view.getAdapter() != null
						&& ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {

					if (totalItemCount != mPrevTotalItemCount) {
						System.out.println("Reached at end");
						mPrevTotalItemCount = totalItemCount;

						new Service_UserQuestion(act, userCode)
								.execute(pagenumber + "");
					}

				}
			}
		});
		// During a scroll, each direction event moves the footer bar 20 pixels, up toward margin 0
		// or down toward minus its height, so it follows the finger; the idle handler completes
		// the move.
		myListview.setOnDetectScrollListener(new OnDetectScrollListener() {

			@Override
			public void onUpScrolling() {
				scrollUp = true;
				scrollDown = false;

				RelativeLayout glb = (RelativeLayout) act
						.findViewById(R.id.footerglobal);

				// A height under 10 is taken as not yet measured and is read from the view again.
				if (footerLayoutHeightGLOBAL < 10) {
					System.out.println("GETTING HEIGHT");
					footerLayoutHeightGLOBAL = glb.getHeight();
				}

				if (marginFromBottom < 0 && isScroll) {
					ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) glb
							.getLayoutParams();
					marginFromBottom = p.bottomMargin;

					p.setMargins(0, 0, 0, marginFromBottom += 20);
					glb.requestLayout();
					glb.setLayoutParams(p);
				}

			}

			@Override
			public void onDownScrolling() {
				scrollUp = false;
				scrollDown = true;
				RelativeLayout glb = (RelativeLayout) act
						.findViewById(R.id.footerglobal);
				if (footerLayoutHeightGLOBAL < 10) {
					System.out.println("GETTING HEIGHTTTT");
					footerLayoutHeightGLOBAL = glb.getHeight();
				}

				if (marginFromBottom > -footerLayoutHeightGLOBAL && isScroll) {
					ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) glb
							.getLayoutParams();
					marginFromBottom = p.bottomMargin;
					p.setMargins(0, 0, 0, marginFromBottom -= 20);
					glb.requestLayout();
					glb.setLayoutParams(p);
				}

			}

		});
	}

	/**
	 * Hides the paging indicators: the list's loading footer and the progress bar.
	 */
	public static void removeFooter() {

		myListview.removeFooterView(footerView);
		pb.setVisibility(View.GONE);
	}

	/**
	 * A "yes" result, in any letter case, shows a non-cancelable confirmation whose Okay reloads
	 * the header in refresh mode, which rebuilds the follow button in its new state; any other
	 * result re-enables the follow button so the user can try again.
	 */
	public static void enableFollowerButton(String string) {
		if (string.equalsIgnoreCase("yes")) {
			AlertDialog alertDialog = new AlertDialog.Builder(act).create();
			alertDialog.setCancelable(false);
			alertDialog.setTitle(act
					.getString(R.string.nowyouarefollowingthisuser)
					+ " "
					+ userProfileName);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					spanString.changeStringBOLD_BLACKCOLOR(
							act.getString(R.string.Okay), act),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new Service_GetProfileInfo(1).execute(userCode + "");

						}
					});
			alertDialog.show();
		} else {
			btnFollow.setEnabled(true);
		}

	}

	/**
	 * A "yes" result re-enables the advisor button and shows a confirmation whose Okay reloads the
	 * header in refresh mode, redrawing the advisor button.
	 */
	public static void enableAdvisorButton(String string) {
		if (string.equalsIgnoreCase("yes")) {
			btnBeMyAdvisor.setEnabled(true);

			AlertDialog alertDialog = new AlertDialog.Builder(act).create();
			alertDialog.setCancelable(false);
			alertDialog.setTitle(act.getString(R.string.nowthisuserisyouadvisor)
					+ " " + userProfileName);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					spanString.changeStringBOLD_BLACKCOLOR(
							act.getString(R.string.Okay), act),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							new Service_GetProfileInfo(1).execute(userCode + "");
						}
					});
			alertDialog.show();
		} else {
			btnBeMyAdvisor.setEnabled(false);
		}

	}

	/**
	 * Replaces the adapter with a new one over the last bound page list; bindQuestions must have
	 * run first so that dataforupdate is set.
	 */
	public static void resetAdapter() {
		adapter = new ProfileAdapter(act, dataforupdate, myListview);
		myListview.setAdapter(adapter);
	}

	public static void shareImage() {
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.addicon);
	}

	/**
	 * Opens the full-screen pager on the images of question arryIndex in
	 * okayWallStaticList.otherUsersQuestion, starting at imagepostion. The global footer bar is
	 * hidden, the pager grows from 90% to full size around its centre in 100 ms, and
	 * isProfilePagerVisible is set so hidePager and UpdateListviw know it is showing. Both indexes
	 * are kept so the pager can be reopened in place.
	 */
	public static void showImageFull(int imagepostion, int arryIndex) {
		lastArrayIndex = arryIndex;
		((RelativeLayout) act.findViewById(R.id.footerglobal))
				.setVisibility(View.GONE);

		pager = (ViewPager) view.findViewById(R.id.imageview111);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(100);
		scaleAnimation.setFillAfter(false);
		pager.startAnimation(scaleAnimation);
		pager.setVisibility(View.VISIBLE);
		pager.bringToFront();
		pageradap = new PopupPagerForAllWindows(act,
				okayWallStaticList.otherUsersQuestion.get(arryIndex), arryIndex);
		pager.setAdapter(pageradap);
		isPagerVisible.isProfilePagerVisible = true;
		pager.setCurrentItem(imagepostion);

		// The selected page is recorded here and in the shared SingleQuestionsData.imageInPager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				lastPagerPostion = position;

				SingleQuestionsData.imageInPager = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Offers two actions for a user: item 0 sends an abuse report with type "User" and the id, and
	 * item 1 blocks the user. The report values are also kept in the static abuse_report fields.
	 */
	public static void showSpamAlert(String name, final int id) {

		CharSequence[] items = { act.getString(R.string.report) + " " + name,
				act.getString(R.string.block) + " " + name };
		ArrayAdapter<CharSequence> optionsAdapter = new ArrayAdapter<CharSequence>(
				act, R.layout.simplespinner, items);
		new AlertDialog.Builder(act)
				.setTitle("")
				.setAdapter(optionsAdapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									abuse_report_reportable_type = "User";
									abuse_report_reportable_id = id + "";
									abuse_report_content = "Report this user";

									new Service_AbuseReportQuestionUser(act)
											.execute(abuse_report_content,
													abuse_report_reportable_type,
													abuse_report_reportable_id);

								} else {
									new Service_BlockUser(act)
											.execute(id + "");
								}

							}
						}).create().show();
	}

	/**
	 * Uses the same pager and opening animation as showImageFull, but with a single-image adapter
	 * for the avatar URL; lastPagerPostion and lastArrayIndex are left as they were.
	 */
	public static void showFullProfilePic(String image) {
		pager = (ViewPager) view.findViewById(R.id.imageview111);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(100);
		scaleAnimation.setFillAfter(false);
		pager.startAnimation(scaleAnimation);
		pager.setVisibility(View.VISIBLE);
		pager.bringToFront();
		profilePicAdapter pageradap = new profilePicAdapter(act, image);
		pager.setAdapter(pageradap);
		isPagerVisible.isProfilePagerVisible = true;

		((RelativeLayout) act.findViewById(R.id.footerglobal))
				.setVisibility(View.GONE);
	}

	/**
	 * Does nothing when no pager has been opened. Otherwise the footer bar comes back at once and
	 * the pager shrinks to 90% over 50 ms; only when that animation ends is the pager hidden, its
	 * flag cleared and its views dropped.
	 */
	public static void hidePager() {
		if (pager != null) {
			RelativeLayout glb = (RelativeLayout) act
					.findViewById(R.id.footerglobal);

			glb.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f,
					1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(50);
			scaleAnimation.setFillAfter(false);
			pager.startAnimation(scaleAnimation);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					pager.setVisibility(View.GONE);
					isPagerVisible.isProfilePagerVisible = false;

					pager.removeAllViews();
					// pageradap is null if only the avatar pager was ever opened; the catches
					// absorb that case and any adapter error.
					try {
						pageradap.notifyDataSetChanged();
					} catch (NullPointerException e) {
					} catch (Exception e) {

					}

				}
			});
		}
	}

	/**
	 * Resizes the bitmap to the exact pixel width and height of the profile_pic_main drawable, so
	 * the avatar matches that image's size; the source proportions are kept only if they already
	 * match. A null bitmap, or any failure, returns the input unchanged.
	 */
	public static Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				BitmapDrawable bd = (BitmapDrawable) act.getResources()
						.getDrawable(R.drawable.profile_pic_main);
				int height = bd.getBitmap().getHeight();
				int width = bd.getBitmap().getWidth();

				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			} catch (Exception e) {

			}
		}
		return bitmap;
	}

	/**
	 * Refreshes the rows after outside data changes and, when the image pager is open, rebuilds it
	 * at the saved page and question so it shows the new data.
	 */
	public static void UpdateListviw() {
		adapter.notifyDataSetChanged();
		if (isPagerVisible.isProfilePagerVisible) {
			showImageFull(lastPagerPostion, lastArrayIndex);
		}
	}

	/**
	 * The global footer bar may have been hidden by the image pager, so it is shown again whenever
	 * this screen resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((RelativeLayout) (getActivity()).findViewById(R.id.footerglobal))
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads the current profile in refresh mode, replacing the header in place.
	 */
	public static void updateProfileHeader() {
		new Service_GetProfileInfo(1).execute(userCode + "");
	}

	/**
	 * Builds the about-me editor with a 360-character limit. The Okay button stays hidden until
	 * the text has a non-space character, and its label then shows the characters left, so 40
	 * typed gives "   320". Pressing it hides the keyboard and sends the text to
	 * Service_UpdateProfileInfo.
	 */
	private static void editProfileInfoDialog(String aboutMe) {
		AlertDialog.Builder alert = new AlertDialog.Builder(act);
		final EditText input = new EditText(act);
		input.setHint(act.getString(R.string.somethingaboutyou));
		input.setTextColor(Color.parseColor("#000000"));
		input.setLines(5);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(360);
		input.setFilters(filterArray);
		input.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// The initial text is set before the watcher is attached, so no callback runs before
		// alertDialog exists; the Okay button therefore stays hidden even for prefilled text until
		// the first edit.
		input.setText(aboutMe);
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.toString().length() > 0
						&& s.toString().replace(" ", "").toString().length() > 0) {

					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
							.setEnabled(true);
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
							.setVisibility(View.VISIBLE);
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(
							spanString.changeUpdateInfoOkayButton(
									act.getString(R.string.Okay),
									"   " + (360 - input.getText().length()),
									act));
				} else {
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
							.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter key-downs are consumed, so no line breaks can be typed; back is only
				// logged and passed on.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

					Log.i("event", "captured");
					return true;
				} else {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						Log.i("Back event Trigered", "Back event");
					}
				}
				return false;
			}
		});
		alert.setView(input);
		input.setTypeface(fontsFamily.getFont(act, false));
		alert.setPositiveButton(
				spanString.changeStringBOLD_GOLDCOLOR(
						act.getString(R.string.Okay), act),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							InputMethodManager imm = (InputMethodManager) act
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(input.getWindowToken(),
									0);
						} catch (NullPointerException e) {

						}
						new Service_UpdateProfileInfo(act).execute(input.getText().toString());

					}
				});

		alert.setNegativeButton(
				spanString.changeStringNORMAL_BLACKCOLOR(
						act.getString(R.string.cancel), act),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							InputMethodManager imm = (InputMethodManager) act
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(input.getWindowToken(),
									0);
						} catch (NullPointerException e) {

						}
						dialog.cancel();
					}
				});

		// getButton returns the buttons only once the dialog is shown, which is why the Okay
		// button is disabled and hidden after show().
		alertDialog = alert.create();
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alertDialog.show();

		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(
				View.GONE);

	}
}
