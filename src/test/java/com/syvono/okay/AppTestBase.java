/*
 * Drives the app in Robolectric against a local ReplacementServer, with helpers that act as a user
 * on the app and as other users over HTTP. The two @Before methods give each test a reset server
 * and app statics as a new process holds them. They also route every AsyncTask onto one background
 * thread, counted in pending, so settle() and waitFor() can run the main looper until that work
 * and the UI both go quiet. Flows chain from there: launch() opens OkayLogin, loginByEmail()
 * reaches OkayHome, and signIn() submits the form and follows the started activities to
 * MainActivity. callServer() and its wrappers post as other users, and the view helpers find the
 * top screen, tap, read texts and check row reuse.
 */
package com.syvono.okay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.staticvariables.SingleQuestionsData;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ReplacementServer;

/**
 * Runs the app in Robolectric against the server replacement on localhost. The server starts once
 * per sandbox, before the app reads webserviceURLs, and forgets its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Port 0 is passed to start, and every URL in this class is built from baseUrl(), never from a
	 * fixed port.
	 */
	protected static final ReplacementServer server = ReplacementServer.start(0);
	static {
		// Set in the static initializer, so the property is in place before any test builds an
		// activity.
		System.setProperty("okay.server", server.baseUrl());
	}

	/**
	 * AsyncTasks run one at a time, as execute() runs them, on a thread whose pending work settle() can
	 * see. Each starts after a network's moment (50 ms): the server replacement answers at once, and
	 * screens expect the main thread to finish what it is doing before a reply comes.
	 */
	private static final ExecutorService tasks = Executors.newSingleThreadExecutor();
	/**
	 * Counts tasks handed to the executor but not yet finished. It is raised before queueing, so a
	 * task still in its 50 ms wait already counts, and settle() cannot take that gap for idleness.
	 */
	private static final AtomicInteger pending = new AtomicInteger();

	/**
	 * Runs before every test and installs the executor override again each time, so no test runs
	 * AsyncTasks on their default executor.
	 */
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
					// Decremented in finally, so a task that throws still releases settle();
					// otherwise every later wait would run into the 15 s timeout.
					pending.decrementAndGet();
				}
			});
		});
	}

	/** What a new process of the app starts with: the wall cache, the viewers' flags and Create question's lock are statics. */
	@Before
	public void freshProcess() throws Exception {
		// isQuestionCreate is a private static of MainActivity, so it is reached by reflection,
		// and set with a null target because the field is static.
		Field questionCreate = MainActivity.class.getDeclaredField("isQuestionCreate");
		questionCreate.setAccessible(true);
		questionCreate.set(null, false);
		// Values as a new process holds them, so no wall rows, page count or pager flags carry
		// over from an earlier test in the same JVM.
		okayWallStaticList.wallData.clear();
		okayWallStaticList.pageNumber = 1;
		isPagerVisible.isWallPagerVisible = false;
		isPagerVisible.isResultPagerVisible = false;
		isPagerVisible.isCommentPager = false;
		SingleQuestionsData.imageInPager = 0;
	}

	/** Runs the main looper until the background tasks are done and the looper is idle, or fails after 15 s. */
	protected static void settle() {
		// Both must hold on the same check: a finished task can post to the looper, and the looper
		// can start new tasks, so either alone can be briefly true.
		waitFor(() -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Runs the main looper until the condition holds, or fails after 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 15);
	}

	/** Runs the main looper until the condition holds, or fails after that many seconds. */
	protected static void waitFor(BooleanSupplier condition, int seconds) {
		// Deadline in wall-clock milliseconds; the long literal keeps seconds * 1000 from
		// overflowing int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			if (pending.get() == 0) { // the main thread waits while a task changes what it shows, as the app's lists need
				// idle() runs every message now due on the main looper, including those posted by
				// tasks that have finished.
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked only after the condition, so a condition that holds right at the deadline
			// still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A 20 ms pause between checks gives the background thread time to run.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts, as the system would, the activity that {@code from} asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so each call returns the next activity
		// started, or null once none is left.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A missing intent or a different target class fails here with what was started, instead
		// of building the wrong activity.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		// The same intent is passed on, so the new activity sees its extras; setup() takes it
		// through create, start and resume to visible.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The OkayLogin that launch() started last. */
	protected static ActivityController<OkayLogin> launched;

	/** OkayLogin as at a launch in a new process: no Facebook session in memory yet. */
	protected static OkayLogin launch() {
		// Clears both the library's active session and the app's own copy, so OkayLogin finds no
		// session left by an earlier test.
		Session.setActiveSession(null);
		FacebookVariables.fbSession = null;
		// launched keeps the controller, so a test can drive this login's lifecycle later.
		launched = Robolectric.buildActivity(OkayLogin.class).setup();
		settle();
		return launched.get();
	}

	/** Logs in as a user would, from a launch through OkayHome's form, and returns the main screen. */
	protected static MainActivity loginByEmail(String email, String password) {
		OkayLogin login = launch();
		login.findViewById(R.id.imageButton2).performClick();
		return signIn(next(login, OkayHome.class), email, password);
	}

	/** Types e-mail and password in OkayHome and taps Sign in; the main screen that opens. */
	protected static MainActivity signIn(OkayHome home, String email, String password) {
		((EditText) home.findViewById(R.id.edittext_EmailLogin)).setText(email);
		((EditText) home.findViewById(R.id.edittext_PasswordLogin)).setText(password);
		home.findViewById(R.id.button1).performClick();
		settle();
		// Sign in starts OkayHome again, and that second OkayHome starts MainActivity, hence the
		// nested next calls.
		MainActivity main = next(next(home, OkayHome.class), MainActivity.class);
		// A second settle lets MainActivity's first loads finish before it is returned.
		settle();
		return main;
	}

	/** A new confirmed account on the server replacement, logged in; its e-mail is pseudo@example.com, its password "secret". */
	protected static MainActivity loginAsNewUser(String pseudo) {
		server.createUser(pseudo + "@example.com", "secret", pseudo);
		return loginByEmail(pseudo + "@example.com", "secret");
	}

	/**
	 * That user's request to the server's HTTP API, as his phone sends it; form holds field names and values
	 * (a byte[] value is a JPEG file). The reply, read.
	 */
	protected static HttpResponse callServer(final String method, String email, String path, Object... form) throws Exception {
		// An anonymous subclass takes any method name given and can still carry a multipart body;
		// the standard request classes fix their method.
		HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
			public String getMethod() {
				return method;
			}
		};
		// The server's token for that e-mail is sent as the token query parameter; path is
		// appended directly to baseUrl().
		request.setURI(URI.create(server.baseUrl() + path + "?token=" + server.tokenOf(email)));
		// With no form pairs, no body is attached at all.
		if (form.length > 0) {
			MultipartEntity body = new MultipartEntity();
			// form alternates name and value, so it needs an even length; an odd one throws
			// ArrayIndexOutOfBoundsException. A byte[] value becomes a JPEG file part named
			// look.jpg, and any other value is cast to String.
			for (int i = 0; i < form.length; i += 2) {
				body.addPart((String) form[i], form[i + 1] instanceof byte[] ? new ByteArrayBody((byte[]) form[i + 1], "image/jpeg", "look.jpg")
						: new StringBody((String) form[i + 1]));
			}
			request.setEntity(body);
		}
		HttpResponse reply = new DefaultHttpClient().execute(request);
		// Buffering reads the whole body now, so callers can read the entity after the call
		// returns, and more than once.
		reply.setEntity(new BufferedHttpEntity(reply.getEntity()));
		return reply;
	}

	/**
	 * As that user, through the server's HTTP API: a question (thematic question id) for that network ("1" everyone,
	 * "2" followers) with that many looks, pictures of different colours, and these tags and brands; the server's userquestion.
	 */
	protected static JSONObject postQuestion(String email, int questionId, String network, int looks, String[] tags, String... brands)
			throws Exception {
		// List.of gives an immutable list, so it is copied into an ArrayList that can grow.
		List<Object> form = new ArrayList<Object>(List.of("userquestion[question_id]", String.valueOf(questionId), "userquestion[network]", network));
		for (int i = 0; i < looks; i++) {
			// Each look gets its own grey with an opaque alpha: look 0 is 0xFF000000, look 1
			// 0xFF404040, look 2 0xFF808080.
			form.addAll(List.of("userquestion[looks][" + i + "][photo]", jpeg(0xFF000000 | i * 0x404040)));
		}
		for (String tag : tags) {
			// Repeating the field name with [] sends the tags as an array; an empty array adds no
			// part.
			form.addAll(List.of("userquestion[tags][]", tag));
		}
		for (String brand : brands) {
			form.addAll(List.of("userquestion[brands][]", brand));
		}
		HttpResponse reply = callServer("POST", email, "api/userquestions.json", form.toArray());
		// The reply body is parsed as JSON, and its userquestion object is returned; a reply
		// without that key makes getJSONObject throw JSONException.
		return new JSONObject(EntityUtils.toString(reply.getEntity())).getJSONObject("userquestion");
	}

	/** That user (by e-mail) follows that user, from his phone. */
	protected static void follow(String email, int userId) throws Exception {
		callServer("POST", email, "api/user/follow/" + userId + ".json");
	}

	/** A 300x200 JPEG picture of one colour, as a camera or the gallery holds it. */
	protected static byte[] jpeg(int colour) {
		// eraseColor fills every pixel with the one colour, and compress writes it as JPEG at
		// quality 90 into memory.
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The screen on top of MainActivity's content area (back hides the screens it leaves). */
	protected static View screen(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.activity_main_content_fragment);
		// Children stack in the order they were added, so the walk goes down from the last child,
		// and the first visible one is on top. With no visible child, getChildAt returns null at i
		// = -1 and the call on it throws.
		int i = content.getChildCount() - 1;
		while (content.getChildAt(i).getVisibility() != View.VISIBLE) {
			i--;
		}
		return content.getChildAt(i);
	}

	/** Taps that view and waits for what it starts. */
	protected static void tap(View v) {
		v.performClick();
		settle();
	}

	/** Taps the view with this id on the screen on top, once it is there. */
	protected static void tap(MainActivity main, int id) {
		// screen(main) is looked up again after the wait, because the top screen can change while
		// waiting.
		waitFor(() -> screen(main).findViewById(id) != null);
		tap(screen(main).findViewById(id));
	}

	/**
	 * Opens the side menu with its button, scrolls to the row and taps it as a finger does: a row with a
	 * click listener of its own takes the tap, any other reaches the list's item click.
	 */
	protected static void tapMenuRow(MainActivity main, int row) {
		tap(main.findViewById(R.id.button_Menu));
		ListView list = (ListView) main.findViewById(R.id.listviewMenu);
		// setSelection scrolls the row into view so it has a child view. Its child index is row
		// minus the first visible position: row 7 with position 3 first is child 4.
		list.setSelection(row);
		settle();
		View view = list.getChildAt(row - list.getFirstVisiblePosition());
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			list.performItemClick(view, row, row);
		}
		settle();
	}

	/** Taps the positive button of the dialog on top. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The first view of the tree that shows that text, or null. */
	protected static View withText(View root, String text) {
		// Depth-first in child order, so a match in an earlier branch wins. The whole text must be
		// equal, and hidden views are searched too.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Every text shown in the view tree, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Unlike withText, a view that is not visible skips its whole subtree; empty texts are
		// skipped as well.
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

	/**
	 * A list of questions reuses a row on a scroll, as it does: its adapter's getView with the view of another row.
	 * Post a, which the user left on its second look (whose count is `count`), and post b have different icons.
	 * The row drops b's icon at once and keeps the one it shows when a's icon arrives late; it shows the counts of
	 * the look its pager reopens on, and b keeps its own page.
	 */
	protected static void assertReusedRowShowsItsPost(ListView list, int a, int b, String count) {
		// With header rows, the list's adapter wraps the real one; a and b are positions in the
		// real adapter, not in the list.
		Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		String icon = ((okayWallProps) adapter.getItem(a)).wallPost_icon;
		((ViewPager) adapter.getView(a, null, list).findViewById(R.id.pager)).setCurrentItem(1, false);
		View row = adapter.getView(b, null, list);
		TextView question = (TextView) row.findViewById(R.id.textView1);
		waitFor(() -> question.getCompoundDrawables()[0] != null); // b's icon, now in memory
		MemoryCacheUtils.removeFromCache(icon, ImageLoader.getInstance().getMemoryCache()); // a's comes from the disk
		// Binding b's view to a while a's icon is still loading: b's icon must be gone at once.
		adapter.getView(a, row, list);
		assertNull(question.getCompoundDrawables()[0]);
		assertTrue(texts(row).contains(count));
		// Back to b on the same view: the pager must return to page 0, not keep a's page.
		adapter.getView(b, row, list);
		assertEquals(0, ((ViewPager) row.findViewById(R.id.pager)).getCurrentItem());
		Drawable shown = question.getCompoundDrawables()[0];
		// A 1x1 non-view target with a's icon URI asks the loader whether that URI is still
		// loading; null means the late load is over.
		NonViewAware aIcon = new NonViewAware(icon, new ImageSize(1, 1), ViewScaleType.CROP);
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(aIcon) == null); // a's icon loaded
		assertSame(shown, question.getCompoundDrawables()[0]);
	}
}
