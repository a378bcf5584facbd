/*
 * Shows the images of one post in a pager above the comment list for the image in view, for a post
 * fetched by a URL taken from the fragment arguments. onCreateView binds the widgets into the
 * static fields of OkayCommetsActivityProps, hides the global footer and starts the post request.
 * setdatatoviewPager takes the loaded post, picks the starting page by the "lookid" image id, and
 * fetches that image's comments, which arrive through showComments. The post button submits a new
 * comment, or updates one after showEditData has put the field into edit mode. deleteComments and
 * updateListView send a delete or a refetch for currentImageID. All shared state is static, so a
 * newer instance overwrites whatever an older one set.
 */
package com.syvono.okay.comments;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_DeleteComment;
import com.Lorvavik.Webservices.Service_ImageCommentsFromNotification;
import com.Lorvavik.Webservices.Service_NotificationsComments;
import com.Lorvavik.Webservices.Service_RefreshImageCommentsFromNotification;
import com.Lorvavik.Webservices.Service_SubmitComment;
import com.Lorvavik.Webservices.Service_UpdateComment;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.okayComments;
import com.syvono.okay.properties.okayWallProps;

import java.util.List;
import java.util.Random;
import java.util.Vector;

import okay.adapters.CustomPagerAdapterComments;
import okay.adapters.commentsAdapterfromNotification;

public class CommentsFromNotification extends Fragment {
	Fragment fg;
	private static int postion = 0;
	/**
	 * True from showEditData until the next post click; it makes the click call updateComment
	 * instead of submitComment.
	 */
	private static boolean isUpdate = false;
	static Activity activity;
	boolean isDoneClicked = false;

