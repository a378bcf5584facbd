/*
 * Signs in a new user and waits on the app's real poll until the badge shows 0, then adds two
 * notifications addressed to that user and waits for the next poll to show them in the badge, the
 * banner and the side menu, before tapping the banner and checking that it hides.
 */
package com.syvono.okay.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvono.okay.AppTestBase;
import com.syvono.okay.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import server.Model.Notification;

/**
 * The notification poll through the app's own timer: it polls 10 s after the header is set, then every
 * 60 s. Alone in its class (a JVM of its own), as the timers of other tests' main screens keep polling.
 */
public class NotificationPollTest extends AppTestBase {

	@Test
	public void notificationPollSetsTheBadgeAndShowsTheBanner() {
		MainActivity main = loginAsNewUser("pia");
		TextView badge = (TextView) main.findViewById(R.id.button18383);
		// 15 leaves room past the first poll at 10 s, and 65 below leaves room past the one 60 s
		// after it.
		waitFor(() -> "0".equals(badge.getText().toString()), 15);
		assertTrue(main.getSlidingMenu().isEnabled());
		for (int i = 0; i < 2; i++) {
			Notification n = new Notification();
			// Ids 1 and 2, both sent to pia, so the next poll counts 2.
			n.id = i + 1;
			n.toId = server.userByEmail("pia@example.com").id;
			n.text = "news";
			server.notifications.add(n);
		}
		View banner = main.findViewById(R.id.latestnotifications);
		waitFor(() -> banner.getVisibility() == View.VISIBLE, 65);
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(main.getString(R.string.youhaverecived) + " 2 " + main.getString(R.string.newnotifications),
				((TextView) main.findViewById(R.id.totnot)).getText().toString());
		tap(main.findViewById(R.id.button_Menu));
		View rows = main.findViewById(R.id.listviewMenu);
		assertTrue(rows.isShown() && texts(rows).contains("2"));
		tap(banner);
		assertTrue(main.getString(R.string.Notifications).equalsIgnoreCase(((TextView) main.findViewById(R.id.textView_title)).getText().toString()));
		// The banner is expected to be gone within 3 s of the tap, once queued main-thread work
		// has run.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, banner.getVisibility());
	}
}
