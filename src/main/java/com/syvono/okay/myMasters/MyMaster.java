/*
 * Fragment that shows a paged, searchable list of a user's masters or, after a tap on the
 * segmented control, students. A footer bar slides out of view while scrolling down and back while
 * scrolling up. onCreateView reads the optional "code" argument and requests page 1 of masters;
 * results arrive through the public static methods getDataFromService, bindData, updateCount and
 * hideProgress. Every view reference and flag is static, so these methods act on whichever
 * instance last ran onCreateView and need it to have run first. isMaster chooses the service, the
 * adapter mode and the count label, and the paging and footer logic share the list's single scroll
 * listener slot.
 */
package com.syvono.okay.myMasters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_MyMaster;
import com.Lorvavik.Webservices.Service_MyStudents;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.mainscreen.SegmentedRadioGroup;
import com.syvono.okay.wall.OnDetectScrollListener;
import com.syvono.okay.wall.jumpylistview;

import java.util.List;

import okay.adapters.myMasterAdapter;

public class MyMaster extends Fragment {

	public static jumpylistview listView;
	private static myMasterAdapter adapter;
	public static Activity activity;
	private static ProgressBar pBar;
	private static EditText edittext_search;
	private static TextWatcher searchWatcher;
	View view;
	/**
	 * Set to 0 when no "code" argument was passed; it is sent with every master and student
	 * request.
	 */
	static int userCode = 0;
	private SegmentedRadioGroup segmentMastersStudents;
	public static TextView textview_MastersCount;
	/**
	 * Footer animation state: the footer's last read height, whether a touch or fling is under
	 * way, its bottom margin in pixels (0 when shown, minus the height when hidden) and the last
	 * scroll direction.
	 */
	static int footerLayoutHeightGLOBAL = 0;
	static boolean isScroll = false;
	static int marginFromBottom = 0;
	static boolean scrollUp = false;
	static boolean scrollDown = false;
	/**
	 * True for the masters view; reset in onCreateView and flipped by the segment buttons.
	 */
	static boolean isMaster = true;
	public static int pageNumber = 1;

	/**
	 * activity must be set before getControls, which uses it for the typeface, and getUserID must
	 * run before the first request so that userCode is sent with it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_my_masters, container, false);
		activity = getActivity();
		isMaster = true;
		getControls();
		getUserID();
		getDataFromMasterService();
		switchMastersAndStudents();
		return view;
	}

	/**
	 * Starts masters over from page 1. Zeroing mPrevTotalItemCount lets the paging listener fire
	 * again once the new list fills.
	 */
	private static void getDataFromMasterService() {
		MasterDataList.pageNumber = 1;
		mPrevTotalItemCount = 0;
		MasterDataList.masters.clear();
		new Service_MyMaster(activity, MasterDataList.pageNumber, userCode)
				.execute();
	}

	/**
	 * getArguments returns null when no bundle was set, so getInt throws and the catch falls back
	 * to 0.
	 */
	private void getUserID() {
		try {
			userCode = getArguments().getInt("code", 0);
			System.out.println("Others profile");
		} catch (NullPointerException e) {
			userCode = 0;
			System.out.println("Your profile");
		}
	}

	/**
	 * Besides finding views, this clears the shared list and resets the page, so a recreated
	 * fragment starts empty.
	 */
	private void getControls() {
		pBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		listView = (jumpylistview) view.findViewById(R.id.listView1);
		textview_MastersCount = (TextView) view
				.findViewById(R.id.textView_FollowerCount);
		edittext_search = (EditText) view.findViewById(R.id.editText_search);
		edittext_search.setTypeface(fontsFamily.getFont(activity, false));
		MasterDataList.masters.clear();
		MasterDataList.pageNumber = 1;
	}

