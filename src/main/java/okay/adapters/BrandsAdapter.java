/*
 * Shows a searchable list of brands and turns a tap into a wall search. Two lists share the same
 * BrandsProp objects: arraylist holds every brand loaded so far and brandsData the ones shown,
 * which getView reads by position. filter rebuilds brandsData from arraylist, and addAll appends a
 * page to both without applying the current filter.
 */
package okay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvono.okay.Brands.Brands;
import com.syvono.okay.Brands.BrandsData;
import com.syvono.okay.Brands.BrandsProp;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.mainscreen.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * TagsAdapter for brands: a tap searches the wall by the brand, filter narrows the shown list.
 */
public class BrandsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * arraylist is a copy of all brands taken at construction. brandsData, another copy, is the
     * shown list, and filter clears and refills it.
     */
    ArrayList<BrandsProp> arraylist = new ArrayList<BrandsProp>();
    List<BrandsProp> brandsData;
    Context context;

    public BrandsAdapter(Context c, List<BrandsProp> data) {
        // Copied, so clearing brandsData in filter never empties the caller's list.
        this.brandsData = new ArrayList<BrandsProp>(data);
        arraylist.addAll(data);
        inflater = LayoutInflater.from(c);
        context = c;
    }

    public int getCount() {
        return brandsData.size();
    }

    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the brand.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call with no parent, so convertView is not reused and the
        // root's layout attributes are ignored.
        View v = inflater.inflate(R.layout.adapter_brands, null);
        TextView name = (TextView) v.findViewById(R.id.textView1);
        // Square brackets are removed from the name only for display.
        name.setText(brandsData.get(position).name.replace("[", "").replace("]", ""));
        name.setTypeface(fontsFamily.getFont(context, false));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than "tag" makes SearchedWall search by brand.
                BrandsData.code = brandsData.get(position).id;
                MainActivity.searchWallData(brandsData.get(position).id, "brand");
            }
        });
        return v;
    }

    // Filters the shown brands by name against the full list
    public void filter(String charText) {
        // Both sides are lower-cased with the default locale, so the query ABC matches abc.
        charText = charText.toLowerCase(Locale.getDefault());
        brandsData.clear();
        // An empty query restores every brand loaded so far.
        if (charText.length() == 0) {
            brandsData.addAll(arraylist);
        } else {
            for (BrandsProp wp : arraylist) {
                // Substring match anywhere in the name: the query ar keeps Polar and Arctic.
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    brandsData.add(wp);
                }
            }
        }
        // Only the Brands screen's own list has its count there.
        if (Brands.listView != null && Brands.listView.getAdapter() == this)
            Brands.updateCount(brandsData.size());
        notifyDataSetChanged();
    }

    /** A further page: its rows are added to the shown list and to the full one. */
    public void addAll(List<BrandsProp> more) {
        // Both lists get the same objects, so a later filter call includes this page.
        brandsData.addAll(more);
        arraylist.addAll(more);
        notifyDataSetChanged();
    }
}
