/*
 * Runs the app's main screen: a sliding side menu behind a content area whose screens are
 * fragments, with a title bar, a menu or back button, and a footer. Each static opener starts a
 * transaction that adds a new fragment to the content container, pushes a myfrags entry (fragment
 * plus title) onto the static myfragments list, sets the title and usually swaps the menu button
 * for back. Back handling pops that list, hides the top fragment and shows the one beneath. Every
 * static member reaches the screen through act and the shared fm1, ft1 and fragment fields, so
 * onCreate must run before any of them. Startup fetches the profile, which sets the language,
 * builds the menu and starts a once-a-minute poll of the unread notification count for the footer
 * badge and the menu row.
 */
package com.syvono.okay.mainscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorvavik.Webservices.Service_Logout;
import com.blockedusers.BlockedUsers;
import com.editprofile.EditProfile;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.Brands.Brands;
import com.syvono.okay.Brands.BrandsData;
import com.syvono.okay.Brands.BrandsFromPopupImage;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.crateQuestion.CreateQuestion;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.myMasters.MyMaster;
import com.syvono.okay.myfollowers.MyFollowes;
import com.syvono.okay.myquestion.MyQuestions;
import com.syvono.okay.notifications.Notifications;
import com.syvono.okay.photos.MyPhotos;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.results.Results;
import com.syvono.okay.results.ResultsfromNotifications;
import com.syvono.okay.settings.AccountSettings;
import com.syvono.okay.settings.Settings;
import com.syvono.okay.facebookFriends.OkayFbFriends;
import com.syvono.okay.staticvariables.SingleQuestionsData;
import com.syvono.okay.staticvariables.staticVariables;
import com.syvono.okay.tags.Tags;
import com.syvono.okay.tags.TagsFromImagePopup;
import com.syvono.okay.tags.TagsStaticData;
import com.syvono.okay.wall.OkayWall;
import com.syvono.okay.wall.SearchedWall;
import com.talsara.Users;
import com.talsara.UsersStaticData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity {

	/**
	 * The side menu's list. BindMenu assigns it, so it is null until the first full profile load
	 * has finished.
	 */
	public static ListView MenuList;
	public static TextView viewTitle;
	/**
	 * Only one of these two header buttons is shown at a time. Back is shown while more than one
	 * screen is stacked, and slide, the menu button, is shown once the stack is down to one entry.
	 */
	public static ImageButton back, slide;
	/**
	 * Every opener and back path overwrites these with a fresh manager reference and a new
	 * transaction. A transaction that is left uncommitted before another method reassigns ft1 is
	 * simply dropped.
	 */
	static FragmentManager fm1;
	static FragmentTransaction ft1;
	/**
	 * fragment always holds the most recently created screen. lastFragMent is the screen that the
	 * menu's item click tries to hide, and it does so only when the manager finds a fragment
	 * tagged with that screen's class name.
	 */
	static Fragment fragment, lastFragMent;
	public static RelativeLayout menu;
	static RelativeLayout footerlayout;
	private RelativeLayout footerlayoutButtonContainer;

	public ImageButton imagebutton_ExtraButton;

	public static int height;
	public static int width;
	static String textOFActivity;

	/**
	 * One entry of the screen stack: the fragment and the title that is put back in the header
	 * when that entry becomes the top again.
	 */
	public static class myfrags {
		Fragment fragment;
		String name;
	}

	/**
	 * The app's own screen stack, with the last element on top. Back paths remove the top and then
	 * read the new top, so they need at least two entries. GOBACKTOWALL, showMasters and
	 * showFollowes clear the list and start it again with a single entry.
	 */
	static List<myfrags> myfragments = new ArrayList<myfrags>();
	static AlertDialog alertDialog = null;
	/**
	 * The latest unread notification count. Service_NotificationCount writes it on its worker
	 * thread, and UI code then reads it for the badge, the menu row and the Notifications
	 * arguments.
	 */
	static int unReadCount = 0;

	private static MenuAdapter menuAdapter;
	/**
	 * Menu row labels from R.array.Title, followed by one extra trailing element. That element
	 * holds the unread count, or "Loading" until the first poll. MenuAdapter.getCount leaves it
	 * out of the rows, and the Notifications row reads it as its count.
	 */
	public static List<String> title = new ArrayList<String>();
	/**
	 * The live activity, set in onCreate. Every static method reaches views, resources and the
	 * fragment manager through it.
	 */
	static MainActivity act;
	static boolean inProgress = true;
	public static boolean isProfile = false;
	/**
	 * Blocks createaquestionclick from stacking a second CreateQuestion screen. showMyQuestions
	 * also sets it. Back paths, GOBACKTOWALL, getBackToScreenAfterCreateQuestion and the Wall menu
	 * row clear it.
	 */
	static boolean isQuestionCreate = false;
	static Fragment prf;
	/**
	 * The unread count seen at the previous poll. Service_NotificationCount subtracts it from the
	 * new count to find how many notifications arrived.
	 */
	int lastcount;
	public String[] url;
	String lastTag = "";
	int pollCount = 0;
	/**
	 * The notification poll; a later profile load replaces it, and it ends with the activity.
	 */
	Timer timer;
	/**
	 * The avatar URL from the last successful profile fetch. setBottomNotification loads it into
	 * the footer image.
	 */
	String userImage = "";
	public String linkDefalut = "no";
	Context context = this;

	/**
	 * Sets up the screen: the sliding menu, the content area and the footer.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this call comes
		// before super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Sets the layout that sits behind the content and slides into view as the menu.
		setBehindContentView(R.layout.activity_menu);

		// Set first because the static helpers and the Service_GetProfileInfo constructor below
		// read act.
		act = MainActivity.this;

		// These statics outlive the activity. Without this reset, a recreated activity would keep
		// stack entries and a count from the old instance.
		myfragments.clear();
		unReadCount = 0;
		lastcount = 0;
		try {

			// Each image is cached in memory and on disk, loaded after a 1000 ms delay,
			// downsampled by powers of two, decoded as ARGB_8888, and has its callbacks posted
			// through a Handler made on this UI thread.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false).delayBeforeLoading(1000)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.handler(new Handler()).build();

			File cacheDir; // If SD card is present create a cache directory in
							// SD card else create cache directory in internal
							// memory.
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED))
				cacheDir = new File(android.os.Environment
						.getExternalStorageDirectory(), "data/cache");
			else
				cacheDir = act.getApplicationContext().getCacheDir();

			cacheDir.mkdirs();// create cache directory either in memory or SD
								// card
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					act.getApplicationContext())
					.threadPoolSize(7)
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(options).build();

			// The image loader is a process-wide singleton. It must be initialised before any
			// displayImage call, such as those in setHeaderData.
			ImageLoader.getInstance().init(config);
			// Makes the loader use its slow-network downloader.
			ImageLoader.getInstance().handleSlowNetwork(true);
		} catch (NullPointerException e) {

		}

		// isSettingUpdated = 0 suppresses the "Profile updated" toast. fromUpdateImage = 0 takes the full path:
		// language, saved preferences and menu header.
		new Service_GetProfileInfo(0, 0).execute();// Calling service to set up
													// user
													// profile

		int screenwidth = getScreenWidthInPixel(); // Calculating menu size
		// The menu is four fifths of the screen plus 40 px, and the offset is the strip of content
		// still visible while the menu is open. For example, 720 px gives 576 + 40 = 616 and an
		// offset of 104. Math.max keeps the offset at zero on narrow screens: 150 px gives 120 +
		// 40 = 160, which is wider than the screen, so the offset is 0.
		screenwidth = screenwidth - screenwidth / 5;
		int width = screenwidth + 40;
		int offset = Math.max(0, getScreenWidthInPixel() - width);
		getSlidingMenu().setBehindOffset(offset);
		footerlayout = (RelativeLayout) findViewById(R.id.footerglobal);
		footerlayoutButtonContainer = (RelativeLayout) findViewById(R.id.relbottombuttoncontainer);
		// An empty click listener makes the container clickable. Taps on its gaps are then
		// consumed there and do not reach the views beneath.
		footerlayoutButtonContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// The imageButton2 footer button opens the My Questions screen.
		ImageButton btnCreateQuestion = (ImageButton) findViewById(R.id.imageButton2);
		btnCreateQuestion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMyQuestions();

			}
		});
		// The imageButton22 footer button opens the CreateQuestion screen, subject to the
		// isQuestionCreate guard.
		ImageButton myquestions = (ImageButton) findViewById(R.id.imageButton22);
		myquestions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createaquestionclick();

			}
		});
		// Hides the badge as soon as the area is tapped, then opens Notifications.
		// openNotifications does nothing if Notifications is already on top.
		RelativeLayout notificationView = (RelativeLayout) findViewById(R.id.relativeLayout1);
		notificationView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView txtNotificationCount = (TextView) act
						.findViewById(R.id.button18383);
				txtNotificationCount.setVisibility(View.GONE);
				openNotifications();

			}
		});
		getSlidingMenu().toggle();// Closing menu if it is open.

		getSlidingMenu().isVerticalFadingEdgeEnabled();
		getSlidingMenu().isHorizontalFadingEdgeEnabled();
		// With margin touch mode, the menu can be dragged open only from the screen edge, so
		// swipes inside the content stay with the fragments.
		getSlidingMenu().setTouchModeAbove(
				SlidingMenu.TOUCHMODE_MARGIN);
		getSlidingMenu().setFadeEnabled(true);
		getSlidingMenu().setFadeDegree(0.5f);
		getSlidingMenu().setFadingEdgeLength(10);
		Display display = getWindowManager().getDefaultDisplay();
		// The menu cannot be swiped open until Service_NotificationCount.onPostExecute enables it
		// again at the end of each poll.
		getSlidingMenu().setEnabled(false);
		// Static copies of the display size taken here with the older Display getters.
		MainActivity.width = display.getWidth();
		MainActivity.height = display.getHeight();
		shareClick();
		slide = (ImageButton) findViewById(R.id.button_Menu);
		slide.setOnTouchListener(buttonOntouch.touch);
		back = (ImageButton) findViewById(R.id.buttonBack);
		// Hidden at start. showBackButton makes it visible when the first stacked screen is
		// opened.
		back.setVisibility(View.GONE);

		// Hides the keyboard whenever the menu closes. If no view has focus, getCurrentFocus
		// returns null and the caught NullPointerException simply skips the hide.
		getSlidingMenu().setOnCloseListener(new OnCloseListener() {

			@Override
			public void onClose() {

				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (NullPointerException e) {

				}

			}
		});
		// Setting up extra button appearance and on click on header
		imagebutton_ExtraButton = (ImageButton) findViewById(R.id.imageButton_ExtraButton);
		imagebutton_ExtraButton.setOnTouchListener(buttonOntouch.touch);
		// Both header buttons stay invisible until setHeaderData runs after the profile loads, so
		// nothing can be opened from the header before then.
		imagebutton_ExtraButton.setVisibility(View.INVISIBLE);
		slide.setVisibility(View.INVISIBLE);
		imagebutton_ExtraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createaquestionclick();

			}

		});
		viewTitle = (TextView) findViewById(R.id.textView_title);
		viewTitle.setTypeface(fontsFamily.getFont(act, false));
		// Opens the menu and then hides the keyboard. showMenu has already run when a missing
		// focus makes the hide throw.
		slide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					showMenu();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (NullPointerException e) {

				}

			}
		});
	}

	/**
	 * Pushes CreateQuestion at most once until isQuestionCreate is cleared, so repeated taps on
	 * the button do nothing. Like most openers, it does not use the FragmentManager back stack.
	 * onBackPressed never calls super, so back navigation here always goes through myfragments.
	 */
	private void createaquestionclick() {
		if (!isQuestionCreate) {
			// Hidden at once. ShowHideBottomBar below also hides it, since CreateQuestion is not
			// one of the footer screens.
			footerlayout.setVisibility(View.GONE);
			fm1 = act.getSupportFragmentManager();
			ft1 = fm1.beginTransaction();
			fragment = new CreateQuestion();
			lastFragMent = fragment;

			String data = getString(R.string.CREATEAQUESTION);
			viewTitle.setText(data);
			myfrags p = new myfrags();
			p.fragment = fragment;
			p.name = data;
			myfragments.add(p);

			ShowHideBottomBar(fragment);
			ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
			ft1.add(R.id.activity_main_content_fragment, fragment);
			 ft1.commit();
			showBackButton();
			isQuestionCreate = true;
		}

	}

	/**
	 * Device width in pixel
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	private int getScreenWidthInPixel() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = 0;
		// Display.getSize exists from API 13 onward. Older releases fall back to the deprecated
		// getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth(); // deprecated
		}
		return width;
	}

	/**
	 * Makes the given code the default Locale and the application resources' locale, so later
	 * getString calls return text in that language. BindMenu runs afterwards, even when the update
	 * throws, so the Wall title and menu labels are read in the new language.
	 */
	private static void updateLanguage(String languageToLoad) {
		try {
			Locale locale = new Locale(languageToLoad);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			act.getApplicationContext()
					.getResources()
					.updateConfiguration(
							config,
							act.getApplicationContext().getResources()
									.getDisplayMetrics());
		} catch (Exception e) {

		}

		BindMenu();

	}

	private void shareClick() {
	}

	/**
	 * Opens a fresh OkayWall as a stack entry and builds the menu list. It runs on every full
	 * profile load, so a repeat load adds another OkayWall and pushes another entry.
	 */
	public static void BindMenu() {
		viewTitle.setText(act.getString(R.string.Wall));
		textOFActivity = act.getString(R.string.Wall);

		menu = (RelativeLayout) act.findViewById(R.id.menuBar);
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		fragment = new OkayWall();
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		// Recorded on the FragmentManager back stack under the Wall title. Only the Wall menu row
		// consults that stack, through its back stack count.
		ft1.addToBackStack(textOFActivity);
		act.lastTag = textOFActivity.toUpperCase();
		 ft1.commit();
		lastFragMent = fragment;
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = textOFActivity.toUpperCase();
		myfragments.add(p);
		ShowHideBottomBar(fragment);
		// Rebuilt from resources so the labels follow the language just applied. "Loading" fills
		// the count slot until the first poll writes the number there.
		title.clear();
		title = new ArrayList<String>(Arrays.asList(act
				.getResources().getStringArray(R.array.Title)));

		title.add("Loading");

		MenuList = (ListView) menu.findViewById(R.id.listviewMenu);
		MenuList.setVisibility(View.VISIBLE);
		menuAdapter = new MenuAdapter(act, unReadCount);

		MenuList.setAdapter(menuAdapter);
		MenuList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows: 0 Wall, 1 search (its row view takes the tap), 2 Invite friends, 3 Account
				// settings, 4 Log out.
				viewTitle.setText(title.get(position));
				// Each tap starts its own transaction and first tries to hide the previous screen.
				// For rows 2 and 3 that hide is committed before the opener runs.
				ft1 = fm1.beginTransaction();
				if (fm1.findFragmentByTag(lastFragMent.getClass().getName()) != null) {
					ft1.hide(lastFragMent);
				}
				textOFActivity = title.get(position);
				// Closes the menu so the chosen screen is visible.
				act.showContent();
				switch (position) {

				// Wall

				case 0:
					// Resets the user search state before returning to the wall.
					showBackButton();
					UsersStaticData.code = 0;
					UsersStaticData.text = "";
					System.out.println("arg2");
					footerlayout.setVisibility(View.VISIBLE);
					isQuestionCreate = false;
					// If a fragment is tagged with the uppercase row title, it is shown again.
					// When the back stack is not empty, the top stacked screen is removed, the one
					// beneath is added again and the stack list is emptied.
					if (fm1.findFragmentByTag(textOFActivity.toUpperCase()) != null) {
						fragment = fm1.findFragmentByTag(textOFActivity
								.toUpperCase());
						ft1.show(fragment);
						if (fm1.getBackStackEntryCount() == 0) {
							Toast.makeText(act, "1 tille", 3000).show();
						} else {

							int fraglength = myfragments.size();
							Fragment fg = myfragments.get(fraglength - 1).fragment;
							ft1.remove(fg);
							myfragments.remove(fraglength - 1);
							ft1.setCustomAnimations(
									R.anim.animateright,
									R.anim.animateright);
							ft1.add(R.id.activity_main_content_fragment,
									myfragments.get(myfragments.size() - 1).fragment);
							myfragments.clear();
							isQuestionCreate = false;

						}

					} else {
						// Without such a tag, a new OkayWall is pushed and also written into slot
						// 0. For example, [Wall, Profile] becomes [W', Profile, W'], where W' is
						// the new wall.
						fragment = new OkayWall();
						lastFragMent = fragment;
						myfrags p = new myfrags();
						p.fragment = fragment;
						p.name = textOFActivity.toUpperCase();
						myfragments.add(p);
						ShowHideBottomBar(fragment);

						myfrags pp = new myfrags();
						pp.fragment = fragment;
						pp.name = textOFActivity.toUpperCase();
						if (myfragments.size() > 0) {
							myfragments.set(0, pp);
						} else {
							myfragments.add(pp);
						}
						System.out.println("helloooo "
								+ myfragments.get(myfragments.size() - 1).name
										.toString());
						ft1.setCustomAnimations(
								R.anim.animateright,
								R.anim.animateright);
						ft1.add(R.id.activity_main_content_fragment, fragment);
						ft1.addToBackStack(textOFActivity.toUpperCase());
					}
					ft1.commit();
					break;
				// ft1 is committed before the opener runs, because showFbFriends and showSettings
				// assign a new transaction to the shared ft1 and the hide would otherwise never be
				// committed.
				case 2:
					ft1.commit();
					showFbFriends();
					break;
				case 3:
					ft1.commit();
					showSettings();
					break;
				// Starts the logout task. The hide transaction built above is not committed on
				// this row.
				case 4:
					new Service_Logout(act).execute();
					break;
				}
			}

		});
	}

	/**
	 * This method called when someone click on the user image.
	 * 
	 * @param profileCode
	 */
	public static void openProfile(int profileCode) {
		// Hides the footer directly rather than calling ShowHideBottomBar, so it stays hidden over
		// Profile until another screen change shows it.
		footerlayout.setVisibility(View.GONE);
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", profileCode);
		fragment = new Profile();
		lastFragMent = fragment;
		fragment.setArguments(b);

		viewTitle.setText(act.getString(R.string.PROFILE));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.PROFILE);
		myfragments.add(p);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();

	}

	/**
	 * click on notification button.
	 */

	public static void openNotifications() {
		// Does nothing when Notifications is already the top entry, comparing titles without
		// regard to case, so repeated taps do not stack copies. The list must not be empty here,
		// because its last entry is read.
		if (myfragments.get(myfragments.size() - 1).name
				.equalsIgnoreCase(act.getString(R.string.Notifications))) {
			System.out.println("Addxxxxxxxddd");
		} else {
			fm1 = act.getSupportFragmentManager();
			ft1 = fm1.beginTransaction();
			Bundle b = new Bundle();
			// The screen gets reload = 1 and the current unread count. The entry is pushed only
			// after the transaction is committed.
			b.putInt("reload", 1);
			b.putInt("totNoti", unReadCount);
			fragment = new Notifications();
			fragment.setArguments(b);
			lastFragMent = fragment;
			viewTitle.setText(act.getString(R.string.Notifications));
			myfrags p = new myfrags();
			p.fragment = fragment;
			p.name = act.getString(R.string.Notifications);
			ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
			ft1.add(R.id.activity_main_content_fragment, fragment);
			 ft1.commit();
			showBackButton();
			System.out.println("Addddd");
			myfragments.add(p);
		}
	}

	/**
	 * search wall on clicking tags and brands.
	 * 
	 * @param code
	 * @param type
	 */
	public static void searchWallData(int code, String type) {
		// Opens SearchedWall with the tag or brand code and its type. The header keeps the Wall
		// title.
		System.out.println("Okay Wall data size tag adapter click "
				+ okayWallStaticList.wallData.size());
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", code);
		b.putString("type", type);
		fragment = new SearchedWall();
		fragment.setArguments(b);
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.Wall));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Wall);
		myfragments.add(p);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();

	}

	/**
	 * Swaps the menu button for back and installs a fresh back listener on each call, replacing
	 * the one set before. The listener follows onBackPressed's pager-then-pop logic, without the
	 * exit dialog and without the size guard.
	 */
	private static void showBackButton() {
		try {

			slide.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					System.out.println("Data six   "
							+ okayWallStaticList.wallData.size());
					fm1 = act.getSupportFragmentManager();
					ft1 = fm1.beginTransaction();
					try {
						InputMethodManager imm = (InputMethodManager) act
								.getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(act.getCurrentFocus()
								.getWindowToken(), 0);
					} catch (NullPointerException e) {

					} catch (Exception e) {

					}
					// While any pager flag is set, a back tap only closes that pager and leaves
					// the screen stack alone. The flags are checked in the order written, so the
					// profile pager wins over the others.
					if (isPagerVisible.isProfilePagerVisible
							|| isPagerVisible.isWallPagerVisible
							|| isPagerVisible.isPhotosPagerVisible
							|| isPagerVisible.isResultPagerVisible
							|| isPagerVisible.isCommentPager) {

						if (isPagerVisible.isProfilePagerVisible) {

							Profile.hidePager();

						} else if (isPagerVisible.isWallPagerVisible) {
							// Both wall pagers are closed. If the first pair throws, the catch
							// calls them again in reverse order.
							try {
								SearchedWall.hidePager();

								OkayWall.hidePager();
							} catch (Exception e) {
								OkayWall.hidePager();

								SearchedWall.hidePager();

							}

						} else if (isPagerVisible.isPhotosPagerVisible) {
							MyPhotos.hidePager();
						} else if (isPagerVisible.isResultPagerVisible) {
							// This path also closes the notification results pager. onBackPressed
							// closes only the Results one.
							Results.hidePager();
							ResultsfromNotifications.hidePager();

						} else if (isPagerVisible.isCommentPager) {
							OkayComments.hidePager();
						}

					} else {

						// Hides the top screen, removes its entry and restores the title of the
						// new top. The back button is hidden once one entry remains, so a tap here
						// normally finds at least two.
						if (myfragments.size() != 0) {
							Fragment fg = myfragments
									.get(myfragments.size() - 1).fragment;
							ft1.setCustomAnimations(R.anim.flipout_reverse,
									R.anim.flipout_reverse);
							ft1.hide(fg);
							myfragments.remove(myfragments.size() - 1);
							viewTitle
									.setText(myfragments.get(
											myfragments.size() - 1).name);
							// The check is made on the shared fragment field, which is the most
							// recently created screen, not on the entry that is being shown.
							if (fragment.isAdded()) {
								ft1.show(myfragments.get(myfragments.size() - 1).fragment);

							}
							ShowHideBottomBar(myfragments.get(myfragments
									.size() - 1).fragment);

							 ft1.commit();
							// Down to the bottom screen: the menu button takes the back button's
							// place.
							if (myfragments.size() == 1) {
								back.setVisibility(View.GONE);
								slide.setVisibility(View.VISIBLE);
							}
							act.showContent();
							ShowHideBottomBar(myfragments.get(myfragments
									.size() - 1).fragment);
							isQuestionCreate = false;
						}
					}
					try {
						if (myfragments
								.get(myfragments.size() - 1).name
								.equalsIgnoreCase(act
										.getString(R.string.PROFILE))
								|| myfragments
										.get(myfragments.size() - 1).name
										.equalsIgnoreCase(act
												.getString(R.string.COMMENTS))
								|| myfragments
										.get(myfragments.size() - 1).name
										.equalsIgnoreCase(act
												.getString(R.string.RESULT)) || myfragments
								.get(myfragments.size() - 1).name
								.equalsIgnoreCase(act
										.getString(R.string.MyProfile))) {

						}
					} catch (ArrayIndexOutOfBoundsException e) {
					}

				}

			});

		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

	}

	/**
	 * Profile photos button click in profile fragment
	 * 
	 * @param usercode
	 */
	public static void openImages(int usercode) {
		// Pushes MyPhotos for the given user and records it on the FragmentManager back stack
		// under its class name.
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", usercode);
		fragment = new MyPhotos();
		fragment.setArguments(b);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		ft1.addToBackStack(fragment.getClass().getName());
		 ft1.commit();
		viewTitle.setText(act.getString(R.string.Photos));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Photos);
		myfragments.add(p);
		// The menu button is set here, but showBackButton right after brings back the back button,
		// so back ends up visible.
		back.setVisibility(View.GONE);
		slide.setVisibility(View.VISIBLE);
		showBackButton();
		ShowHideBottomBar(fragment);

	}

	/**
	 * On clicking create a question then on click cancel we back to the
	 * previous fragment.
	 */

	public static void getBackToScreenAfterCreateQuestion() {
		// Cancels question creation by removing the top screen and showing the one beneath again;
		// this needs at least two entries. commitAllowingStateLoss lets it run after the activity
		// state is saved, at the cost of the change being lost if that state is restored.
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Fragment f = new CreateQuestion();
		ft1.hide(f);
		if (myfragments.size() != 0) {
			Fragment fg = myfragments.get(myfragments.size() - 1).fragment;
			ft1.remove(fg);
			myfragments.remove(myfragments.size() - 1);
             // Custom animations apply only to operations added after the call, so the show gets
             // this animation and the remove before it does not.
             ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
			ft1.show(myfragments.get(myfragments.size() - 1).fragment).commitAllowingStateLoss();
			isQuestionCreate = false;
			viewTitle.setText(myfragments.get(myfragments.size() - 1).name);
			if (myfragments.size() == 1) {
				back.setVisibility(View.GONE);
				slide.setVisibility(View.VISIBLE);
			}
			act.showContent();

		}

	}

	/**
	 * On Brands click of any users
	 * 
	 * @param userCode
	 */

	public static void showBrands(int userCode) {
		// Opens Brands for a user code. The menu search passes 0 after setting BrandsData.code to
		// 1 and BrandsData.text.
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", userCode);
		fragment = new Brands();
		fragment.setArguments(b);
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.Brands));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Brands);
		myfragments.add(p);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();
		ShowHideBottomBar(fragment);

	}

	/**
	 * The footer is visible only over OkayWall, SearchedWall, Profile and Notifications, and
	 * hidden over every other screen. The view is looked up again through act on each call.
	 */
	public static void ShowHideBottomBar(Fragment frg) {

		footerlayout = (RelativeLayout) act.findViewById(R.id.footerglobal);

		if (!(frg instanceof OkayWall) && !(frg instanceof SearchedWall)
				&& !(frg instanceof Profile) && !(frg instanceof Notifications)) {
			footerlayout.setVisibility(View.GONE);
		} else {
			footerlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Show tags on tag click
	 * 
	 * @param userCode
	 */
	public static void showTags(int userCode) {
		// Opens Tags for a user code. The menu search passes 0 after setting TagsStaticData.code
		// to 1 and TagsStaticData.text.
		System.out.println("Size in show tag button click "
				+ okayWallStaticList.wallData.size());
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", userCode);
		fragment = new Tags();
		fragment.setArguments(b);
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.Tags));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Tags);
		myfragments.add(p);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();
		ShowHideBottomBar(fragment);

	}

	/** Users found by the menu's search (UsersStaticData.text). */
	public static void showUsers() {
		showScreen(new Users(), R.string.Users);
	}

	/**
	 * Show My questions on click of my questions button.
	 */
	public static void showMyQuestions() {
		// Also sets isQuestionCreate. After My Questions opens, the create-question button does
		// nothing until a back path clears the flag.
		footerlayout.setVisibility(View.GONE);
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		fragment = new MyQuestions();
		lastFragMent = fragment;
		String data = act.getString(R.string.Myquestions);
		viewTitle.setText(data);
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = data;
		myfragments.add(p);

		ShowHideBottomBar(fragment);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();
		isQuestionCreate = true;

	}

	/**
	 * called on clicking comments
	 * 
	 * @param pos
	 * @param ques
	 * @param from
	 */
	public static void openComments(int pos, okayWallProps ques, String from) {

		// The question, image index and source are handed over through SingleQuestionsData
		// statics, not fragment arguments, so they must be set before the fragment is created.
		SingleQuestionsData.questionData = ques;
		SingleQuestionsData.imageInArray = pos;
		SingleQuestionsData.commentsfrom = from;
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		fragment = new OkayComments();
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.COMMENTS));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.COMMENTS);
		myfragments.add(p);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();

	}

	/**
	 * called when edit profile is clicked.
	 */

	public static void editProfile() {
		// Opens EditProfile. Its footer is hidden because EditProfile is not one of the footer
		// screens.
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		fragment = new EditProfile();
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.editprofile));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.editprofile);
		myfragments.add(p);

		ShowHideBottomBar(fragment);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();

	}

	/**
	 * called on Clicking all results.
	 * 
	 * @param code
	 * @param from
	 * @param postion
	 */
	public static void openResult(int code, String from, int postion) {
		// Stores the source and image position in statics and passes the question code as an
		// argument.
		SingleQuestionsData.commentsfrom = from;
		SingleQuestionsData.imageInArray = postion;
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", code);
		fragment = new Results();
		fragment.setArguments(b);
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.RESULT));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.RESULT);
		myfragments.add(p);
		ShowHideBottomBar(fragment);

		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();

	}

	/**
	 * open Comments when clicked on the notification.
	 * 
	 * @param url
	 * @param lookid
	 */
	public static void openNotificationComments(String url, int lookid) {
		// Opened from a notification, OkayComments gets a URL and a look id as arguments instead
		// of the SingleQuestionsData statics.
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putInt("lookid", lookid);
		fragment = new OkayComments();
		fragment.setArguments(b);
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.COMMENTS));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.COMMENTS);
		myfragments.add(p);
		ShowHideBottomBar(fragment);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();

	}

	/**
	 * Called when results are clicked.
	 * 
	 * @param url
	 * @param lookid
	 */
	public static void openNotificationResult(String url, int lookid) {
		// Results opened from a notification gets the URL and look id as arguments, much like
		// openNotificationComments.
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putInt("lookid", lookid);
		fragment = new Results();
		fragment.setArguments(b);
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.RESULT));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.RESULT);
		myfragments.add(p);
		ShowHideBottomBar(fragment);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();

	}

	@Override
	public void onBackPressed() {

		// Back works in three stages: it closes an open pager; otherwise, with more than one
		// entry, it pops the top screen; otherwise it asks to exit on the wall or returns to the
		// wall. super is never called.
		if (isPagerVisible.isProfilePagerVisible
				|| isPagerVisible.isWallPagerVisible
				|| isPagerVisible.isPhotosPagerVisible
				|| isPagerVisible.isResultPagerVisible
				|| isPagerVisible.isCommentPager) {

			if (isPagerVisible.isProfilePagerVisible) {

				Profile.hidePager();

			} else if (isPagerVisible.isWallPagerVisible) {
				try {
					SearchedWall.hidePager();

					OkayWall.hidePager();
				} catch (Exception e) {
					OkayWall.hidePager();

					SearchedWall.hidePager();

				}

			} else if (isPagerVisible.isPhotosPagerVisible) {
				MyPhotos.hidePager();

			} else if (isPagerVisible.isResultPagerVisible) {
				Results.hidePager();

			} else if (isPagerVisible.isCommentPager) {
				OkayComments.hidePager();
			}

		} else {
			
			// More than one entry means the pop below still leaves a top entry to read.
			if (myfragments.size() > 1) {
				fm1 = act.getSupportFragmentManager();
				ft1 = fm1.beginTransaction();
				try {
					InputMethodManager imm = (InputMethodManager) act
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(act.getCurrentFocus()
							.getWindowToken(), 0);
				} catch (NullPointerException e) {

				} catch (Exception e) {

				}
				if (isPagerVisible.isProfilePagerVisible
						|| isPagerVisible.isWallPagerVisible
						|| isPagerVisible.isPhotosPagerVisible
						|| isPagerVisible.isResultPagerVisible) {

					if (isPagerVisible.isProfilePagerVisible) {

						Profile.hidePager();

					} else if (isPagerVisible.isWallPagerVisible) {
						try {
							SearchedWall.hidePager();

							OkayWall.hidePager();
						} catch (Exception e) {
							OkayWall.hidePager();

							SearchedWall.hidePager();

						}

					} else if (isPagerVisible.isPhotosPagerVisible) {
						MyPhotos.hidePager();
					} else if (isPagerVisible.isResultPagerVisible) {
						Results.hidePager();
						ResultsfromNotifications.hidePager();

					}

				} else {

					// Hides and removes the top entry, restores the title of the one beneath and
					// shows it, then updates the footer and switches back to the menu button at
					// the last entry.
					if (myfragments.size() != 0) {
						Fragment fg = myfragments.get(myfragments.size() - 1).fragment;
						ft1.setCustomAnimations(R.anim.flipout_reverse,
								R.anim.flipout_reverse);
						ft1.hide(fg);
						myfragments.remove(myfragments.size() - 1);
						viewTitle.setText(myfragments.get(myfragments.size() - 1).name);
						if (fragment.isAdded()) {
							ft1.show(myfragments.get(myfragments.size() - 1).fragment).setCustomAnimations(R.anim.lefttoright, R.anim.lefttoright);

						}
						ShowHideBottomBar(myfragments.get(myfragments.size() - 1).fragment);

						 ft1.commit();
						if (myfragments.size() == 1) {
							back.setVisibility(View.GONE);
							slide.setVisibility(View.VISIBLE);
						}
						act.showContent();
						ShowHideBottomBar(myfragments.get(myfragments.size() - 1).fragment);
						isQuestionCreate = false;
					}
				}
				try {
					if (myfragments.get(myfragments.size() - 1).name
							.equalsIgnoreCase(act
									.getString(R.string.PROFILE))
							|| myfragments
									.get(myfragments.size() - 1).name
									.equalsIgnoreCase(act
											.getString(R.string.COMMENTS))
							|| myfragments
									.get(myfragments.size() - 1).name
									.equalsIgnoreCase(act
											.getString(R.string.RESULT))
							|| myfragments
									.get(myfragments.size() - 1).name
									.equalsIgnoreCase(act
											.getString(R.string.MyProfile))) {

					}
				} catch (ArrayIndexOutOfBoundsException e) {
				}

			} else {
				// The displayed title is compared, not the stack. BindMenu stores "WALL" in
				// uppercase in the stack, but this comparison ignores case and reads the header
				// text directly.
				if (viewTitle.getText().toString()
						.equalsIgnoreCase(act.getString(R.string.Wall))) {
					AlertDialog alertDialog = new AlertDialog.Builder(act)
							.create();

					alertDialog
							.setButton(
									AlertDialog.BUTTON_POSITIVE,
									spanString
											.changeStringSpan(
													act.getString(R.string.exisapplication),
													"", act),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											// Sends the user to the home screen with a HOME intent
											// in a new task. The activity is not finished, only
											// put in the background.
											Intent startMain = new Intent(
													Intent.ACTION_MAIN);
											startMain
													.addCategory(Intent.CATEGORY_HOME);
											startMain
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(startMain);
											act.overridePendingTransition(
													R.anim.flipout,
													R.anim.flipout);

										}
									});
					alertDialog
							.setButton(
									AlertDialog.BUTTON_NEGATIVE,
									spanString
											.changeStringBOLD_BLACKCOLOR(
													act.getString(R.string.cancel),
													act),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();

										}
									});

					// A window feature has to be requested before the dialog builds its content,
					// so this comes before show.
					alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					alertDialog.show();

				} else {

					// A single entry that is not the wall, such as Masters after showMasters
					// cleared the stack, is replaced with a fresh wall.
					GOBACKTOWALL();
				}
			}

		}

	}

	/**
	 * Resets wall paging to page 1, clears the user, tag and brand search state, and empties the
	 * stack before pushing a fresh OkayWall. Earlier fragments are dropped only from myfragments,
	 * not removed from the manager.
	 */
	public static void GOBACKTOWALL() {
		okayWallStaticList.wallData.clear();
		okayWallStaticList.pageNumber = 1;
		UsersStaticData.code = 0;
		UsersStaticData.text = "";
		TagsStaticData.code = 0;
		TagsStaticData.text = "";
		BrandsData.code = 0;
		BrandsData.text = "";
		myfragments.clear();
		isQuestionCreate = false;
		viewTitle.setText(act.getString(R.string.Wall));
		textOFActivity = act.getString(R.string.Wall);
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		fragment = new OkayWall();
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		ft1.addToBackStack(textOFActivity);
		act.lastTag = textOFActivity.toUpperCase();
		 ft1.commit();
		lastFragMent = fragment;
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = textOFActivity.toUpperCase();
		myfragments.add(p);
		ShowHideBottomBar(fragment);
		// After the push the stack holds exactly one entry, so this always switches to the menu
		// button.
		if (myfragments.size() == 1 || myfragments.size() == 0) {
			back.setVisibility(View.GONE);
			slide.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set menu up header
	 * 
	 * @param mCount
	 * @param fCount
	 * @param imageUrl
	 */
	private void setHeaderData(int mCount, int fCount, String imageUrl) {
		imagebutton_ExtraButton.setVisibility(View.VISIBLE);
		// Shows the menu button unless back is already visible, so a screen opened earlier keeps
		// its back button.
		if (back.getVisibility() != View.VISIBLE) {
			slide.setVisibility(View.VISIBLE);
		}
		viewTitle.setText(getString(R.string.Wall));
		TextView txtMaster = (TextView) menu.findViewById(R.id.textView2);
		TextView txtFollower = (TextView) menu.findViewById(R.id.TextView02);
		txtMaster.setText(act.getString(R.string.Masters));
		txtFollower.setText(act.getString(R.string.Followers));
		TextView txtMasterCount = (TextView) menu
				.findViewById(R.id.textView_myMasterCounts);
		TextView txtFolloweCount = (TextView) menu
				.findViewById(R.id.textView_myFollowersCount);
		final ImageView userImage = (ImageView) menu
				.findViewById(R.id.imageview_userImage);
		TextView txtMastertxt = (TextView) menu.findViewById(R.id.textView2);
		TextView txtFollowertxt = (TextView) menu.findViewById(R.id.TextView02);
		txtMastertxt.setTypeface(fontsFamily.regular(act));
		txtFollowertxt.setTypeface(fontsFamily.regular(act));
		txtFolloweCount.setText(fCount + "");
		txtFolloweCount.setTypeface(fontsFamily.getFont(
				getApplicationContext(), true));

		txtMasterCount.setText(mCount + "");
		txtMasterCount.setTypeface(fontsFamily.getFont(
				getApplicationContext(), true));

		userImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProfileOnImageClick();

			}
		});
		txtFollowertxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int userCode = act
						.getApplicationContext()
						.getSharedPreferences(
								"loginPref",
								Context.MODE_PRIVATE)
						.getInt("usercode", 0);
				showFollowes(userCode);

			}
		});
		txtMastertxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int userCode = act
						.getApplicationContext()
						.getSharedPreferences(
								"loginPref",
								Context.MODE_PRIVATE)
						.getInt("usercode", 0);
				showMasters(userCode);

			}
		});
		txtMasterCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int userCode = act
						.getApplicationContext()
						.getSharedPreferences(
								"loginPref",
								Context.MODE_PRIVATE)
						.getInt("usercode", 0);
				showMasters(userCode);

			}
		});
		txtFolloweCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int userCode = act
						.getApplicationContext()
						.getSharedPreferences(
								"loginPref",
								Context.MODE_PRIVATE)
						.getInt("usercode", 0);
				showFollowes(userCode);

			}
		});
		userImage.setOnTouchListener(buttonOntouch.touch);
		ImageLoader.getInstance().displayImage(imageUrl, userImage,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
							break;
						case UNKNOWN:
							break;
						}

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						try {

							// The avatar is stretched to the frame bitmap's size and drawn, then
							// the frame is drawn over it in DST_IN mode. DST_IN keeps the avatar's
							// pixels with their alpha multiplied by the frame's, so the avatar
							// takes the frame's shape.
							Bitmap bg = MainActivity
									.scaleToActualAspectRatio(loadedImage);

							Bitmap mask = BitmapFactory.decodeResource(
									act.getResources(),
									R.drawable.profile_pic_frame);
							Bitmap result = Bitmap.createBitmap(
									mask.getWidth(), mask.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas mCanvas = new Canvas(result);
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
							paint.setXfermode(new PorterDuffXfermode(
									PorterDuff.Mode.DST_IN));
							mCanvas.drawBitmap(bg, 0, 0, null);
							mCanvas.drawBitmap(mask, 0, 0, paint);
							paint.setXfermode(null);
							ImageView img = (ImageView) view;
							img.setImageBitmap(result);
							img.setScaleType(ScaleType.CENTER);
							img.setBackgroundResource(R.drawable.profile_pic_frame);
							img.setVisibility(View.VISIBLE);
						} catch (NullPointerException e) {
						} catch (Exception e) {
						}
					}
				});

		// The first poll runs 10 s after this call, then one runs every 60 s. Any earlier timer is
		// cancelled first, so repeated profile loads never leave two polls running.
		int delay = 10000; // delay for 10 sec.

		int period = 60000; // repeat every 60 sec.

		if (timer != null)
			timer.cancel();
		timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				// TimerTask runs on the timer's own thread. AsyncTask.execute must be called on
				// the UI thread, so the poll is posted there.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// pollCount counts polls; Service_NotificationCount treats the first (pollCount == 1)
						// as the baseline.
						pollCount++;
						new Service_NotificationCount(act).execute();

					}
				});

			}

		}, delay, period);
	}

	/**
	 * Updating user profile
	 */
	public static void UpdateServiceCall() {

		// fromUpdateImage = 1 refreshes only the footer and the menu avatar. It skips the language
		// change, saved preferences and menu rebuild.
		new Service_GetProfileInfo(0, 1).execute();

	}

	/**
	 * Reinstalls the avatar's click and touch listeners and loads the new image with the same
	 * frame masking as setHeaderData. This path has no try around the masking.
	 */
	public static void UpdateProfilePic(String imageUrl) {
		final ImageView userImage = (ImageView) menu
				.findViewById(R.id.imageview_userImage);
		userImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProfileOnImageClick();

			}
		});
		userImage.setOnTouchListener(buttonOntouch.touch);
		userImage.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(imageUrl, userImage,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
							break;
						case UNKNOWN:
							break;
						}

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						Bitmap bg = scaleToActualAspectRatio(loadedImage);

						Bitmap mask = BitmapFactory.decodeResource(
								act.getResources(),
								R.drawable.profile_pic_frame);

						Bitmap result = Bitmap.createBitmap(mask.getWidth(),
								mask.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas mCanvas = new Canvas(result);
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						paint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_IN));
						mCanvas.drawBitmap(bg, 0, 0, null);
						mCanvas.drawBitmap(mask, 0, 0, paint);
						paint.setXfermode(null);
						ImageView img = (ImageView) view;
						img.setImageBitmap(result);
						img.setScaleType(ScaleType.CENTER);
						img.setBackgroundResource(R.drawable.profile_pic_frame);
					}
				});
	}

	/**
	 * Update notification bottom
	 */
	private void setBottomNotification(int totalUnreadCount, int isback) {
		try {

			if (isback != 1) {
				back.setVisibility(View.GONE);
				slide.setVisibility(View.VISIBLE);
			}

			TextView txtNotificationCount = (TextView) findViewById(R.id.button18383);

			final ImageView imageBottomNotification = (ImageView) findViewById(R.id.imageView2898);
			imageBottomNotification.setVisibility(View.GONE);
			txtNotificationCount.setText(totalUnreadCount + "");
			ImageLoader.getInstance().displayImage(act.userImage,
					imageBottomNotification, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							switch (failReason.getType()) {
							case IO_ERROR:
								break;
							case DECODING_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								break;
							case UNKNOWN:
								break;
							}

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Scaled first to the profile frame size and then to the footer
							// frame's size, so the DST_IN mask lines up pixel for pixel.
							Bitmap bg = scaleToActualAspectRatio(loadedImage);
							BitmapDrawable bd = (BitmapDrawable) act
									.getResources()
									.getDrawable(R.drawable.profilebottom_pic);
							int height = bd.getBitmap().getHeight();
							int width = bd.getBitmap().getWidth();
							bg = Bitmap.createScaledBitmap(bg, width, height,
									true);

							Bitmap mask = BitmapFactory.decodeResource(act
									.getResources(),
									R.drawable.profilebottom_pic);

							Bitmap result = Bitmap.createBitmap(
									mask.getWidth(), mask.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas mCanvas = new Canvas(result);
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
							paint.setXfermode(new PorterDuffXfermode(
									PorterDuff.Mode.DST_IN));
							mCanvas.drawBitmap(bg, 0, 0, null);
							mCanvas.drawBitmap(mask, 0, 0, paint);
							paint.setXfermode(null);
							ImageView img = (ImageView) view;
							img.setImageBitmap(result);
							img.setScaleType(ScaleType.CENTER);
							img.setBackgroundResource(R.drawable.profilebottom_pic);
							img.setVisibility(View.VISIBLE);
							txtNotificationCount.setVisibility(View.VISIBLE);
						}
					});

		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

	}

	/**
	 * No code argument is passed, unlike openProfile. Only the second setCustomAnimations pair
	 * applies to the add, and the header buttons are left as they are.
	 */
	private static void showProfileOnImageClick() {
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		fragment = new Profile();
		ft1.setCustomAnimations(R.anim.righttoleft, R.anim.righttoleft);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		ft1.addToBackStack(fragment.getClass().getName());
		 ft1.commit();
		viewTitle.setText(act.getString(R.string.PROFILE));
		act.showContent();
		lastFragMent = fragment;
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.PROFILE);
		myfragments.add(p);
		ShowHideBottomBar(fragment);
	}

	/**
	 * This method called when someone clicked on master button.
	 * 
	 * @param userCode
	 */
	public static void showMasters(int userCode) {
		// Opened from the menu header, it resets search state and clears the stack, so Masters
		// becomes the only entry and the menu button is shown. Earlier fragments stay in the
		// manager.
		UsersStaticData.code = 0;
		UsersStaticData.text = "";
		TagsStaticData.code = 0;
		TagsStaticData.text = "";
		BrandsData.code = 0;
		BrandsData.text = "";
		myfragments.clear();
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", userCode);
		fragment = new MyMaster();
		fragment.setArguments(b);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		ft1.addToBackStack(fragment.getClass().getName());
		 ft1.commit();
		viewTitle.setText(act.getString(R.string.Masters));
		act.showContent();
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Masters);
		myfragments.add(p);
		lastFragMent = fragment;
		if (myfragments.size() == 1 || myfragments.size() == 0) {
			back.setVisibility(View.GONE);
			slide.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Pushes Masters on top of the current stack without clearing it. The header buttons change
	 * only when this turns out to be the sole entry.
	 */
	public static void showMastersFromProfile(int userCode) {
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", userCode);
		fragment = new MyMaster();
		fragment.setArguments(b);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		ft1.addToBackStack(fragment.getClass().getName());
		 ft1.commit();
		viewTitle.setText(act.getString(R.string.Masters));
		act.showContent();
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Masters);
		myfragments.add(p);
		lastFragMent = fragment;
		if (myfragments.size() == 1 || myfragments.size() == 0) {
			back.setVisibility(View.GONE);
			slide.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * This method called when anyone clicked on Followers button.
	 * 
	 * @param userCode
	 */
	public static void showFollowes(int userCode) {
		// The menu-header version of Followers works like showMasters: it resets search state,
		// makes Followers the single entry and shows the menu button.
		UsersStaticData.code = 0;
		UsersStaticData.text = "";
		TagsStaticData.code = 0;
		TagsStaticData.text = "";
		BrandsData.code = 0;
		BrandsData.text = "";
		myfragments.clear();
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", userCode);
		fragment = new MyFollowes();
		fragment.setArguments(b);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		ft1.addToBackStack(fragment.getClass().getName());
		 ft1.commit();
		viewTitle.setText(act.getString(R.string.Followers));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Followers);
		myfragments.add(p);
		ShowHideBottomBar(fragment);
		lastFragMent = fragment;
		act.showContent();
		if (myfragments.size() == 1 || myfragments.size() == 0) {
			back.setVisibility(View.GONE);
			slide.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pushes Followers on top of the current stack, as showMastersFromProfile does for masters.
	 */
	public static void showFollowesFromProfile(int userCode) {
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		Bundle b = new Bundle();
		b.putInt("code", userCode);
		fragment = new MyFollowes();
		fragment.setArguments(b);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		ft1.addToBackStack(fragment.getClass().getName());
		 ft1.commit();
		viewTitle.setText(act.getString(R.string.Followers));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Followers);
		myfragments.add(p);
		ShowHideBottomBar(fragment);
		lastFragMent = fragment;
		act.showContent();
		if (myfragments.size() == 1 || myfragments.size() == 0) {
			back.setVisibility(View.GONE);
			slide.setVisibility(View.VISIBLE);
		}
	}

	public void shareImage(View v) {

	}

	/**
	 * Update
	 */
	public static void updateProfile() {
		// Clears cached wall pages so the wall reloads from page 1. isSettingUpdated = 1 shows the "Profile
		// updated" toast after the full refresh.
		okayWallStaticList.wallData.clear();
		okayWallStaticList.pageNumber = 1;
		Toast.makeText(act, "Updating profile", 3000).show();
		new Service_GetProfileInfo(1, 0).execute();
	}

	/**
	 * change Screen title
	 * 
	 * @param string
	 */
	public static void changeTitle(String string) {
		viewTitle.setText(string);

	}

	/**
	 * Rebuilds the menu titles with the current unread notification count.
	 */
	public static void updateMenu() {
		// Same rebuild as in Service_NotificationCount: the labels, then the current count as the
		// trailing element that the Notifications row reads.
		title.clear();
		title = new ArrayList<String>(Arrays.asList(act
				.getResources().getStringArray(R.array.Title)));

		title.add(unReadCount + "");
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * A custom adapter to create multi view listview.
	 * 
	 */

	public static class MenuAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		int notCount = 0;
		/**
		 * A one-element array used as a mutable holder that the listener classes below can change.
		 */
		String selectedSegment[] = { "Users" };
		String content = "Users";
		String text = "";
		private View previousView;

		/** Constructor */
		public MenuAdapter(Context c, int notificationcount) {
			notCount = notificationcount;
			inflater = LayoutInflater.from(c);
		}

		/** How many items are in the data set represented by this Adapter */
		@Override
		public int getCount() {

			// The trailing count element is not a row. For example, five labels plus "3" give five
			// rows.
			return title.size() - 1;
		}

		/**
		 * Get the data item associated with the specified position in the data
		 * set.
		 */
		@Override
		public Object getItem(int position) {

			return position;
		}

		/**
		 * Get the row id associated with the specified position in the list.
		 */
		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Set once the search field is touched. After that, each rebuilt row requests focus again,
		 * so a poll refresh does not drop the cursor.
		 */
		boolean isFocus = false;

		/** Make a view to hold each row. */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SettingHolder viewOfHolder = new SettingHolder();
			// A new view is inflated for every row, without reusing convertView, so every row gets
			// fresh listeners.
			View v = inflater.inflate(R.layout.cust_menulist, null);
			viewOfHolder.name = (TextView) v.findViewById(R.id.listText);
			viewOfHolder.count = (TextView) v.findViewById(R.id.count);
			viewOfHolder.searchLayout = (RelativeLayout) v
					.findViewById(R.id.searchLayout);
			viewOfHolder.name.setTypeface(fontsFamily.regular(act));
			viewOfHolder.count.setTypeface(fontsFamily.getNameFont(act));
			viewOfHolder.name.setText(title.get(position));
			viewOfHolder.searchLayout.setVisibility(View.GONE);
			// Only the row whose label matches the Notifications string gets the count and the
			// search controls.
			if (title.get(position).toString()
					.equalsIgnoreCase(act.getString(R.string.Notifications))) {
				// Shows the trailing element: "Loading" before the first poll, then the number,
				// such as "3".
				viewOfHolder.count.setText(title.get(title.size() - 1));
				viewOfHolder.searchLayout.setVisibility(View.VISIBLE);
				EditText txtSearch = (EditText) v.findViewById(R.id.txtSearch);
				txtSearch.setTypeface(fontsFamily.getFont(act
						.getApplicationContext(), false));
				txtSearch.setText(text);
				if (isFocus) {
					txtSearch.requestFocus();
				}
				txtSearch.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						isFocus = true;
						return false;
					}
				});
				txtSearch.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Saved on every keystroke so the next rebuild puts the same text back
						// into the field.
						text = s.toString();

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				txtSearch
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {

							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// GO or Enter only hides the keyboard and consumes the action. The
								// search itself runs when the row is tapped.
								if (actionId == EditorInfo.IME_ACTION_GO) {
									InputMethodManager imm = (InputMethodManager) act
											.getSystemService(Activity.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											v.getWindowToken(), 0);
									return true;
								} else {
									if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
										InputMethodManager imm = (InputMethodManager) act
												.getSystemService(Activity.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												v.getWindowToken(), 0);
										return true;
									}
								}

								return false;
							}
						});
				SegmentedRadioGroup rd = (SegmentedRadioGroup) v
						.findViewById(R.id.segment_text);
				((RadioButton) rd.getChildAt(0)).setTypeface(fontsFamily
						.regular(act));
				((RadioButton) rd.getChildAt(1)).setTypeface(fontsFamily
						.regular(act));
				((RadioButton) rd.getChildAt(2)).setTypeface(fontsFamily
						.regular(act));

				// Children 0, 1 and 2 are the Users, Tags and Brands segments. An unknown value
				// falls back to Users.
				if (selectedSegment[0].equalsIgnoreCase("Users")) {
					((RadioButton) rd.getChildAt(0)).setChecked(true);
				} else if (selectedSegment[0].equalsIgnoreCase("Tags")) {
					((RadioButton) rd.getChildAt(1)).setChecked(true);
				} else if (selectedSegment[0].equalsIgnoreCase("Brands")) {

					((RadioButton) rd.getChildAt(2)).setChecked(true);
				} else {
					((RadioButton) rd.getChildAt(0)).setChecked(true);
				}
				rd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Switching segment records the type and puts "Loading..." in title slot
						// 1. That label stays until title is next rebuilt, and each poll rebuilds
						// it.
						switch (checkedId) {
						case R.id.button_tab1:
							title.set(1, "Loading...");
							selectedSegment[0] = "Users";
							break;
						case R.id.button_tab2:
							title.set(1, "Loading...");
							selectedSegment[0] = "Tags";
							break;
						case R.id.button_tab3:
							title.set(1, "Loading...");
							selectedSegment[0] = "Brands";
							break;
						default:
							break;
						}

					}
				});
				// A click listener on the row view takes the tap itself, so MenuList's item click
				// does not run for this row. The tap opens the text search of the selected
				// segment type with the typed text.
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) act
								.getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						act.showContent();
						// A code of 1 puts the target screen in search mode using the typed text.
						// Tags and Brands are opened with user code 0.
						if (selectedSegment[0].equalsIgnoreCase("Users")) {
							UsersStaticData.code = 1;
							UsersStaticData.text = text;
							showUsers();
						} else if (selectedSegment[0].equalsIgnoreCase("Tags")) {
							TagsStaticData.code = 1;
							TagsStaticData.text = text;
							showTags(0);
						} else if (selectedSegment[0].equalsIgnoreCase("Brands")) {
							BrandsData.code = 1;
							BrandsData.text = text;
							showBrands(0);
						}
					}
				});
			}

			// The isFacebook preference is read for every row, with an empty string as the
			// default.
			final String isfacebook = MainActivity.act
					.getApplicationContext()
					.getSharedPreferences(
							"loginPref",
							Context.MODE_PRIVATE)
					.getString("isFacebook", "");

			// When it is "NO", the Invite friends row gets an empty click listener. The row view
			// then takes the tap, so the list's item click for row 2 (showFbFriends) does not run.
			if (isfacebook.equalsIgnoreCase("NO")
					&& title.get(position).equalsIgnoreCase(
							MainActivity.act
									.getString(R.string.Invitefriends))) {
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
			return v;
		}

		/** Holder for the name TextView - see asignment in getView() */
		private class SettingHolder {
			TextView count;
			TextView name;
			RelativeLayout searchLayout;
		}

		public void changeCount(int notificationcount) {

		}
	}

	/**
	 * Opens the image popup's Tags screen with no arguments, titled Tags.
	 */
	public static void showTagsFromImage() {

		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		fragment = new TagsFromImagePopup();
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.Tags));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Tags);
		myfragments.add(p);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();
		ShowHideBottomBar(fragment);

	}

	/**
	 * Opens the image popup's Brands screen with no arguments, titled Brands.
	 */
	public static void showBrandsFromImage() {
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		fragment = new BrandsFromPopupImage();
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.Brands));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.Brands);
		myfragments.add(p);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();
		ShowHideBottomBar(fragment);

	}

	/**
	 * Updates the unread notification count in the footer and refreshes the
	 * menu adapter.
	 * 
	 * @param totNoti
	 */
	public static void updateNotificationInMenuAndBottom(int totNoti) {

		// Updates the badge text and invalidates the menu. title is not rebuilt, so the menu row
		// keeps the old count until updateMenu or the next poll.
		unReadCount = totNoti;
		TextView txtNotificationCount = (TextView) act
				.findViewById(R.id.button18383);
		txtNotificationCount.setText(unReadCount + "");
		menuAdapter.notifyDataSetInvalidated();

	}

	/**
	 * Updates the masters count shown in the menu.
	 * 
	 * @param mCount
	 */
	public static void ChangeMasterCount(int mCount) {
		// Looked up through menu, so it needs BindMenu to have run.
		TextView txtMasterCount = (TextView) menu
				.findViewById(R.id.textView_myMasterCounts);
		txtMasterCount.setText(mCount + "");
	}

	/**
	 * Updates the followers count shown in the menu.
	 * 
	 * @param fCount
	 */
	public static void ChangeFolloweCount(int fCount) {
		TextView txtFolloweCount = (TextView) menu
				.findViewById(R.id.textView_myFollowersCount);
		txtFolloweCount.setText(fCount + "");
	}

	/**
	 * A background process to get user profile from the server.
	 * 
	 * 
	 */
	public static class Service_GetProfileInfo extends
			AsyncTask<String, String, String> {
		/**
		 * Return string from server wrriten in JSON
		 * */
		private String responce = "";
		int follwerCount = 0;
		int masterscount = 0;
		int userCode;
		int isSettingUpdated = 0;
		private String userToken = "";
		private int myUserCode;
		String image, lang;
		int fromUpdateImage = 0;
		boolean isProfileLoaded = false;

		/** This constructor gets called when Activity class creates it. */
		public Service_GetProfileInfo(int isSettingUpdated, int fromUpdateImage) {
			// Both flags are stored, and the saved token and user code are read from loginPref on
			// the calling thread before the task starts.
			this.isSettingUpdated = isSettingUpdated;
			this.fromUpdateImage = fromUpdateImage;
			super.onPreExecute();
			SharedPreferences tokenPref = act
					.getApplicationContext().getSharedPreferences(
							"loginPref",
							Context.MODE_PRIVATE);
			userToken = tokenPref.getString("userTok",
					"token distroy");
			myUserCode = tokenPref
					.getInt("usercode", 0);

		}

		/**
		 * Fetches the current user's profile.
		 * */
		@Override
		public String doInBackground(String... args) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// Requests the profile at the user-profile URL with ":id" replaced by "me" and the
				// token as a query parameter. A missing field, non-JSON body or network error
				// leaves isProfileLoaded false.
				HttpGet httpGet = new HttpGet(
						webserviceURLs.getUserProfile.replace(":id", "me")
								+ "?token=" + userToken);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				responce = EntityUtils.toString(httpEntity);
				JSONObject jObject = new JSONObject(responce);
				UsersStaticData.userName = jObject.getString("pseudo");
				follwerCount = jObject.getInt("followers_count");
				masterscount = jObject.getInt("advisors_count");
				userCode = jObject.getInt("id");
				lang = jObject.getJSONObject("language").getString("iso_3166");
				// Shared statics are written here on the worker thread, before onPostExecute runs
				// on the UI thread.
				staticVariables.language = lang;
				image = webserviceURLs.serverURL
						+ jObject.getJSONObject("avatar").getString("url");
				MainActivity.act.userImage = image;
				System.out.println("OOOOOOOOOOOOOOOOOOOOOOO   " + image);
				isProfileLoaded = true;
			} catch (Exception ex) {
				System.out.println("Get User Profile " + ex.getMessage());
			}
			return null;
		}

		/**
		 * Applies the profile to the screen, or logs out if it could not be
		 * loaded.
		 * **/

		protected void onPostExecute(String file_url) {

			try {
				// A failed load, or any exception while applying the profile, starts the logout
				// task.
				if (isProfileLoaded) {
					if (fromUpdateImage == 1) {

						// Avatar-only path: refreshes the footer and keeps the current header
						// buttons, since isback is 1.
						act.setBottomNotification(unReadCount, 1);
						MainActivity.UpdateProfilePic(image);

					} else {
						// Full path: applies the language, which rebuilds the menu and adds a
						// wall, saves the user code, avatar and language to loginPref, and then
						// fills the header. setHeaderData also starts the poll.
						updateLanguage(lang);
						SharedPreferences pref = act
								.getApplicationContext()
								.getSharedPreferences(
										"loginPref",
										Context.MODE_PRIVATE);

						SharedPreferences.Editor edit = pref.edit();
						edit.putInt("usercode",
								userCode);
						edit.putString("avatar",
								image);

						edit.putString("lang",
								lang);

						// commit writes to storage synchronously, so later reads of usercode see
						// the new value.
						edit.commit();

						if (isSettingUpdated == 1) {
							Toast.makeText(act, "Profile updated", 3000)
									.show();
						}
						act.userImage = image;

						act.setHeaderData(masterscount, follwerCount, image);
					}

				} else {

					new Service_Logout(act).execute();

				}

			} catch (NullPointerException e) {
				new Service_Logout(act).execute();

			} catch (Exception ex) {

				new Service_Logout(act).execute();

			}
		}

	}

	/**
	 * Background process to get notification count. This AsyncTask class will
	 * call after every 1 min.
	 * 
	 * 
	 */
	public static class Service_NotificationCount extends
			AsyncTask<String, String, String> {
		/**
		 * Return string from server wrriten in JSON
		 * */
		private String responce = "";

		private String userToken = "";
		private Activity activity;

		/** This constructor gets called when Activity class creates it. */
		public Service_NotificationCount(Activity act) {
			super.onPreExecute();
			activity = act;
			SharedPreferences tokenPref = act
					.getApplicationContext().getSharedPreferences(
							"loginPref",
							Context.MODE_PRIVATE);
			userToken = tokenPref.getString("userTok",
					"token distroy");

		}

		/**
		 * Fetches the unread notification count.
		 * */
		@Override
		public String doInBackground(String... args) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// Requests the unread count with the saved token. If the request or parsing fails,
				// unReadCount keeps its previous value.
				HttpGet httpGet = new HttpGet(webserviceURLs.notificationcount
						+ "?token=" + userToken);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				responce = EntityUtils.toString(httpEntity);
				JSONObject jObject = new JSONObject(responce);
				// The value is read as a string and parsed. org.json returns a numeric field's
				// string form, which parseInt accepts.
				unReadCount = Integer.parseInt(jObject
						.getString("unread_count"));

			} catch (Exception ex) {
				System.out.println("Get select question categoriesr = > "
						+ ex.getMessage());
			}
			return null;
		}

		/**
		 * Shows the new notification count and refreshes the menu.
		 * **/

		protected void onPostExecute(String file_url) {
			// The first poll only records a baseline and fills in the footer. It also resets the
			// header to the menu button, because isback is 0.
			if (act.pollCount == 1) {
				act.setBottomNotification(unReadCount, 0);
				act.lastcount = unReadCount;
			} else {
				// A banner appears only when the count rises, and shows the increase. For example,
				// a last count of 2 and a new count of 5 gives "… 3 …". A drop only updates
				// lastcount.
				if (unReadCount > act.lastcount) {
					TextView txtNotificationCount = (TextView) act
							.findViewById(R.id.button18383);
					txtNotificationCount.setText(unReadCount + "");
					txtNotificationCount.setVisibility(View.VISIBLE);
					RelativeLayout latestNotificationsBar = (RelativeLayout) act
							.findViewById(R.id.latestnotifications);
					Animation expandAnimation = AnimationUtils
							.loadAnimation(activity, R.anim.androidexapndanimation);
					latestNotificationsBar.setVisibility(View.VISIBLE);
					latestNotificationsBar.startAnimation(expandAnimation);
					TextView txtTotNotifications = (TextView) act
							.findViewById(R.id.totnot);

					txtTotNotifications.setText(act
							.getString(R.string.youhaverecived)
							+ " "
							+ (unReadCount - act.lastcount)
							+ " "
							+ act.getString(R.string.newnotifications));
					latestNotificationsBar.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							openNotifications();

						}
					});
					Handler handler = new Handler();
					// The banner shrinks and is hidden 3000 ms after it appears.
					handler.postDelayed(new Runnable() {
						public void run() {
							Animation shrinkAnimation = AnimationUtils
									.loadAnimation(activity, R.anim.androidshrinkanimation);

							latestNotificationsBar.startAnimation(shrinkAnimation);
							latestNotificationsBar.setVisibility(View.GONE);

						}
					}, 3000);
				}
				act.lastcount = unReadCount;
			}

			// Every poll rebuilds the menu with the count as its trailing element and enables
			// swiping the menu open.
			title.clear();
			title = new ArrayList<String>(Arrays.asList(act
					.getResources().getStringArray(R.array.Title)));

			title.add(unReadCount + "");
			menuAdapter.notifyDataSetChanged();
			act.getSlidingMenu().setEnabled(true);
		}

	}

	/**
	 * Stretches the bitmap to the exact width and height of the profile_pic_frame bitmap, whatever
	 * the source's proportions. For example, 400×300 becomes the frame's size. A null bitmap is
	 * returned as null, and a bitmap that fails to scale is returned unscaled.
	 */
	public static Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				BitmapDrawable bd = (BitmapDrawable) act.getResources()
						.getDrawable(R.drawable.profile_pic_frame);
				int height = bd.getBitmap().getHeight();
				int width = bd.getBitmap().getWidth();
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			} catch (Exception e) {
			}
			return bitmap;
		} else {
			return bitmap;
		}
	}

	@Override
	protected void onResume() {
		try {
			// Applies the footer rule for the top screen again on return, in case another screen
			// changed it.
			if (myfragments.size() > 0) {
				ShowHideBottomBar(myfragments.get(myfragments.size() - 1).fragment);
			}
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the notification poll so it does not keep running on the timer thread after the
		// activity is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * Opens BlockedUsers titled with its string. The footer is hidden because BlockedUsers is not
	 * a footer screen.
	 */
	public static void showBlockedUsers() {
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		fragment = new BlockedUsers();
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.blockedusers));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.blockedusers);
		myfragments.add(p);

		ShowHideBottomBar(fragment);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();

	}

	public static void showSettings() {
		// Also reached from menu row 3, after that row has committed its hide transaction.
		showScreen(new Settings(), R.string.Accountsetting);
	}

	public static void showFbFriends() {
		// Also reached from menu row 2, unless the isFacebook row listener has taken the tap.
		showScreen(new OkayFbFriends(), R.string.Invitefriends);
	}

	/** Opens a screen on top of the others, titled, as the openers above do. */
	private static void showScreen(Fragment screen, int title) {
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		fragment = screen;
		lastFragMent = fragment;
		viewTitle.setText(act.getString(title));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(title);
		myfragments.add(p);
		ShowHideBottomBar(fragment);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		// Like the other openers here, the screen is not added to the FragmentManager back stack,
		// so only myfragments tracks it.
		ft1.commit();
		showBackButton();
	}

	/**
	 * Opens AccountSettings titled with the accsett string.
	 */
	public static void showAccountSettingPage() {
		fm1 = act.getSupportFragmentManager();
		ft1 = fm1.beginTransaction();
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		fragment = new AccountSettings();
		lastFragMent = fragment;
		viewTitle.setText(act.getString(R.string.accsett));
		myfrags p = new myfrags();
		p.fragment = fragment;
		p.name = act.getString(R.string.accsett);
		myfragments.add(p);
		ShowHideBottomBar(fragment);
		ft1.setCustomAnimations(R.anim.animateright, R.anim.animateright);
		ft1.add(R.id.activity_main_content_fragment, fragment);
		 ft1.commit();
		showBackButton();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * One shared list for every instance, kept for the life of the process. It grows by one
		 * for each new URI, and synchronized access allows calls from several threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in over 700 ms only the first time a URI is shown. Images already in the
				// list appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 700);
					displayedImages.add(imageUri);
				}
			}

		}

	}

	/**
	 * Opens the sliding menu when the hardware menu key is pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the menu and hides the keyboard. If nothing has focus, the
		// hide throws after the menu is already open, and the key then falls through to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			try {
				showMenu();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
				return true;
			} catch (NullPointerException e) {

			} catch (Exception e) {

			}

		}
		return super.onKeyDown(keyCode, event);
	}

}
