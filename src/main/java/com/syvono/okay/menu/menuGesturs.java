/*
 * Drives a slide-in menu for the given activity. A menu button toggles it, right and left swipes
 * on the sliding layout open and close it, and taps on menu rows leave the activity for another
 * screen. The three handlers share the open flag, so whichever one acts next sees the state the
 * last one left. MenuEventController does the opening and closing, and closeKeyboard is called
 * with the focused view each time. The rows come from MenuConfigAdapter.getMenuDefault, and their
 * positions decide which screen starts.
 */
package com.syvono.okay.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvono.okay.OkayHome;
import com.syvono.okay.facebookFriends.OkayFbFriends;
import com.syvono.okay.homeProp;
import com.syvono.okay.myquestion.MyQuestions;
import com.syvono.okay.wall.OkayWall;

public class menuGesturs {

	/**
	 * True while the sliding layout is open; it starts false, so the first button tap or right
	 * swipe opens the menu.
	 */
	protected boolean open;
	private ListView listMenu;
	private RelativeLayout slidingLayout;
	private MenuLazyAdapter menuAdapter;
	private ImageButton imageButton_Menu;
	private Activity activity;

	/**
	 * The adapter is set before menuGesture runs, so the list already has rows when its click
	 * listener is attached. Listeners are installed at once, so the passed views must already be
	 * inflated.
	 */
	public menuGesturs(Activity activity, ListView listMenu,
			RelativeLayout slidingLayout, ImageButton imageButton_Menu) {
		this.activity = activity;
		this.listMenu = listMenu;
		this.slidingLayout = slidingLayout;
		this.imageButton_Menu = imageButton_Menu;
		menuAdapter = new MenuLazyAdapter(activity,
				MenuConfigAdapter.getMenuDefault());
		this.listMenu.setAdapter(menuAdapter);
		menuGesture();
	}

	private void menuGesture() {

		imageButton_Menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles the menu: the flag is flipped before the controller call, and
				// both branches pass the current focus to closeKeyboard.
				if (!open) {
					open = true;
					MenuEventController.open(
							activity.getApplicationContext(), slidingLayout);
				
					
					MenuEventController.closeKeyboard(activity
							.getApplicationContext(), activity.getCurrentFocus());
				} else if (open) {
					open = false;

					MenuEventController.close(activity.getApplicationContext(),
							slidingLayout);

				
					
					MenuEventController.closeKeyboard(activity
							.getApplicationContext(), activity.getCurrentFocus());
				}

			}
		});

		slidingLayout.setOnTouchListener(new OnSwipeTouchListener() {
			// A right swipe only opens and a left swipe only closes, so a swipe toward the state
			// the menu is already in does nothing.
			public void onSwipeRight() {

				if (!open) {
					open = true;
					MenuEventController.open(
							activity.getApplicationContext(), slidingLayout);
					MenuEventController.closeKeyboard(activity
							.getApplicationContext(), activity.getCurrentFocus());
				}

			}

			public void onSwipeLeft() {
				if (open) {
					open = false;

					MenuEventController.close(activity.getApplicationContext(),
							slidingLayout);

					MenuEventController.closeKeyboard(activity
							.getApplicationContext(), activity.getCurrentFocus());
				}
			}

		});

		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {

				// The activity is finished before any branch is tested, so positions with no
				// branch (4, 6, 7 and 9) finish it without starting a screen.
				activity.finish();
				if (pos == 0) {
					// Positions 0 to 3 all open OkayWall with the new-task flag.
					Intent inWall = new Intent(activity, OkayWall.class);
					inWall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(inWall);
				} else if (pos == 1) {
					Intent inWall = new Intent(activity, OkayWall.class);
					inWall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(inWall);
				} else if (pos == 2) {
					Intent inWall = new Intent(activity, OkayWall.class);
					inWall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(inWall);

				} else if (pos == 3) {
					Intent inWall = new Intent(activity, OkayWall.class);
					inWall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(inWall);

				} else if (pos == 5) {
					Intent inWall = new Intent(activity, MyQuestions.class);
					inWall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(inWall);

				}
				else if(pos==8 )
				{
					Intent inWall = new Intent(activity, OkayFbFriends.class);
					inWall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(inWall);
				}
				else if (pos == 10) {
					// Position 10 is the Logout row in MenuConfigAdapter's order.
					logoutFromFacebook();
					System.out.println("sdfsdfsdfsdfsdf");
				}
			}
		});

	}
	
	/**
	 * Clears the saved session by writing a null access_token and a zero access_expires to
	 * homeProp.mPrefs, then saves with commit, which writes synchronously, and opens OkayHome.
	 * When called from the row click, the activity has already been finished.
	 */
	public void logoutFromFacebook() {
	    SharedPreferences.Editor edit = homeProp.mPrefs.edit();
	    edit.putString("access_token", null);
	    edit.putLong("access_expires", 0);
	    edit.commit();
	    activity.startActivity(new Intent(activity,OkayHome.class));
	  
	}

}