	/**
	 * Code of the comment being edited, set by showEditData and sent by updateComment.
	 */
	private static int updateCommentcode;
	protected int editTextRowCount = 0;
	private static int imageNumber;
	/**
	 * Pager position last opened or selected, passed to the submit and delete services.
	 */
	protected static int lastImageNumner;
	private static AsyncTask<String, String, String> serviceofcomments;
	/**
	 * Image id read from the "lookid" argument and matched against the post's image ids in
	 * setdatatoviewPager.
	 */
	private static int lookcod;
	private  int imgpos;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.okay_comments, container, false);
		// Kept static so the static callbacks below can reach the activity after the services
		// finish.
		activity = getActivity();
		fg = this;
		// Widgets must be bound before getWallPostComments, because the fetched data ends in
		// setPagerAdapter and showComments, which write to them.
		getControls();
		RelativeLayout rel = (RelativeLayout) activity
				.findViewById(R.id.footerglobal);
		rel.setVisibility(View.GONE);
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
		OkayCommetsActivityProps.edittext_comments = (EditText) view
				.findViewById(R.id.edittext_Comment);
		// The post button starts disabled, and the TextWatcher enables it once the field holds any
		// text.
		OkayCommetsActivityProps.button_Post.setEnabled(false);
		OkayCommetsActivityProps.textview_CommentCounts.setTypeface(fontsFamily.getFont(
				activity.getApplicationContext(), true));

		OkayCommetsActivityProps.edittext_comments
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Returning false leaves the touch to the EditText, so focus and cursor
						// placement still work.
						return false;
					}
				});
		
		// Consumes BACK key events that reach the root view, and lets every other key pass on.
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
						// Any character counts, so a field holding only spaces still enables
						// posting.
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
						// getCurrentFocus returns null when nothing has focus; the
						// NullPointerException is caught so the click still completes.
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

		// The post id and pager position go to the constructor, and the image id and comment text
		// go as the two string parameters.
		new Service_SubmitComment(activity, OkayCommetsActivityProps.wallPostCommentsData.wallPost_ID, lastImageNumner)
				.execute("" + OkayCommetsActivityProps.currentImageID,
						""
								+ OkayCommetsActivityProps.edittext_comments
										.getText().toString());
		// The text has already been copied into the parameter, so clearing is safe here; clearing
		// also fires the TextWatcher, which disables the button again.
		OkayCommetsActivityProps.edittext_comments.setText("");
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	private void updateComment() {
		// Parameters in order: current image id, code of the edited comment, new text.
		new Service_UpdateComment(activity, 1).execute(
				"" + OkayCommetsActivityProps.currentImageID,
				"" + updateCommentcode,
				""
						+ OkayCommetsActivityProps.edittext_comments.getText()
								.toString());
		OkayCommetsActivityProps.edittext_comments.setText("");
		// Leaves edit mode so the next post click creates a new comment.
		isUpdate = false;
	}

	private void getWallPostComments() {
		// The arguments must carry "url"; getInt yields 0 when "lookid" is absent.
		Bundle bundle = this.getArguments();
		String url = bundle.getString("url");
		lookcod = bundle.getInt("lookid");

		// Requests the post; its data is handled later and separately, outside this call.
		new Service_NotificationsComments(activity).execute(url);
	}

	/**
	 * Opens on the page whose image id equals lookcod. If several match, the last wins; if none
	 * matches, on the first page.
	 */
	public static void setdatatoviewPager(okayWallProps data) {
		OkayCommetsActivityProps.wallPostCommentsData = data;
		// Example: image ids [7, 9, 9] with lookcod 9 give imageNumber 2.
		imageNumber = 0;
		for (int i = 0; i < OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
				.size(); i++) {

			if (lookcod == OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
					.get(i).qst_Wall_ImageID) {
				imageNumber = i;
			}
		}
		setPagerAdapter(imageNumber);

	}

	/**
	 * Builds a fresh adapter over the post's images, opens it at imageNumber, and fetches that
	 * page's comments.
	 */
	private static void setPagerAdapter(int imageNumber) {
		Vector<View> pages = new Vector<View>();
		CustomPagerAdapterComments pageradap = new CustomPagerAdapterComments(
				activity, activity, pages,
				OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data);
		OkayCommetsActivityProps.viewpager_Images.setAdapter(pageradap);
		OkayCommetsActivityProps.viewpager_Images.setCurrentItem(imageNumber);
		// Keeps up to four pages on each side of the current one alive, so short swipes don't
		// rebuild them.
		OkayCommetsActivityProps.viewpager_Images.setOffscreenPageLimit(4);
		
		OkayCommetsActivityProps.viewpager_Images.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                    	// Recorded so later submit and delete calls report the page in view.
                    	lastImageNumner = position;
                    	// Placeholder until showComments replaces it with the count.
                    	OkayCommetsActivityProps.textview_CommentCounts.setText("Loading...");

						new Service_ImageCommentsFromNotification(activity, false)
                        .execute(""
                                + OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
                                .get(position).qst_Wall_ImageID);
                        // submit, update, delete and refresh all use this id, so it must follow
                        // the page in view.
                        OkayCommetsActivityProps.currentImageID = OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
                                .get(position).qst_Wall_ImageID;
                    }

                    @Override
                    public void onPageScrolled(int position,
                            float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
		// The listener is registered after setCurrentItem, so the starting page fires no
		// onPageSelected; these steps do its work for that page.
		lastImageNumner = imageNumber;

		serviceofcomments = new Service_ImageCommentsFromNotification(activity,
				false)
				.execute(""
						+ OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
								.get(imageNumber).qst_Wall_ImageID);

		OkayCommetsActivityProps.currentImageID = OkayCommetsActivityProps.wallPostCommentsData.wallPost_Images_Data
				.get(imageNumber).qst_Wall_ImageID;

	}

	/**
	 * nextInt(1000001) excludes its bound, so the result runs from 0 to 1000000; adding min 0
	 * changes nothing.
	 */
	public static int getID() {
		int min = 0;
		int randomNum = new Random().nextInt(1000001) + min;
		return randomNum;
	}

	/**
	 * A null list means the post can no longer be shown: the method alerts and disables the
	 * controls. Otherwise it installs a new adapter and a count header.
	 */
	public static void showComments(List<okayComments> comments_Data,
			boolean isUpdate) {

		if (comments_Data != null) {

			commentsAdapterfromNotification comment_Adapter = new commentsAdapterfromNotification(
					activity, comments_Data);
			OkayCommetsActivityProps.listview_CommentsList.setAdapter(comment_Adapter);

			// Example: with 5 comments, spanString receives "5" and "Comments".
			OkayCommetsActivityProps.textview_CommentCounts
					.setText(spanString.changeStringSpan(
							comment_Adapter.getCount() + "", "Comments",
							activity));

			// This parameter shadows the static isUpdate field. When true, the list is scrolled to
			// its end by selecting position getCount(), one past the last index.
			if (isUpdate) {
				while (OkayCommetsActivityProps.listview_CommentsList
						.getAdapter() == null) {
				}
				OkayCommetsActivityProps.listview_CommentsList
						.setSelection(comment_Adapter.getCount());
			}
		} else {
			AlertDialogclass.showAlert(activity, "",
					activity.getString(R.string.removedquestion),
					activity.getString(R.string.Okay));
			OkayCommetsActivityProps.viewpager_Images.setEnabled(false);
			OkayCommetsActivityProps.listview_CommentsList.setEnabled(false);
			OkayCommetsActivityProps.edittext_comments.setEnabled(false);
			OkayCommetsActivityProps.button_Post.setEnabled(false);
		}
	}

	/**
	 * Refetches the comments of currentImageID through the refresh service with its flag set to
	 * true.
	 */
	public static void updateListView(int isDeletedOrIsInserted) {
		new Service_RefreshImageCommentsFromNotification(activity, true)
		.execute(""
				+ OkayCommetsActivityProps.currentImageID);

	}

	/**
	 * Enters edit mode: it stores the comment code, loads the text, opens the keyboard and puts
	 * the cursor at the end.
	 */
	public static void showEditData(String cmtText, int cmt_Code_to_edit) {

		updateCommentcode = cmt_Code_to_edit;
		isUpdate = true;
		OkayCommetsActivityProps.edittext_comments.setText(cmtText);
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED toggles the soft keyboard open; any failure is ignored so the text still
			// loads.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (Exception e) {
		}
		OkayCommetsActivityProps.edittext_comments
				.setSelection(OkayCommetsActivityProps.edittext_comments.getText()
						.length());

	}

	/**
	 * Sends the current image id and the comment code; the post id and pager position go to the
	 * constructor.
	 */
	public static void deleteComments(int cmt_Code) {
		new Service_DeleteComment(activity, OkayCommetsActivityProps.wallPostCommentsData.wallPost_ID, lastImageNumner)
				.execute(
						""
								+ OkayCommetsActivityProps.currentImageID,
						"" + cmt_Code);
	}

}
