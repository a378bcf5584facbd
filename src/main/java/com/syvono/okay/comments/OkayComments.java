/*
 * Shows a wall post's images in a pager, with the comments for the selected image loaded by
 * background web-service tasks, and lets the user post, edit or delete a comment. onCreateView
 * stores the activity and root view in static fields and binds the widgets into the static holder
 * OkayCommetsActivityProps. It then either starts loading the post from a notification URL given
 * in the fragment arguments or reuses the question already held in SingleQuestionsData. The public
 * static methods only touch these static fields, so they need onCreateView to have run first. A
 * second, full-screen pager opened by showImageFull and closed by hidePager shows enlarged images,
 * and its state is kept in isPagerVisible.isCommentPager and lastPagerPostion.
 */
package com.syvono.okay.comments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_DeleteComment;
import com.Lorvavik.Webservices.Service_ImageComments;
import com.Lorvavik.Webservices.Service_NotificationsComments;
import com.Lorvavik.Webservices.Service_SubmitComment;
import com.Lorvavik.Webservices.Service_UpdateComment;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayComments;
import com.syvono.okay.staticvariables.SingleQuestionsData;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import okay.adapters.CustomPagerAdapterComments;
import okay.adapters.PopupPagerForAllWindows;
import okay.adapters.commentsAdapter;

@SuppressWarnings("deprecation")
public class OkayComments extends Fragment {
	/**
	 * Static so the static methods, such as showImageFull, can find views in the layout; it is
	 * replaced on every onCreateView.
	 */
	private static View view;

