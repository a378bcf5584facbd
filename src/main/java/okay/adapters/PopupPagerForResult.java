/*
 * Builds ViewPager pages for the images of one question's results, with image loading, share,
 * counts and fonts handled as in the photo pager. The report icon opens a two-step dialog that
 * files an abuse report through Service_AbuseReportQuestionUser. The check box can like an image
 * through Service_LikeImageFromResults, but only while no image in the list is liked yet. The tag
 * and brand icons take their lists from the first question record: on a tap, that list is written
 * into a static field and MainActivity's matching static method is called. The adapter-wide
 * checkBoxEnable flag and the abuse_report fields are shared by all pages.
 */
package okay.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_AbuseReportQuestionUser;
import com.Lorvavik.Webservices.Service_LikeImageFromResults;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.Brands.BrandsStaticData;
import com.syvono.okay.R;
import com.syvono.okay.ShareClass;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.MyQuestionProps;
import com.syvono.okay.properties.okayWallQuestionImagesProps;
import com.syvono.okay.tags.TagsStaticData;

import java.util.List;

public class PopupPagerForResult extends PagerAdapter {

    private Context mContext;
    private List<okayWallQuestionImagesProps> data;
    private List<MyQuestionProps> qstDataOlyForTagsandBrands;
    private boolean checkBoxEnable = false;
    int questionId = 0;


    // variables for spam
    String abuse_report_content = "";
    String abuse_report_reportable_type = "";
    String abuse_report_reportable_id = "";

    public class viewHolder {

        ImageView imageView_PostImage;
    }

    Activity activity;
    LayoutInflater mInflaterImage;

    /**
     * mContext is the application context and is used only for fonts. The activity is used for
     * strings, dialogs and service calls. qstData needs at least one element before any page is
     * built, because each page reads its element 0.
     */
    public PopupPagerForResult(Activity act,
                               List<okayWallQuestionImagesProps> data,
    int qid,List<MyQuestionProps> qstData) {
        this.activity = act;
        this.data = data;
        this.qstDataOlyForTagsandBrands = qstData;
        this.mContext = act.getApplicationContext();

        questionId = qid;

        this.inflater = act.getLayoutInflater();
        this.mInflaterImage = act.getLayoutInflater();


    }

    private LayoutInflater inflater;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final View imageLayout = inflater.inflate(R.layout.simplepageradapter, container, false);


