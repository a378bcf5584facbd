/*
 * Shows brands already held in BrandsStaticData.Brandsdata, with no network call. onCreateView
 * inflates the same brand layout, hides the activity footer, saves the views and activity in
 * static fields and binds the list at once. bindSearchData builds a fresh adapter, sets the count
 * label and hides both progress bars, and typing in the search box filters the current adapter.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;

import java.util.List;

import okay.adapters.BrandsAdapter;

public class BrandsFromPopupImage extends Fragment {
	static BrandsAdapter adapter;

	View view;
	public static ListView listView;
	static ProgressBar footerprogress, progressbar;
	public static Activity activity;
	int page = 1;
	static TextView txtMessage;
	private static EditText edittext_search;
	private static TextView count;

	private static int userCode;
	private static int mPrevTotalItemCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_brands, container, false);
		activity = this.getActivity();
		final RelativeLayout footer = (RelativeLayout) activity
				.findViewById(R.id.footerglobal);
		footer.setVisibility(View.GONE);
		getControls();

		// Binds the shared static list as it stands when the view is created; an empty list shows
		// the no-brand message.
		bindSearchData(BrandsStaticData.Brandsdata);
	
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
		
		adapter = new BrandsAdapter(activity, data);
		listView.setAdapter(adapter);
		
		// An empty list shows the no-brand message and a zero count; otherwise the label shows the
		// adapter's row count.
		if(data.size()==0){
			
			txtMessage.setText(activity.getString(R.string.nobrandFound));
			count.setText(spanString.changeStringSpan("0", activity.getString(R.string.Brands),activity));
		}else{
		count.setText(spanString.changeStringSpan(adapter.getCount() + "",
				adapter.getCount() > 1 ? activity.getString(R.string.Brands)
						: activity.getString(R.string.Brands),activity));
		}
		progressbar.setVisibility(View.GONE);
		footerprogress.setVisibility(View.GONE);

		// Unlike Brands, earlier watchers are not removed, so each call adds one more, and every
		// attached watcher filters the current static adapter.
		edittext_search.addTextChangedListener(new TextWatcher() {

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

}
