/*
 * Shows a post's images in a pager with the comment list for the image in view, taking the post
 * from one of three in-memory lists in okayWallStaticList chosen by the fragment arguments.
 * onCreateView binds the widgets into OkayCommetsActivityProps and hides the global footer.
 * getWallPostComments then picks the post, and setPagerAdapter opens the starting page and fetches
 * its comments, which come back through showComments. Editing runs from showEditData to the post
 * button's updateComment. updateListView adjusts the cached comment count in wallData before
 * refetching. Static fields carry the activity, root view and page state between the instance code
 * and the static callbacks.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_ImageComments;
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
import com.syvono.okay.properties.okayWallQuestionImagesProps;
import com.syvono.okay.properties.okayWallStaticList;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import okay.adapters.CustomPagerAdapterComments;
import okay.adapters.commentsAdapter;

public class CopyOfOkayComments extends Fragment {
	Fragment fg;
	private static int postion = 0;
	/**
	 * True from showEditData until the next post click; it makes the click call updateComment.
	 */
	private static boolean isUpdate = false;
	static Activity activity;
	boolean isDoneClicked = false;

	/**
	 * Code of the comment being edited, set by showEditData and sent by updateComment.
	 */
	private static int updateCommentcode;
	protected int editTextRowCount = 0;
	protected static int lastArrayIndex;
	/**
	 * Page in view: first set from the "imageNumber" argument, then by onPageSelected;
	 * updateListView uses it to index the cached images.
	 */
	private static int imageNumber;
	protected static int lastPagerPostion;
	private AsyncTask<String, String, String> serviceofcomments;
	private static ViewPager pager;
	/**
	 * Static so the static shareImage can search the layout; it holds the most recently inflated
	 * root.
	 */
	private  static View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.okay_comments, container, false);
		// Kept static so static callbacks can reach the activity.
		activity = getActivity();
		fg = this;
		getControls();
		RelativeLayout rel = (RelativeLayout) activity
				.findViewById(R.id.footerglobal);
		rel.setVisibility(View.GONE);
		// The post comes from lists already in memory, so the pager is filled before the view is
		// returned; only the comments load later.
		getWallPostComments();
		return view;
	}

	private void getControls() {

		OkayCommetsActivityProps.viewpager_Images = (ViewPager) view
				.findViewById(R.id.pager);
		OkayCommetsActivityProps.listview_CommentsList = (ListView) view
				.findViewById(R.id.listView_Commetns);
		OkayCommetsActivityProps.textview_CommentCounts = (TextView) view
				.findViewById(R.id.textView_TotalComments);
		OkayCommetsActivityProps.button_Post = (Button) view
				.findViewById(R.id.button1);
		// The touch handling from buttonOntouch.touch is shared, so changes to it also affect
		// other buttons that use it.
		OkayCommetsActivityProps.button_Post
				.setOnTouchListener(buttonOntouch.touch);
		OkayCommetsActivityProps.edittext_comments = (EditText) view
				.findViewById(R.id.edittext_Comment);
		// Stays disabled until the TextWatcher sees text.
		OkayCommetsActivityProps.button_Post.setEnabled(false);
		OkayCommetsActivityProps.button_Post.setTypeface(fontsFamily.getFont(
				activity, true));
		OkayCommetsActivityProps.textview_CommentCounts.setTypeface(fontsFamily.getFont(
				activity.getApplicationContext(), true));

		OkayCommetsActivityProps.edittext_comments
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Returning false leaves normal EditText touch handling in place.
						return false;
					}
				});
		
		// Consumes BACK key events that reach the root view; other keys pass on.
		view.setOnKeyListener( new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}else{
					return false;
				}
			}
		} );
		
        
		OkayCommetsActivityProps.edittext_comments.setTypeface(fontsFamily.regular(activity));
		OkayCommetsActivityProps.edittext_comments
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Any character, including a space, enables posting.
						if (s.toString().length() > 0) {
							OkayCommetsActivityProps.button_Post.setEnabled(true);
						} else {
							OkayCommetsActivityProps.button_Post.setEnabled(false);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		OkayCommetsActivityProps.button_Post
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!isUpdate) {

							submitComment();
						} else {
							updateComment();
						}
						// getCurrentFocus can be null; the exception is caught so the click
						// finishes.
						try {
							InputMethodManager imm = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(activity
									.getCurrentFocus().getWindowToken(), 0);
						} catch (NullPointerException npe) {
						} catch (Exception e) {
						}

					}
				});
	}

	private void submitComment() {

	}

	private void updateComment() {
		// Parameters in order: current image id, comment code, new text.
		new Service_UpdateComment(activity, 0).execute(
				"" + OkayCommetsActivityProps.currentImageID,
				"" + updateCommentcode,
				""
						+ OkayCommetsActivityProps.edittext_comments.getText()
								.toString());
		OkayCommetsActivityProps.edittext_comments.setText("");
		// Leaves edit mode after the request is started.
		isUpdate = false;
	}

	private void getWallPostComments() {
		Bundle bundle = this.getArguments();
		// "wallPostPosition" indexes the list chosen by "from", "imageNumber" is the starting page
		// (later the page in view) and "pos" indexes wallData for the count changes in
		// updateListView. "from" must be present; any value other than "search" or "wall" selects
		// otherUsersQuestion.
		int wallPostId = bundle.getInt("wallPostPosition", 0);
		imageNumber = bundle.getInt("imageNumber", 0);
		postion = bundle.getInt("pos", 0);
		String from = bundle.getString("from");
		// The match ignores case, so "Search" or "WALL" also select their lists.
		if (from.equalsIgnoreCase("search")) {
			OkayCommetsActivityProps.wallPostCommentsData = okayWallStaticList.searchwallData
					.get(wallPostId);
		} else if (from.equalsIgnoreCase("wall")) {
			OkayCommetsActivityProps.wallPostCommentsData = okayWallStaticList.wallData
					.get(wallPostId);
		} else {
			OkayCommetsActivityProps.wallPostCommentsData = okayWallStaticList.otherUsersQuestion
					.get(wallPostId);
		}

		// Uses the starting page read above from the arguments.
		setPagerAdapter(imageNumber);

	}

	private void setPagerAdapter(int imageNumber) {
		Vector<View> pages = new Vector<View>();
		CustomPagerAdapterComments pageradap = new CustomPagerAdapterComments(
				activity, activity, pages,
				OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data);
		OkayCommetsActivityProps.viewpager_Images.setAdapter(pageradap);
		OkayCommetsActivityProps.viewpager_Images.setCurrentItem(imageNumber);
		// Keeps up to four pages on each side of the current one alive.
		OkayCommetsActivityProps.viewpager_Images.setOffscreenPageLimit(4);
		OkayCommetsActivityProps.viewpager_Images
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The list stays hidden until showComments makes it visible with the new
						// data.
						OkayCommetsActivityProps.listview_CommentsList.setVisibility(View.GONE);
						OkayCommetsActivityProps.textview_CommentCounts.setText("Loading...");

						new Service_ImageComments(activity, false)
								.execute(""
										+ OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
												.get(position).qst_Wall_ImageID);
						OkayCommetsActivityProps.currentImageID = OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
								.get(position).qst_Wall_ImageID;
						// Keeps imageNumber in step with the pager so updateListView changes the
						// count of the image actually shown.
						CopyOfOkayComments.imageNumber = position;
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		// The listener above is attached after setCurrentItem, so the starting page gets no
		// onPageSelected and is fetched here. If imageNumber is past the end of the list, get
		// throws, the catch ends the method, and no fetch is made nor is currentImageID set.
		try {
			OkayCommetsActivityProps.listview_CommentsList.setVisibility(View.GONE);
			serviceofcomments = new Service_ImageComments(activity, false)
					.execute(""
							+ OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
									.get(imageNumber).qst_Wall_ImageID);

			OkayCommetsActivityProps.currentImageID = OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
					.get(imageNumber).qst_Wall_ImageID;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 to 1000000 inclusive, since nextInt excludes its bound.
	 */
	public int getID() {
		int min = 0;
		int randomNum = new Random().nextInt(1000001) + min;
		return randomNum;
	}

	/**
	 * Every step runs inside a try, so an exception midway leaves the screen as far as it got.
	 */
	public static void showComments(List<okayComments> comments_Data,
			boolean isUpdate) {
		try {
			if (comments_Data != null) {
				// Undoes the GONE set while the page was loading.
				OkayCommetsActivityProps.listview_CommentsList.setVisibility(View.VISIBLE);
				commentsAdapter comment_Adapter = new commentsAdapter(activity,
						comments_Data);
				OkayCommetsActivityProps.listview_CommentsList
						.setAdapter(comment_Adapter);

				OkayCommetsActivityProps.textview_CommentCounts
						.setText(spanString.changeStringSpan(
								comment_Adapter.getCount() + "", "Comments",
								activity));

				// When the flag is true, the list is scrolled to its end by selecting position
				// getCount(), one past the last index.
				if (isUpdate) {
					while (OkayCommetsActivityProps.listview_CommentsList.getAdapter() == null) {
					}
					OkayCommetsActivityProps.listview_CommentsList
							.setSelection(comment_Adapter.getCount());
				}
			} else {
				// A null list means the post can no longer be shown, so the pager, list, field and
				// button are all disabled.
				AlertDialogclass.showAlert(activity, "",
						activity.getString(R.string.removedquestion),
						activity.getString(R.string.Okay));
				OkayCommetsActivityProps.viewpager_Images.setEnabled(false);
				OkayCommetsActivityProps.listview_CommentsList.setEnabled(false);
				OkayCommetsActivityProps.edittext_comments.setEnabled(false);
				OkayCommetsActivityProps.button_Post.setEnabled(false);
			}
		} catch (NullPointerException npe) {
		} catch (Exception e) {
		}
	}

	public static void updateListView(int isDeletedOrIsInserted) {
		// 1 = comment inserted, 2 = comment deleted
		if (isDeletedOrIsInserted == 1) {
			// Adjusts the cached count of the image in view, imageNumber, in post postion of wallData,
			// so the wall shows the new count without reloading; any other value only refetches.
			okayWallStaticList.wallData.get(postion).wallPost_Images_Data
					.get(imageNumber).qst_Wall_Image_CommentCount++;
		} else if (isDeletedOrIsInserted == 2) {
			// A delete lowers the same cached count; postion and imageNumber must index existing
			// entries, or get throws.
			okayWallStaticList.wallData.get(postion).wallPost_Images_Data
					.get(imageNumber).qst_Wall_Image_CommentCount--;
		}

		// Refetches the comments of currentImageID with the service flag set to true.
		new Service_ImageComments(activity, true).execute(""
				+ OkayCommetsActivityProps.currentImageID);

		// Dismisses the keyboard after posting or deleting; a null focus is caught.
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (NullPointerException npe) {
		} catch (Exception e) {
		}
	}

	/**
	 * Enters edit mode: it stores the comment code, loads the text, focuses the field, forces the
	 * keyboard open and puts the cursor at the end.
	 */
	public static void showEditData(String cmtText, int cmt_Code_to_edit) {

		updateCommentcode = cmt_Code_to_edit;
		isUpdate = true;
		OkayCommetsActivityProps.edittext_comments.setText(cmtText);
		// Focus comes first so the forced keyboard types into this field.
		OkayCommetsActivityProps.edittext_comments.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		OkayCommetsActivityProps.edittext_comments
				.setSelection(OkayCommetsActivityProps.edittext_comments.getText()
						.length());

	}

	public static void deleteComments(int cmt_Code) {

	}

	public static void shareImage(){
		RelativeLayout addicon=(RelativeLayout)view.findViewById(R.id.addicon);
		
	}
	
	public static void showImageFull(int imagepostion,
			List<okayWallQuestionImagesProps> data) {

	}

	/**
	 * Hides the full-image pager and clears isCommentPager, and does nothing while pager is null.
	 */
	public static void hidePager() {
		if (pager != null) {
			RelativeLayout rel = (RelativeLayout) activity
					.findViewById(R.id.footerglobal);
			pager.setVisibility(View.GONE);
			isPagerVisible.isCommentPager = false;
		}
	}

	/**
	 * Redraws the full-image view at lastPagerPostion only when isCommentPager says that view is
	 * showing.
	 */
	public static void updatePager() {
		if (isPagerVisible.isCommentPager)
			showImageFull(lastPagerPostion,
					OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data);

	}

	/**
	 * Fades an image in only the first time its URI finishes loading. The URI list is static, so
	 * the once-per-URI rule holds across every listener instance and the list only grows.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains scans the linked list, so each check grows with the number of URIs
				// seen.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 1000 ms.
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
