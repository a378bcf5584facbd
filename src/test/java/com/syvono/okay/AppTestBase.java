package com.syvono.okay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvono.okay.mainscreen.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ReplacementServer;

/**
 * Runs the app in Robolectric against the server replacement on localhost. The server starts once
 * per sandbox, before the app reads webserviceURLs, and forgets its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final ReplacementServer server = ReplacementServer.start(0);
	static {
		System.setProperty("okay.server", server.baseUrl());
	}

	/**
	 * AsyncTasks run one at a time, as execute() runs them, on a thread whose pending work settle() can
	 * see. Each starts after a network's moment (50 ms): the server replacement answers at once, and
	 * screens expect the main thread to finish what it is doing before a reply comes.
	 */
	private static final ExecutorService tasks = Executors.newSingleThreadExecutor();
	private static final AtomicInteger pending = new AtomicInteger();

	@Before
	public void resetServer() {
		server.reset();
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			pending.incrementAndGet();
			tasks.execute(() -> {
				try {
					Thread.sleep(50);
					command.run();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				} finally {
					pending.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper until the background tasks are done and the looper is idle, or fails after 15 s. */
	protected static void settle() {
		waitFor(() -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Runs the main looper until the condition holds, or fails after 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts, as the system would, the activity that {@code from} asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Logs in as a user would, through OkayLogin and OkayHome's form, and returns the main screen. */
	protected static MainActivity loginByEmail(String email, String password) {
		OkayLogin login = Robolectric.buildActivity(OkayLogin.class).setup().get();
		login.findViewById(R.id.imageButton2).performClick();
		OkayHome home = next(login, OkayHome.class);
		((EditText) home.findViewById(R.id.edittext_EmailLogin)).setText(email);
		((EditText) home.findViewById(R.id.edittext_PasswordLogin)).setText(password);
		home.findViewById(R.id.button1).performClick();
		settle();
		MainActivity main = next(next(home, OkayHome.class), MainActivity.class);
		settle();
		return main;
	}

	/** A new confirmed account on the server replacement, logged in; its e-mail is pseudo@example.com, its password "secret". */
	protected static MainActivity loginAsNewUser(String pseudo) {
		server.createUser(pseudo + "@example.com", "secret", pseudo);
		return loginByEmail(pseudo + "@example.com", "secret");
	}

	/** Every text shown in the view tree, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
