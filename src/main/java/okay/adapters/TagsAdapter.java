/*
 * Lists tag names and narrows them with filter, which rebuilds the shown list from a full copy
 * made in the constructor, using a case-insensitive substring match. getView inflates a new row on
 * each call and strips square brackets from the name. Tapping a row records the tag id in
 * TagsStaticData.code and then asks MainActivity to search the wall by that tag.
 */
package okay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.tags.Tags;
import com.syvono.okay.tags.TagsProp;
import com.syvono.okay.tags.TagsStaticData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TagsAdapter extends BaseAdapter {
 

    private LayoutInflater inflater = null;
    /**
     * arraylist is a copy of all tags taken at construction. tagsData, another copy, is the shown
     * list, and filter clears and refills it.
     */
    ArrayList<TagsProp> arraylist = new ArrayList<TagsProp>();
    List<TagsProp> tagsData;
    Context context;
    private View previousView;

    public TagsAdapter(Context c, List<TagsProp> data) {

 
        // Both lists are copies, so filter's clear and refill never change the caller's list.
        this.tagsData = new ArrayList<TagsProp>(data);
        arraylist.addAll(data);
        inflater = LayoutInflater.from(c);
        context = c;
    }

    public int getCount() {
 
        return tagsData.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the TagsProp at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        SettingHolder holder = new SettingHolder();
        View v = inflater.inflate(R.layout.adapter_tags, null);

        holder.name = (TextView) v.findViewById(R.id.textView1);
        // Example: "[music]" shows as "music"; brackets anywhere in the name are removed.
        holder.name.setText(tagsData.get(position).name.replace("[", "").replace("]", ""));
        holder.name.setTypeface(fontsFamily.getFont(context, false));
        
        v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TagsStaticData.code = tagsData.get(position).id;
				MainActivity.searchWallData(tagsData.get(position).id,"tag");
			}
		});
 
        return v;
    }
 
    // Filters the shown tags by name against the full list
	public void filter(String charText) {
    	 
    	// Both sides are lowercased with the default locale, so "Mu" matches "Music" and "Drum";
    	// an empty query restores every tag in its original order.
    	charText = charText.toLowerCase(Locale.getDefault());
    	tagsData.clear();
         if (charText.length() == 0) {
        	 tagsData.addAll(arraylist);
        } 
        else
        {
            for (TagsProp wp : arraylist) 
            {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) 
                {
                	tagsData.add(wp);
                }
            }
        }
        // Tags receives the new count before the list redraws, when the list is its own.
        if (Tags.listView != null && Tags.listView.getAdapter() == this)
            Tags.updateCount(tagsData.size());
        notifyDataSetChanged();
    }
 
    private class SettingHolder {
        TextView name;
    }
}
