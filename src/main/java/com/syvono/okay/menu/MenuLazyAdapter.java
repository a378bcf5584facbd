/*
 * Feeds the menu's ListView from Menu entries. getItemId returns each entry's own id rather than
 * its position, so item click handlers receive that id.
 */
package com.syvono.okay.menu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the slide menu: the entry's icon followed by its title. Rows are built in code.
 */
public class MenuLazyAdapter extends BaseAdapter {

	private Activity activity;
	private List<Menu> menus;

	public MenuLazyAdapter(Activity activity, List<Menu> menus) {
		this.activity = activity;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		// The list is held, not copied, so changes the caller makes show after
		// notifyDataSetChanged.
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return menus.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is in raw pixels, not dp, so it looks smaller on denser screens.
		row.setPadding(10, 10, 10, 10);
		ImageView icon = new ImageView(activity);
		icon.setImageResource(menus.get(position).icon);
		row.addView(icon);
		TextView title = new TextView(activity);
		title.setText(menus.get(position).title);
		title.setPadding(10, 0, 0, 0);
		row.addView(title);
		return row;
	}
}