        assert imageLayout != null;
        final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);

        // Loads asynchronously by image URL. A failure hides the share button, and a completed
        // load attaches the share handler.
        ImageLoader.getInstance().displayImage(data.get(position).qst_Wall_Image, imageView, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

                ImageButton btnImage = (ImageButton) imageLayout.findViewById(R.id.imageButton1_share);
                btnImage.setVisibility(View.GONE);


            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

                ImageButton btnImage = (ImageButton) imageLayout.findViewById(R.id.imageButton1_share);
                btnImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareClass(activity, imageView, data.get(position).qst_Wall_Image);


                    }


                });


            }


        });

        // report image
        ImageView img = (ImageView) imageLayout.findViewById(R.id.imageview_report);
        // Unlike the photo pager, the report icon stays visible and opens the report dialogs for
        // this page's position.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpamAlert(position);

            }
        });

        TextView txtokayCOunt = (TextView) imageLayout.findViewById(R.id.textView1);

        TextView txtComment = (TextView) imageLayout.findViewById(R.id.textView2);
        txtokayCOunt.setText(spanString.changeStringSpanWallInPager(data.get(position).qst_Wall_Image_LikeCount + "", activity.getString(R.string.Okay),
                activity));
        txtComment.setText(spanString.changeStringSpanWallInPager(data.get(position).qst_Wall_Image_CommentCount + "", activity.getString(R.string.Comments),
                activity));
        txtComment.setTypeface(fontsFamily.getNameFont(mContext));
        txtokayCOunt.setTypeface(fontsFamily.getNameFont(mContext));
        container.addView(imageLayout, 0);
                // Every page build rescans the whole list, and the flag is never reset here. For
                // example, like flags [0,1,0] set it true, and after that no page of this adapter
                // sends a like.
                for (int i = 0; i < data.size(); i++) {
                    System.out.println("" + data.get(i).isLiked);
                    if (data.get(i).isLiked == 1) {
                        checkBoxEnable = true;

                    }
                }

                final CheckBox check = (CheckBox) imageLayout.findViewById(R.id.chekOkayImage);

                // The button drawable follows the stored like state; the box starts checked only
                // for a liked image.
                if (data.get(position).isLiked == 0) {
                    check.setButtonDrawable(R.drawable.okaycheckboxunchecked_pagerpop);
                }else{
                    check.setButtonDrawable(R.drawable.okaycheckbox_pagerpop);
                    check.setChecked(true);
                }



                // When no image is liked anywhere and this one is not, the box is swapped for a
                // spinner and the image id is sent with the question id and position. The box is
                // then always forced checked, so an unchecking tap on a liked image is immediately
                // undone.
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!checkBoxEnable && data.get(position).isLiked == 0) {
                            ProgressBar bar = (ProgressBar) imageLayout.findViewById(R.id.spncheck);
                            bar.setVisibility(View.VISIBLE);
                            check.setVisibility(View.GONE);
                            new Service_LikeImageFromResults(activity, questionId, position).execute(data.get(position).qst_Wall_ImageID + "");
                        }
                        check.setChecked(true);
                    }
                });
                ImageView imgTag = (ImageView) imageLayout.findViewById(R.id.imageview_tag);
                imgTag.setVisibility(View.GONE);

                // Only element 0 is consulted, so every page shows the same tag and brand icons.
                if (qstDataOlyForTagsandBrands.get(0).qstTags.size() > 0) {
                    imgTag.setVisibility(View.VISIBLE);
                    imgTag.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The list must be placed in the static field before the static call,
                            // so this order has to stay.
                            TagsStaticData.tagDataFromImage = qstDataOlyForTagsandBrands.get(0).qstTags;
                            MainActivity.showTagsFromImage();

                        }
                    });

                }
                ImageView imgBrand = (ImageView) imageLayout.findViewById(R.id.imageview_brand);
                imgBrand.setVisibility(View.GONE);
                if (qstDataOlyForTagsandBrands.get(0).qstBrands.size() > 0) {
                    imgBrand.setVisibility(View.VISIBLE);

                    imgBrand.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BrandsStaticData.Brandsdata = qstDataOlyForTagsandBrands.get(0).qstBrands;
                            MainActivity.showBrandsFromImage();

                        }
                    });

                }


        txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return imageLayout;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Files a report only when the user picks an item in both dialogs; dismissing either one sends
     * nothing. The type and id are stored in adapter fields, which each report overwrites.
     */
    private void showSpamAlert(final int position) {
        // There is a single entry, so the first dialog can only report index 0.
        final CharSequence[] items = {activity.getString(R.string.RPhoto)};
        ArrayAdapter<CharSequence> spinner_countries = new ArrayAdapter<CharSequence>(activity, R.layout.simplespinner, items);

        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("").setAdapter(spinner_countries, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int selectedItemPosition) {

                if(selectedItemPosition==0){
                    abuse_report_reportable_type = "Look";
                    abuse_report_reportable_id = data.get(position).qst_Wall_ImageID +"";

                    // This local items array shadows the outer one and holds the two reasons:
                    // index 0 is spam, and any other index is offensive.
                    final CharSequence[] items = {activity.getString(R.string.thisphotospam),activity.getString(R.string.thisphotooffensicve)};
                    ArrayAdapter<CharSequence> spm1 = new ArrayAdapter<CharSequence>(activity, R.layout.simplespinner, items);

                    final AlertDialog dialog1 = new AlertDialog.Builder(activity).setTitle("").setAdapter(spm1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int selectedItemPosition) {
                            if(selectedItemPosition==0){
                                abuse_report_content = activity.getString(R.string.thisphotospam);
                            }else{
                                abuse_report_content = activity.getString(R.string.thisphotooffensicve);
                            }
                            // Arguments go in this order: content, reportable type, reportable id.
                            new Service_AbuseReportQuestionUser(activity).execute(abuse_report_content,abuse_report_reportable_type,abuse_report_reportable_id);

                        }

                    }).create();
                    dialog1.show();
                }

            }

        }).create();
        dialog.show();
    }
}
