/*
 * Supplies the suggestion dropdown of a chips text field. A Filter builds a fresh list of matches
 * from the full items list and publishes it as the shown list, which the BaseAdapter methods read.
 * items never changes; shown starts as the same list and is replaced on every filter pass.
 */
package com.garsarex.chipsedittextlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions for the chips text field: the items whose title starts with the typed token (any
 * case). A picked item is inserted as its toString(), the title.
 */
public class ChipsAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private ArrayList<ChipsItem> items;
	private ArrayList<ChipsItem> shown;

	public ChipsAdapter(Context context, ArrayList<ChipsItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		// Until the first filter runs, every item is shown.
		this.shown = items;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh and shows only the title.
		View v = inflater.inflate(R.layout.chips_adapter, parent, false);
		((TextView) v.findViewById(R.id.textView1)).setText(shown.get(position).getTitle());
		return v;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<ChipsItem> found = new ArrayList<ChipsItem>();
				// A null constraint becomes "", which matches every title, so clearing the text
				// shows the whole list. Typing "Ca" matches "cat" and "Car" but not "scar".
				String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
				for (ChipsItem item : items) {
					if (item.getTitle().toLowerCase(Locale.getDefault()).startsWith(typed))
						found.add(item);
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replacing the reference instead of editing a list leaves items intact for the
				// next pass.
				shown = (ArrayList<ChipsItem>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
