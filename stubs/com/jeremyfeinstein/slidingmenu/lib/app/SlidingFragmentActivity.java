// Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity (no
// registry serves it), written from the app's calls: a support-v4 FragmentActivity whose window
// holds a SlidingMenu; setContentView puts the content above, setBehindContentView the menu behind.
// findViewById finds views of both.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	/** As the library's SlidingActivityHelper.onPostCreate: a new activity shows its content, not its menu. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// savedInstanceState is ignored and both views are never checked. The library reopens a
		// menu saved as open, and it throws IllegalStateException when either view is unset.
		new Handler().post(new Runnable() {
			public void run() {
				slidingMenu.showContent();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showContent() {
		slidingMenu.showContent();
	}
}