	/**
	 * isStatic forces a new adapter. Otherwise a pgn of 2 builds a new adapter, and any other
	 * value only notifies the existing one, which an earlier call must have created. Every path
	 * ends in needToUpdate, which installs the paging listener before the footer listener below
	 * wraps it.
	 */
	public static void bindData(List<masterDataProps> masters, int pgn,
			boolean isStatic) {
		listView.setVisibility(View.VISIBLE);
		pBar.setVisibility(View.GONE);

		if (isStatic) {
			/**
			 * getting master or student based on method calling
			 * */
			if (isMaster) {
				adapter = new myMasterAdapter(activity, masters, "master",
						userCode);
				// Only the masters mode reports its count to MainActivity.
				MainActivity.ChangeMasterCount(adapter.getCount());
			} else {
				adapter = new myMasterAdapter(activity, masters, "std",
						userCode);

			}
			listView.setAdapter(adapter);
			needToUpdate();
		} else {
			if (pgn == 2) {

				if (isMaster) {
					adapter = new myMasterAdapter(activity, masters, "master",
							userCode);
				} else {
					adapter = new myMasterAdapter(activity, masters, "std",
							userCode);
				}
				listView.setAdapter(adapter);
				needToUpdate();
			} else {
				adapter.notifyDataSetChanged();
				needToUpdate();
			}

		}

		// The box keeps one watcher, which filters whichever adapter is current at that moment.
		edittext_search.removeTextChangedListener(searchWatcher);
		edittext_search.addTextChangedListener(searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		if (isMaster) {
			// Both arms of the conditional return the same string, so the label word does not
			// depend on the count; the number is masters.size(), so 12 rows show 12.
			textview_MastersCount.setText(spanString
					.changeStringSpan(String.valueOf(masters.size()), (masters
							.size() > 1) ? activity
							.getString(R.string.Masters) : activity
							.getString(R.string.Masters), activity));
		} else {
			textview_MastersCount.setText(spanString
					.changeStringSpan(String.valueOf(masters.size()), (masters
							.size() > 1) ? activity
							.getString(R.string.student) : activity
							.getString(R.string.student), activity));
		}

		// Takes the paging listener's place as the list's scroll listener. On idle it finishes
		// sliding the footer in the last scroll direction, and the touch and fling states mark a
		// gesture as under way.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isScroll = false;
					final RelativeLayout glb = (RelativeLayout) activity
							.findViewById(R.id.footerglobal);
					// The height is read again on every idle, so a footer resized since the last
					// scroll is handled.
					footerLayoutHeightGLOBAL = glb.getHeight();

					if (scrollDown == true) {
						if (marginFromBottom != -footerLayoutHeightGLOBAL) {

							// Each pass reads the layout margin, lowers it by 20 and moves the
							// loop value 20 further. With a 100 px footer starting at 0, the
							// margins set are -20, -40, -60 and -80, and marginFromBottom ends at
							// -100, which stops the loop. All passes run in one call, so only the
							// last margin is drawn.
							int keepscrollAmount = 20;
							int margin = 0;
							// slide the footer down step by step until it is hidden
							for (margin = 0; margin > -footerLayoutHeightGLOBAL;) {
								ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) glb
										.getLayoutParams();
								marginFromBottom = mlp.bottomMargin;
								mlp.setMargins(0, 0, 0,
										marginFromBottom -= keepscrollAmount);
								glb.requestLayout();
								margin = marginFromBottom - keepscrollAmount;
								marginFromBottom = margin;
								glb.setLayoutParams(mlp);
							}

							scrollDown = false;
						}
					}

					if (scrollUp == true) {
						if (marginFromBottom != 0) {
							// Each pass reads the layout margin, raises it by 20 and moves the
							// loop value 20 past it. Starting from -40, the margins set are -20
							// and then 0, and marginFromBottom ends at 20, which ends the loop
							// once it passes 0.
							int keepscrollAmount = 20;
							int margin = 0;
							// slide the footer back up step by step
							for (margin = marginFromBottom; margin <= 0;) {
								ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) glb
										.getLayoutParams();
								marginFromBottom = mlp.bottomMargin;
								mlp.setMargins(0, 0, 0,
										marginFromBottom += keepscrollAmount);
								glb.requestLayout();
								glb.setLayoutParams(mlp);
								margin = marginFromBottom + keepscrollAmount;
								marginFromBottom = margin;
							}
							scrollUp = false;
						}
					}

