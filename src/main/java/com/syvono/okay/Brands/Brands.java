/*
 * Shows a brand list in a fragment, filled either by a text search or by a user's brands fetched
 * page by page. onCreateView inflates the layout, saves the views and the activity in static
 * fields, then starts Service_SearchBrands when BrandsData.code is nonzero, or Service_UserBrands
 * for page 1 of the user code from the arguments. The static bind methods build or extend the
 * shared adapter on those saved views, set the count label, hide the progress bars and reattach
 * the search watcher, so they must run after onCreateView. Typing in the search box filters
 * whichever adapter is current.
 */
package com.syvono.okay.Brands;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_SearchBrands;
import com.Lorvavik.Webservices.Service_UserBrands;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.properties.okayWallStaticList;

import java.util.List;

import okay.adapters.BrandsAdapter;

public class Brands extends Fragment {
	/**
	 * Shared by the bind methods, the search watcher and the scroll listener; a bind either
	 * replaces it or appends rows to it.
	 */
	static BrandsAdapter adapter;

	View view;
	public static ListView listView;
	static ProgressBar footerprogress, progressbar;
	public static Activity activity;
	int page = 1;
	static TextView txtMessage;
	private static EditText edittext_search;
	/** The search box's one watcher; each bind replaces it. */
	private static TextWatcher searchWatcher;
	private static TextView count;

