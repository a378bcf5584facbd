/*
 * Shows a searchable list of friends, each row with a name, an image loaded by ImageLoader and a
 * check box that adds or removes the friend's ID in the static selection
 * OKayfbFriendsProp.selectFriendsFacebookIds. The constructor keeps a full copy of the friends,
 * builds a first-letter index for fast scrolling, and sizes one checked flag per friend. filter
 * rebuilds the shown list from the full copy and refreshes the view. getView maps each shown row
 * back to its place in the full copy, so check state follows the friend and not the row.
 */
package okay.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.facebookFriends.OKayfbFriendsProp;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.properties.fbFriendsProp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class friendsAdapter extends BaseAdapter implements SectionIndexer{
    private Activity activity;
	/**
	 * Same list object the caller passed in, not a copy, so filter clears and refills the caller's
	 * list too.
	 */
	List<fbFriendsProp> friendsList;
    /**
     * Unfiltered copy made once in the constructor; filter always rebuilds friendsList from it.
     */
    ArrayList<fbFriendsProp> arraylist = new ArrayList<fbFriendsProp>();
	/**
	 * Checked state is kept by each friend's position in the full list (arraylist), so it stays
	 * with the friend when filter moves the rows.
	 */
	private final boolean[] mCheckedState;
	/**
	 * Maps each upper-cased first letter to the position of the first name starting with it, in
	 * the order the adapter was built with.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
    @SuppressWarnings("unchecked")
	public friendsAdapter(Activity activity,List<fbFriendsProp> friends) {
 
        this.activity = activity;
        mCheckedState = new boolean[friends.size()];
        this.friendsList = friends;
        this.arraylist.addAll(friendsList);
        alphaIndexer =new HashMap<String, Integer>();
        int size = this.friendsList.size();

        for (int i = 0; i < size; i++) {
//        	Getting the first Alphabet from the Name

            String ch = this.friendsList.get(i).fbFriend_Name.toString().substring(0,1);
            ch = ch.toUpperCase();
            if (!alphaIndexer.containsKey(ch))
                alphaIndexer.put(ch, i);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];

        for (int i = 0; i < sectionList.size(); i++)
           sections[i] = sectionList.get(i);
    }
    
    
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
 
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        // A fresh row is inflated on every call and convertView is not reused, so each check box
        // starts unchecked before its state is restored below.
        View rowView = inflater.inflate(R.layout.adapter_facebookfriends, null);
 
        // Get checkbox, name & image views from the rowView
        CheckBox btnCheck = (CheckBox) rowView.findViewById(R.id.friendCheckBox);
        TextView textview_FriendName = (TextView) rowView.findViewById(R.id.txtFriendsName);
        ImageView imgFriend=(ImageView)rowView.findViewById(R.id.imgFriendImage);
 
        // Set the text for textView 
        textview_FriendName.setText(friendsList.get(position).fbFriend_Name);
        textview_FriendName.setTypeface(fontsFamily.getFont(activity,false));

        ImageLoader.getInstance().displayImage(friendsList.get(position).fbFriend_Image, imgFriend);

        System.out.println("Image "+friendsList.get(position).fbFriend_Image);

        // Maps the shown row back to its slot in the full list; indexOf compares with equals and
        // returns the first match, so equal entries would share one slot.
        final int index = arraylist.indexOf(friendsList.get(position));
        // The listener is attached before setChecked below, so restoring a checked row runs it; a
        // state it already has changes nothing, so the ID is not added to the selection again.
        btnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        if (mCheckedState[index] == isChecked) return;
		        mCheckedState[index] = isChecked;

//		        Adding or removing the friend from the selection
		        
		        if(isChecked)
		        OKayfbFriendsProp.selectFriendsFacebookIds.add(friendsList.get(position).fbFriend_ID);
		        else
		        OKayfbFriendsProp.selectFriendsFacebookIds.remove(friendsList.get(position).fbFriend_ID);
			}
		});
        if (mCheckedState[index]) {
            btnCheck.setChecked(true);
        } else {
            btnCheck.setChecked(false);
        }
        return rowView;
    }
    
 
    @Override
    public int getCount() {
    	System.out.println("Size"+friendsList.size());
        return friendsList.size();
    }
 
    @Override
    public Object getItem(int position) {
        return friendsList.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

@Override
public int getPositionForSection(int sectionIndex) {
  // Returns the position stored at construction for that letter; with sections A, B from the
  // example, index 0 gives 1.
  return alphaIndexer.get(sections[sectionIndex]);
}

@Override
public int getSectionForPosition(int position){
    // Every position reports section 1, whatever letter its name starts with.
    return 1;
}

@Override
public Object[] getSections() {
  return sections;
}
public void filter(String charText) {
		// Matching ignores case under the default locale; empty text restores every friend,
		// otherwise names containing the text anywhere are kept, so "an" keeps Anna and Dan.
		charText = charText.toLowerCase(Locale.getDefault());
		friendsList.clear();
		if (charText.length() == 0) {
            friendsList.addAll(arraylist);
		} 
		else 
		{
			for (fbFriendsProp wp : arraylist)
			{
				if (wp.getFbFriend_Name().toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					friendsList.add(wp);
				}
			}
		} 
		notifyDataSetChanged();
	}   
/**
 * Fades an image in over 1000 ms only the first time its URI finishes loading; the static
 * synchronized list remembers shown URIs across all instances.
 */
private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 1000);
                displayedImages.add(imageUri);
            }
        }
    }
}
}
