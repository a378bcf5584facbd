/*
 * Lists users by name and picture. Each row is inflated fresh and its picture is handed to
 * MyFollowersImageLoader by URL. Tapping a row stores the user id in UsersStaticData.code and
 * opens that profile through MainActivity.
 */
package okay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.myfollowers.MyFollowersImageLoader;
import com.talsara.UserProp;
import com.talsara.UsersStaticData;

import java.util.List;

public class UsersAdapter extends BaseAdapter {
 

    private LayoutInflater inflater = null;
    List<UserProp> users;
    private MyFollowersImageLoader imageLoader;
    private View previousView;
 
	Context context;

    public UsersAdapter(Context c, List<UserProp> data) {

 
        // The caller's list is kept rather than copied, so changes to it show after
        // notifyDataSetChanged, and getCount reads its current size.
        users = data;
        inflater = LayoutInflater.from(c);
        context = c;
        // One loader per adapter, created with the adapter's context.
        imageLoader=new MyFollowersImageLoader(context);
    }

    public int getCount() {
 
        return users.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        SettingHolder holder = new SettingHolder();
        // convertView is not reused; each call inflates a new row.
        View v = inflater.inflate(R.layout.adapter_users, null);

        holder.name = (TextView) v.findViewById(R.id.textView1);
        holder.name.setText(users.get(position).name);
        holder.name.setTypeface(fontsFamily.getFont(context, false));
        holder.image = (ImageView) v.findViewById(R.id.imageView1);
        holder.image.setTag(users.get(position).image);                      
         imageLoader.DisplayImage(users.get(position).image, holder.image);  
         
         v.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// The code is printed before and after the assignment, and the profile then opens
 				// with the same id.
 				System.out.println("users code 2"+UsersStaticData.code);
 				UsersStaticData.code = users.get(position).id;
 				System.out.println("users code 5 "+UsersStaticData.code);
 				MainActivity.openProfile(users.get(position).id);
 			}
 		});
 
        return v;
    }
 
    private class SettingHolder {
        TextView name;
        ImageView image;
    }
}