	/**
	 * Set in onCreateView and used by every static method as the context for services, dialogs and
	 * the input manager.
	 */
	static Activity activity;
	Fragment fg;
	private static int imageNumber;
	/**
	 * Index of the page currently selected in the image pager, passed to the submit and delete
	 * services.
	 */
	private static int lastImageNumner;
	protected static int lastArrayIndex;
	protected int editTextRowCount = 0;
	boolean isDoneClicked = false;
	/**
	 * True from showEditData until the next Post click, which then sends an update instead of a
	 * new comment.
	 */
	private static boolean isUpdate = false;
	/**
	 * Id of the comment being edited, set by showEditData and sent by updateComment.
	 */
	private static int updateCommentcode;
	/**
	 * Image id read from the "lookid" argument, used by setDataFromNotifications to choose the
	 * first page.
	 */
	private static int notificationLookCode;
	private static int postion = 0;
	static private Bundle bundle;
	private static AsyncTask<String, String, String> serviceofcomments;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.okay_comments, container, false);
		activity = getActivity();
		fg = this;

		getControls();
		final RelativeLayout glb = (RelativeLayout) activity
				.findViewById(R.id.footerglobal);
		// The footer is looked up in the activity's layout, not in this fragment's, and stays
		// hidden while this screen is shown.
		glb.setVisibility(View.GONE);
		// Runs after getControls because the fallback path in getWallPostComments uses the pager
		// bound there.
		getWallPostComments();

		// Swallow clicks so they do not reach views underneath
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

			}
		});

		return view;
	}

	/**
	 * Binds the widgets into OkayCommetsActivityProps and wires the Post button, so the later code
	 * that reads those static fields depends on this having run.
	 */
	private void getControls() {
		OkayCommetsActivityProps.viewpager_Images = (ViewPager) view
				.findViewById(R.id.pager);
		OkayCommetsActivityProps.listview_CommentsList = (ListView) view
				.findViewById(R.id.listView_Commetns);
		OkayCommetsActivityProps.textview_CommentCounts = (TextView) view
				.findViewById(R.id.textView_TotalComments);

		OkayCommetsActivityProps.button_Post = (Button) view
				.findViewById(R.id.button1);
		OkayCommetsActivityProps.button_Post
				.setOnTouchListener(buttonOntouch.touch);

		OkayCommetsActivityProps.edittext_comments = (EditText) view
				.findViewById(R.id.edittext_Comment);

		// Post starts disabled and the text watcher below turns it on and off.
		OkayCommetsActivityProps.button_Post.setEnabled(false);

		OkayCommetsActivityProps.button_Post.setTypeface(fontsFamily.getFont(
				activity, true));

		OkayCommetsActivityProps.textview_CommentCounts
				.setTypeface(fontsFamily.getFont(
						activity.getApplicationContext(), true));

		OkayCommetsActivityProps.edittext_comments
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false leaves the touch to the EditText's own handling.
						return false;
					}
				});
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes back-key events that reach this view and lets all other keys through.
				return keyCode == KeyEvent.KEYCODE_BACK;

			}
		});
		OkayCommetsActivityProps.edittext_comments
				.setTypeface(fontsFamily.regular(activity));

		OkayCommetsActivityProps.edittext_comments
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(final CharSequence s,
							final int start, final int before, final int count) {
						// Typing "a" gives length 1 and enables Post, and clearing the field
						// disables it again; whitespace alone still counts as text.
						if (s.toString().length() > 0) {
							OkayCommetsActivityProps.button_Post
									.setEnabled(true);

						} else {
							OkayCommetsActivityProps.button_Post
									.setEnabled(false);
						}
					}

					@Override
					public void beforeTextChanged(final CharSequence s,
							final int start, final int count, final int after) {

					}

					@Override
					public void afterTextChanged(final Editable s) {

					}
				});
		OkayCommetsActivityProps.button_Post
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// isUpdate selects between creating a new comment and updating the one
						// chosen in showEditData.
						if (!isUpdate) {
							submitComment();
						} else {
							updateComment();
						}
						try {
							final InputMethodManager inputManager = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							// When nothing has focus, a null token is passed instead of reading
							// the focused view's token.
							inputManager
									.hideSoftInputFromWindow((null == activity
											.getCurrentFocus()) ? null
											: activity.getCurrentFocus()
													.getWindowToken(), 0);
						} catch (final NullPointerException e) {
						} catch (Exception e) {
						}

					}

				});

	}

	/**
	 * The wall post id and page index go to the task's constructor, and the image id and text go
	 * to execute. The text is read while the execute arguments are built, so clearing the field
	 * afterwards does not change what is sent.
	 */
	private void submitComment() {
		new Service_SubmitComment(activity,
				OkayCommetsActivityProps.wallPostCommentsData.wallPost_ID,
				lastImageNumner).execute(
				OkayCommetsActivityProps.currentImageID + "",
				OkayCommetsActivityProps.edittext_comments.getText()
						.toString() + "");
		OkayCommetsActivityProps.edittext_comments.setText("");

		final InputMethodManager lInputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		lInputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), 0);
	}

	private void updateComment() {
		// Sends the image id, the edited comment's code and the new text, then leaves update mode
		// so the next Post creates a new comment.
		new Service_UpdateComment(activity, 0).execute(
				OkayCommetsActivityProps.currentImageID + "",
				updateCommentcode + "",
				OkayCommetsActivityProps.edittext_comments.getText()
						.toString() + "");
		OkayCommetsActivityProps.edittext_comments.setText("");

		isUpdate = false;

	}

	private void getWallPostComments() {
		try {
			// Without arguments, getArguments returns null and the next line throws
			// NullPointerException, which sends control to the fallback below.
			final Bundle bundle = getArguments();
			final String url = bundle.getString("url");
			notificationLookCode = bundle.getInt("lookid");

			System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

			// On this path the pager is not set up here, only the load of the post is started.
			new Service_NotificationsComments(activity).execute(url);
		} catch (final NullPointerException e) {
			// No arguments: fall back to the question already loaded
			System.out.println("YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY "
					+ e.getMessage());
			// Reuses the question already loaded and opens the pager at the image index stored
			// with it.
			OkayCommetsActivityProps.wallPostCommentsData = SingleQuestionsData.questionData;
			setPagerAdapter(SingleQuestionsData.imageInPager);
			SingleQuestionsData.imageInPager = 0;
		} catch (Exception e) {
			System.out.println("ZZZZZZZZZZZZZZZZZZZZZZZZZZZZ " + e.getMessage());
			OkayCommetsActivityProps.wallPostCommentsData = SingleQuestionsData.questionData;
			setPagerAdapter(SingleQuestionsData.imageInPager);
			SingleQuestionsData.imageInPager = 0;
		}

	}

	/**
	 * Opens the pager on the image whose id is the notification's look, or on the first image.
	 * wallPostCommentsData must already be set.
	 */
	public static void setDataFromNotifications() {
		// Starts at 0, so the pager opens on the first image when no image id matches.
		SingleQuestionsData.imageInPager = 0;
		// The loop keeps the last match: with image ids 11, 12, 13 and a look code of 13, the
		// pager opens at index 2.
		for (int i = 0; i < OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data.size(); i++)
			if (OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data.get(i).qst_Wall_ImageID == notificationLookCode)
				SingleQuestionsData.imageInPager = i;
		setPagerAdapter(SingleQuestionsData.imageInPager);

	}

	/**
	 * Builds a new adapter over wallPost_Images_Data on each call, opens it at imageNumber, and
	 * starts loading that image's comments. The offscreen limit of 4 keeps up to four pages on
	 * each side of the current one alive.
	 */
	private static void setPagerAdapter(final int imageNumber) {
		SingleQuestionsData.imageInPager = imageNumber;
		final Vector<View> pages = new Vector<View>();
		final CustomPagerAdapterComments pageradap = new CustomPagerAdapterComments(
				activity, activity, pages,
				OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data);
		OkayCommetsActivityProps.viewpager_Images.setAdapter(pageradap);
		OkayCommetsActivityProps.viewpager_Images.setCurrentItem(imageNumber);
		OkayCommetsActivityProps.viewpager_Images.setOffscreenPageLimit(4);

		OkayCommetsActivityProps.viewpager_Images
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(final int arg0) {

					}

					@Override
					public void onPageScrolled(final int arg0,
							final float arg1, final int arg2) {

					}

					@Override
					public void onPageSelected(final int position) {
						// On each page change the list is hidden and "Loading..." shown while the
						// new image's comments are requested, and currentImageID is updated so
						// Post and delete act on that image.
						SingleQuestionsData.imageInPager = position;
						lastImageNumner = position;
						OkayCommetsActivityProps.listview_CommentsList
								.setVisibility(View.GONE);
						OkayCommetsActivityProps.textview_CommentCounts
								.setText("Loading...");
						new Service_ImageComments(activity, false)
								.execute(OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
										.get(position).qst_Wall_ImageID
										+ "");
						OkayCommetsActivityProps.currentImageID = OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
								.get(position).qst_Wall_ImageID;
					}
				});

		lastImageNumner = imageNumber;

		// If imageNumber is outside the image list, get throws, so no comment load starts and
		// currentImageID keeps its old value.
		try {
			OkayCommetsActivityProps.listview_CommentsList
					.setVisibility(View.GONE);
			serviceofcomments = new Service_ImageComments(activity, false)
					.execute(OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
							.get(imageNumber).qst_Wall_ImageID + "");
			OkayCommetsActivityProps.currentImageID = OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
					.get(imageNumber).qst_Wall_ImageID;
		} catch (final Exception e) {
		}
	}

	public int getID() {
		final int min = 0;
		final int max = 1000000;
		final Random r = new Random();
		// nextInt(1000001) yields 0 to 999999, adding 0 keeps it, so the result lies between 0 and
		// 1000000 inclusive.
		final int i1 = r.nextInt(max - min + 1) + min;
		return i1;
	}

	/**
	 * A null list is the case of a removed question: an alert is shown and the pager, list, text
	 * field and Post button are disabled. Otherwise a new adapter is installed and the count text
	 * is built from its item count.
	 */
	public static void showComments(final List<okayComments> commentsData,
			boolean isUpdate) {
		try {
			if (null != commentsData) {
				OkayCommetsActivityProps.listview_CommentsList
						.setVisibility(View.VISIBLE);
				final commentsAdapter comment_Adapter = new commentsAdapter(
						activity, commentsData);
				OkayCommetsActivityProps.listview_CommentsList
						.setAdapter(comment_Adapter);

				OkayCommetsActivityProps.textview_CommentCounts
						.setText(spanString.changeStringSpan(comment_Adapter
								.getCount() + "", "Comments", activity));
				if (isUpdate) {
					while (OkayCommetsActivityProps.listview_CommentsList
							.getAdapter() == null) {

					}
					// Selects position getCount(), one past the last index, to move the list to
					// its end after an update.
					OkayCommetsActivityProps.listview_CommentsList
							.setSelection(comment_Adapter.getCount());
				}
			} else {
				// Question no longer exists: inform the user and lock the screen
				AlertDialogclass.showAlert(activity, "",
						activity.getString(R.string.removedquestion),
						activity.getString(R.string.Okay));

				OkayCommetsActivityProps.viewpager_Images.setEnabled(false);
				OkayCommetsActivityProps.listview_CommentsList
						.setEnabled(false);
				OkayCommetsActivityProps.edittext_comments.setEnabled(false);
				OkayCommetsActivityProps.button_Post.setEnabled(false);
			}
		} catch (final NullPointerException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Reloads the comments of currentImageID with the flag set to true and hides the keyboard; the
	 * code argument is not read here.
	 */
	public static void updateListView(final int code) {
		new Service_ImageComments(activity, true)
				.execute(OkayCommetsActivityProps.currentImageID + "");
		try {

			final InputMethodManager lInputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			lInputManager.hideSoftInputFromWindow((null == activity
					.getCurrentFocus()) ? null : activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (final NullPointerException e) {
		} catch (Exception e) {
		}

	}

	/**
	 * Fades each image URI in over 1000 ms only the first time it finishes loading; the list is
	 * static and synchronized, so it is shared by every instance and across threads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(final String imageUri, final View view,
				final Bitmap loadedImage) {
			if (loadedImage != null) {
				final ImageView imageView = (ImageView) view;
				final boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Puts the comment text in the field and switches to update mode, so the next Post click sends
	 * Service_UpdateComment with CommentCode. The keyboard is forced open and the caret is moved
	 * to the end of the text.
	 */
	public static void showEditData(final String comments, final int CommentCode) {

		updateCommentcode = CommentCode;
		isUpdate = true;
		OkayCommetsActivityProps.edittext_comments.setText(comments);
		OkayCommetsActivityProps.edittext_comments.requestFocus();
		((InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		OkayCommetsActivityProps.edittext_comments
				.setSelection(OkayCommetsActivityProps.edittext_comments
						.getText().length());

	}

	/**
	 * Deletes the comment CmntCode on the image in currentImageID; the wall post id and page index
	 * go to the task's constructor.
	 */
	public static void deleteComments(int CmntCode) {
		new Service_DeleteComment(activity,
				OkayCommetsActivityProps.wallPostCommentsData.wallPost_ID,
				lastImageNumner).execute(
				OkayCommetsActivityProps.currentImageID + "", CmntCode + "");
	}

	public static void shareImage() {
		RelativeLayout addicon = (RelativeLayout) view
				.findViewById(R.id.addicon);

	}

	/**
	 * Full-screen pager, the page it shows, and its adapter, kept so hidePager and updatePager can
	 * use them later.
	 */
	private static ViewPager pager;
	protected static int lastPagerPostion;
	private static PopupPagerForAllWindows pageradap;

	/**
	 * Each call builds a new adapter over the whole post, shows the pager with a 100 ms zoom from
	 * 90% to full size about its centre, and opens it at which. The shown page is tracked in both
	 * lastPagerPostion and SingleQuestionsData.imageInPager.
	 */
	public static void showImageFull(int which) {
		try {

			SingleQuestionsData.imageInPager = which;
			lastPagerPostion = which;
			final RelativeLayout glb = (RelativeLayout) activity
					.findViewById(R.id.footerglobal);
			glb.setVisibility(View.GONE);

			pager = (ViewPager) view.findViewById(R.id.imageview111);

			ScaleAnimation animation = new ScaleAnimation(0.9f, 1.0f, 0.9f,
					1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(100);
			animation.setFillAfter(false);
			pager.startAnimation(animation);

			pager.setVisibility(View.VISIBLE);

			// Brings the pager in front of its sibling views so it covers the comments screen.
			pager.bringToFront();

			pageradap = new PopupPagerForAllWindows(
					activity,
					OkayCommetsActivityProps.wallPostCommentsData,
					0);

			pager.setAdapter(pageradap);
			pager.setCurrentItem(which);
			// Tapping the pager hides it at once, without the closing animation.
			pager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					pager.setVisibility(View.GONE);
					isPagerVisible.isCommentPager = false;

				}
			});
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(final int arg0) {
				}

				@Override
				public void onPageScrolled(final int arg0, final float arg1,
						final int arg2) {
				}

				@Override
				public void onPageSelected(final int arg0) {
					lastPagerPostion = arg0;
					SingleQuestionsData.imageInPager = arg0;

					System.out
							.println("HHHHH "
									+ SingleQuestionsData.imageInPager);
				}
			});
		} catch (final NullPointerException e) {

		} catch (final Exception e) {

		}
	}

	public static void hidePager() {

		// Does nothing if showImageFull has never assigned the pager.
		if (pager != null) {
			final RelativeLayout glb = (RelativeLayout) activity
					.findViewById(R.id.footerglobal);

			// Shrinks from full size to 90% about the centre over 50 ms. The clean-up waits for
			// the animation to end so the pager is still visible while it plays.
			ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(50);
			animation.setFillAfter(false);
			pager.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					glb.setVisibility(View.GONE);

					// Drops the pages and tells the adapter its data changed before the pager is
					// hidden and the visible flag is cleared.
					pager.removeAllViews();
					pageradap.notifyDataSetChanged();
					pager.setVisibility(View.GONE);
					isPagerVisible.isCommentPager = false;

				}
			});

		}
	}

	/**
	 * Rebuilds the full-screen pager at its last page, but only while the flag says it is open, so
	 * it shows the current wallPostCommentsData.
	 */
	public static void updatePager() {
		if (isPagerVisible.isCommentPager)
			showImageFull(lastPagerPostion);
	}

}