	private static int userCode;
	/**
	 * Total row count seen when the last next-page request was made; it stays 0 until the first
	 * end-of-list hit.
	 */
	private static int mPrevTotalItemCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_brands, container, false);
		activity = this.getActivity();
		final RelativeLayout footer = (RelativeLayout) activity
				.findViewById(R.id.footerglobal);
		// The footer is looked up in the activity's layout, not this fragment's view.
		footer.setVisibility(View.GONE);
		// Must follow the inflate and the activity assignment, since it reads from view and sets a
		// font through activity.
		getControls();

		System.out.println("Brands code " + BrandsData.code);
		// A nonzero BrandsData.code means a search by BrandsData.text was asked for.
		if (BrandsData.code != 0) new Service_SearchBrands(activity).execute(BrandsData.text, "Brands"); else
		try {
			// Throws when the fragment has no arguments; the catch then skips loading and leaves
			// the list empty. A missing code key gives 0.
			userCode = this.getArguments().getInt("code", 0);
			// Reset so the scroll guard lets the first end-of-list hit through, even if an earlier
			// list ended at the same total.
			mPrevTotalItemCount = 0;
			System.out.println("profile code " + userCode);
			// Asks for page 1 and passes the user code as a string.
			new Service_UserBrands(activity, page).execute(userCode + "");
		} catch (Exception e) {
			System.out.println("Comming form search");
		}
		return view;

	}

	/**
	 * Get Controls
	 */
	private void getControls() {
		listView = (ListView) view.findViewById(R.id.listView1);
		footerprogress = (ProgressBar) view.findViewById(R.id.footerProgress);
		progressbar = (ProgressBar) view.findViewById(R.id.progressBar1);
		txtMessage = (TextView) view.findViewById(R.id.textView1);
		txtMessage.setTypeface(fontsFamily.getFont(activity,false));
		edittext_search = (EditText) view.findViewById(R.id.editText_search);
		count = (TextView) view.findViewById(R.id.textView_Count);
	}

	public static void bindSearchData(List<BrandsProp> data) {
		
		// Replaces any earlier adapter, so search results never mix with rows bound before.
		adapter = new BrandsAdapter(activity, data);
		listView.setAdapter(adapter);
		
		if(data.size()==0){
			
			txtMessage.setText(activity.getString(R.string.nobrandFound));
			count.setText(spanString.changeStringSpan("0", activity.getString(R.string.Brands),activity));
		}else{
		// The label text is R.string.Brands for any count above zero.
		count.setText(spanString.changeStringSpan(adapter.getCount() + "",
				adapter.getCount() > 1 ? activity.getString(R.string.Brands)
						: activity.getString(R.string.Brands),activity));
		}
		progressbar.setVisibility(View.GONE);
		footerprogress.setVisibility(View.GONE);

		// Removing the previous watcher first keeps exactly one on the box; without it each rebind
		// would add another filter call per keystroke.
		edittext_search.removeTextChangedListener(searchWatcher);
		edittext_search.addTextChangedListener(searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				System.out.println("dsfasdf");
				// Reads the static adapter when the text changes, so it filters whichever list was
				// bound last.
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

	}

	/**
	 * Bind Data from search
	 * 
	 * @param data
	 */
	public static void getDatafromSearch(List<BrandsProp> data) {
		bindSearchData(data);

	}

	/**
	 * Bind user brands data
	 * 
	 * @param brandsData
	 */
	public static void getUserBrands(List<BrandsProp> brandsData, int pageNumber) {
		bindDataOfUserBrands(brandsData, pageNumber);
	}

	/**
	 * Bind user brands data
	 * 
	 * @param brandsData
	 */
	public static void bindDataOfUserBrands(final List<BrandsProp> brandsData,
			final int pageNumber) {
		// Page 2 is taken as the first page arriving, so a new adapter wraps brandsData. Any other
		// page adds its rows to the existing adapter.
		if (pageNumber == 2) {

			adapter = new BrandsAdapter(activity, brandsData);
			listView.setAdapter(adapter);
		} else {

			// Needs an adapter from an earlier page-2 bind; the new rows go after the existing
			// ones.
			adapter.addAll(brandsData);
		}
		if(adapter.getCount()==0){
			
			count.setText(spanString.changeStringSpan("0",(activity.getString(R.string.Brands)),activity));
		}else{
		
		/*
		 * If brands count is avaialbe then show the according to data
		 */
		
		count.setText(spanString.changeStringSpan(adapter.getCount() + "",
				adapter.getCount() > 1 ? "Brands" : "Brand",activity));	
		}

		// Each bind sets a new listener that replaces the previous one, so the captured pageNumber
		// is always the one from the latest bind.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {

				// Load the next page once the end of the list is reached
				if ((view.getAdapter() != null)
						&& ((firstVisibleItem + visibleItemCount) >= totalItemCount)
						&& totalItemCount != mPrevTotalItemCount) {

					System.out.println("Reached at end");
					// Recording the total blocks repeat requests while onScroll keeps firing at
					// the same size. Example: with 20 rows, first visible 14 and 6 visible, 20 >=
					// 20 and 20 != 0, so one request goes out and 20 is stored; later calls at 20
					// rows do nothing. A page that adds no rows leaves the total unchanged, so
					// loading stops there.
					mPrevTotalItemCount = totalItemCount;

					// Passes the pageNumber this bind received, unchanged.
					new Service_UserBrands(activity, pageNumber).execute(userCode
							+ "");
				}

			}

		});
		// Only the main progress bar is hidden here; footerprogress keeps its state.
		progressbar.setVisibility(View.GONE);
		edittext_search.removeTextChangedListener(searchWatcher);
		edittext_search.addTextChangedListener(searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				System.out.println("dsfasdf");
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
	}

	/**
	 * For page 1 it shows the no-brand message and a zero count; for any other page the list and
	 * label stay as they are. Both progress bars are hidden in every case.
	 */
	public static void removeFooterProgress(int page) {
		
		/*
		 * Set No brand found text
		 */
		if(page==1){
			txtMessage.setText(activity.getString(R.string.nobrandFound));
			count.setText(spanString.changeStringSpan("0", activity.getString(R.string.Brands),activity));	
		}
		
		footerprogress.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
	}

	/**
	 * Sets the label from size alone, without reading the adapter; for example 5 shows 5 with
	 * R.string.Brands.
	 */
	public static void updateCount(int size) {
		count.setText(spanString.changeStringSpan(size + "",
				size > 1 ? activity.getString(R.string.Brands)
						: activity.getString(R.string.Brands),activity));
	}

}