					break;
				// Touch and fling both mark a gesture, which the direction callbacks require
				// before they move the footer; idle clears the mark.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (isScroll == false)
						isScroll = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					System.out.println("Scrolling");
					if (isScroll == false)
						isScroll = true;
					break;

				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// needToUpdate runs earlier in bindData, so paging is already set when this call
				// forwards to it.
				paging.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// Each direction callback moves the footer 20 px and records the direction for the idle
		// handler. Up moves it while the margin is below 0, and down moves it while the margin is
		// above minus the footer height.
		listView.setOnDetectScrollListener(new OnDetectScrollListener() {

			@Override
			public void onUpScrolling() {
				scrollUp = true;
				scrollDown = false;

				final RelativeLayout glb = (RelativeLayout) activity
						.findViewById(R.id.footerglobal);
				footerLayoutHeightGLOBAL = glb.getHeight();

				if (marginFromBottom < 0 && isScroll == true) {
					System.out.println("Scroll up" + marginFromBottom);
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) glb
							.getLayoutParams();
					marginFromBottom = mlp.bottomMargin;
					mlp.setMargins(0, 0, 0, marginFromBottom += 20);
					glb.requestLayout();
					glb.setLayoutParams(mlp);
				}
			}

			@Override
			public void onDownScrolling() {

				System.out.println("Scroll down");

				scrollUp = false;
				scrollDown = true;

				final RelativeLayout glb = (RelativeLayout) activity
						.findViewById(R.id.footerglobal);
				footerLayoutHeightGLOBAL = glb.getHeight();

				if (marginFromBottom > -footerLayoutHeightGLOBAL
						&& isScroll == true) {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) glb
							.getLayoutParams();
					marginFromBottom = mlp.bottomMargin;
					mlp.setMargins(0, 0, 0, marginFromBottom -= 20);
					glb.requestLayout();
					glb.setLayoutParams(mlp);
				}
			}
		});

	}

	/**
	 * An empty first page only sets the label to 0 and does not call bindData, so the list and
	 * progress bar keep their state. Any other result stores pageNum in MasterDataList and binds
	 * with isStatic false.
	 */
	public static void getDataFromService(List<masterDataProps> Masters,
			int pageNum) {

		if (pageNum == 1 && Masters.size() == 0) {
			MasterDataList.pageNumber = pageNum;
			if (isMaster) {
				textview_MastersCount.setText(spanString.changeStringSpan("0",
						activity.getString(R.string.Masters), activity));
			} else {
				textview_MastersCount.setText(spanString.changeStringSpan("0",
						activity.getString(R.string.student), activity));
			}

		} else {
			MasterDataList.pageNumber = pageNum;
			bindData(Masters, pageNum, false);
		}

	}

	/**
	 * Total item count at the last page request. When onScroll reports the same total again, no
	 * request is sent, so the last row staying in view does not repeat the call.
	 */
	protected static int mPrevTotalItemCount = 0;
	/** The paging listener; bindData's footer listener, which replaces it, passes onScroll on. */
	private static AbsListView.OnScrollListener paging;

	/**
	 * Example: with 10 rows, first visible 5 and 5 visible, 5 + 5 >= 10 triggers a request and
	 * records 10. Later callbacks with a total of 10 return early until a new page makes the total
	 * grow.
	 */
	private static void needToUpdate() {

		listView.setOnScrollListener(paging = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible and no filter is typed. MasterDataList.pageNumber
				// is sent as stored, so the value set by getDataFromService decides the next page.
				if (view.getAdapter() != null && edittext_search.getText().length() == 0
						&& ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {

					if (totalItemCount == mPrevTotalItemCount)
						return;

					mPrevTotalItemCount = totalItemCount;

					// Students get userCode as an execute argument, while masters get it through
					// the constructor.
					if (isMaster) new Service_MyMaster(activity,
							MasterDataList.pageNumber, userCode).execute();
					else new Service_MyStudents(activity, MasterDataList.pageNumber).execute(String.valueOf(userCode));

				}
			}
		});
	}

	/**
	 * Sets the count label from size alone, with the same wording bindData uses.
	 */
	public static void updateCount(int size) {
		if (isMaster) {
			textview_MastersCount.setText(spanString.changeStringSpan(
					String.valueOf(size), (size > 1) ? activity
							.getString(R.string.Masters) : activity
							.getString(R.string.Masters), activity));
		} else {
			textview_MastersCount.setText(spanString.changeStringSpan(
					String.valueOf(size), (size > 1) ? activity
							.getString(R.string.student) : activity
							.getString(R.string.student), activity));
		}
	}

	/**
	 * getting student for user
	 */
	private static void getDataFromServiceStudent() {
		// Same reset as getDataFromMasterService, but for students.
		MasterDataList.pageNumber = 1;
		mPrevTotalItemCount = 0;
		MasterDataList.masters.clear();
		new Service_MyStudents(activity, MasterDataList.pageNumber)
				.execute(String.valueOf(userCode));

	}

	/**
	 * Switching master and student api calling
	 */

	public void switchMastersAndStudents() {
		// Child 0 of the segment is masters and child 1 is students; black text marks the selected
		// one. A tap on the selected segment does nothing because of the isMaster check. A switch
		// flips isMaster before the request, so the paging listener and bindData follow the new
		// mode.
		segmentMastersStudents = (SegmentedRadioGroup) view
				.findViewById(R.id.segmentFollow);
		final RadioButton radioMasters = (RadioButton) segmentMastersStudents
				.getChildAt(0);
		final RadioButton radioStudents = (RadioButton) segmentMastersStudents
				.getChildAt(1);
		radioMasters.setTextColor(Color.BLACK);
		radioMasters.setTypeface(fontsFamily.getNameFont(activity));
		radioStudents.setTypeface(fontsFamily.getNameFont(activity));

		radioMasters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isMaster) {
					// The list is hidden behind the progress bar and the group is made unclickable
					// while page 1 of the other list loads.
					setLoadingTextView();
					radioMasters.setTextColor(Color.BLACK);
					radioStudents.setTextColor(Color.WHITE);
					isMaster = true;
					segmentMastersStudents.setClickable(false);
					pBar.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					getDataFromMasterService();
				}
			}
		});
		radioStudents.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMaster) {
					radioMasters.setTextColor(Color.WHITE);
					radioStudents.setTextColor(Color.BLACK);
					setLoadingTextView();
					isMaster = false;
					segmentMastersStudents.setClickable(false);
					listView.setVisibility(View.GONE);
					pBar.setVisibility(View.VISIBLE);
					getDataFromServiceStudent();
				}
			}
		});
	}

	private void setLoadingTextView() {
		textview_MastersCount.setText(getString(R.string.Loadingpleasewait));
	}

	/**
	 * Reloads from page 1 in the current mode and discards the rows already loaded.
	 */
	public static void updateListViews() {
		if (isMaster) {
			getDataFromMasterService();
		} else {
			getDataFromServiceStudent();
		}
	}

	/**
	 * Hides the progress bar only; bindData is what shows the list again.
	 */
	public static void hideProgress() {

		pBar.setVisibility(View.GONE);
	}

}
