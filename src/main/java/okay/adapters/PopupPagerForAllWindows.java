/*
 * Pages through the images of a single wall post in a ViewPager, one full-width page per image.
 * Each page loads its picture through the shared ImageLoader and shows like and comment counts, a
 * report or block menu, and tag and brand buttons. Taps on counts, tags or brands publish data
 * through static holders or calls on MainActivity, then close the image pagers on several screens.
 * A like goes through a confirmation dialog before a web service task starts. The checkBoxEnable
 * flag is shared by all pages and stops further likes once any image of the post is liked.
 */
package okay.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_AbuseReportQuestionUser;
import com.Lorvavik.Webservices.Service_BlockUser;
import com.Lorvavik.Webservices.Service_LikeImageFromAllWindowsPopup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.Brands.BrandsStaticData;
import com.syvono.okay.R;
import com.syvono.okay.ShareClass;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.photos.MyPhotos;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.results.Results;
import com.syvono.okay.tags.TagsStaticData;
import com.syvono.okay.wall.OkayWall;
import com.syvono.okay.wall.SearchedWall;

public class PopupPagerForAllWindows extends PagerAdapter {
	/**
	 * The post whose images are paged; every page reads its image list, author, tags and brands.
	 */
	private okayWallProps data;
	protected ImageLoader imageLoader;
	LayoutInflater mInflaterImage;
	/**
	 * Passed to MainActivity.openComments in place of the page position, so comments open for the
	 * post rather than for one image.
	 */
	int arrayIndex = 0;
	ImageLoader loader;
	private LayoutInflater inflater;
	Activity activity;
	private Context mContext;
	/**
	 * Filled in by showSpamAlert just before the abuse report task runs, then passed to it as its
	 * three arguments.
	 */
	String abuse_report_content = "", abuse_report_reportable_type = "",
			abuse_report_reportable_id = "";
	/**
	 * Code of the signed-in user, read from the "loginPref" preferences; it is 0 when nothing is
	 * stored.
	 */
	private int myUserCode;
	/**
	 * Set by any instantiateItem call that finds a liked image and never cleared, so it stays true
	 * for every later page.
	 */
	private boolean checkBoxEnable;

	public PopupPagerForAllWindows(Activity act, okayWallProps currData,
			int arrayIndex) {
		this.activity = act;
		this.data = currData;
		this.mContext = act.getApplicationContext();
		this.arrayIndex = arrayIndex;
		myUserCode = act.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE).getInt("usercode", 0);
		inflater = act.getLayoutInflater();
		mInflaterImage = act.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// One page per image of the post; an empty image list gives an empty pager.
		return data.wallPost_Images_Data.size();
	}

	@Override
	public float getPageWidth(int position) {
		// A width of 1 makes each page fill the whole pager with no peeking neighbours.
		return (1f);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		System.out.println("Size of main wall data in adapter "
				+ okayWallStaticList.wallData.size());
		// Inflated without attaching so the pager can insert the page itself, below, at child
		// index 0.
		final View imageLayout = inflater.inflate(R.layout.simplepageradapter,
				container, false);
		assert imageLayout != null;
		final TouchImageView imageView = (TouchImageView) imageLayout
				.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(
				data.wallPost_Images_Data.get(position).qst_Wall_Image,
				imageView, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						switch (failReason.getType()) {
						case IO_ERROR:

							break;
						case DECODING_ERROR:

							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:

							break;
						case UNKNOWN:

							break;
						}
						// The share button stays on screen with no click handler until loading
						// completes, and a failed load hides it entirely.
						ImageButton btnImage = (ImageButton) imageLayout
								.findViewById(R.id.imageButton1_share);
						btnImage.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ImageButton btnImage = (ImageButton) imageLayout
								.findViewById(R.id.imageButton1_share);

						btnImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Shares the image URL of this page, captured through the final
								// position.
								new ShareClass(activity, imageView,
										data.wallPost_Images_Data
												.get(position).qst_Wall_Image);
							}
						});
					}
				});

		TextView txtokayCOunt, txtComment;

		txtokayCOunt = (TextView) imageLayout.findViewById(R.id.textView1);
		txtComment = (TextView) imageLayout.findViewById(R.id.textView2);

		// Counts are turned into strings by prefixing "", then combined with the localized label
		// into one styled text.
		txtokayCOunt
				.setText(spanString
						.changeStringSpanWallInPager(
								""
										+ data.wallPost_Images_Data
												.get(position).qst_Wall_Image_LikeCount,
								"" + activity.getString(R.string.Okay),
								activity));
		txtComment
				.setText(spanString
						.changeStringSpanWallInPager(
								""
										+ data.wallPost_Images_Data
												.get(position).qst_Wall_Image_CommentCount,
								"" + activity.getString(R.string.Comments),
								activity));

		ImageView img = (ImageView) imageLayout
				.findViewById(R.id.imageview_report);
		// The post's own author sees no report icon, since reporting or blocking oneself has no
		// meaning.
		if (myUserCode == data.wallPost_User_Id) {
			img.setVisibility(View.GONE);
		}
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSpamAlert(position);

			}
		});

		txtComment.setTypeface(fontsFamily.getNameFont(mContext));
		txtokayCOunt.setTypeface(fontsFamily.getNameFont(mContext));

		container.addView(imageLayout, 0);

		txtComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens comments for the whole post, then closes the pagers so the comments screen
				// is not covered.
				MainActivity.openComments(arrayIndex, data, "wall");

				hideImageViers();

			}
		});
		txtokayCOunt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Results are opened for the post ID and the index of the image on this page.
				MainActivity.openResult(data.wallPost_ID, "Wall",
						position);
				hideImageViers();

			}
		});

		// Scans all images, not only this page's, so a like on any image of the post blocks likes
		// from every page.
		for (int i = 0; i < data.wallPost_Images_Data.size(); i++) {

			if (data.wallPost_Images_Data.get(i).isLiked == 1) {
				checkBoxEnable = true;
			}

		}

		final CheckBox check = (CheckBox) imageLayout
				.findViewById(R.id.chekOkayImage);

		// isLiked is 0 for not liked; any other value shows the checked drawable and ticks the
		// box.
		if (data.wallPost_Images_Data.get(position).isLiked == 0) {
			check.setButtonDrawable(R.drawable.okaycheckboxunchecked_pagerpop);
		} else {
			check.setButtonDrawable(R.drawable.okaycheckbox_pagerpop);
			check.setChecked(true);
		}

		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A confirmation is offered only when no image of the post is liked yet and this
				// image is unliked.
				if (!checkBoxEnable) {

					if (data.wallPost_Images_Data.get(position).isLiked == 0) {
						ProgressBar pbar = (ProgressBar) imageLayout
								.findViewById(R.id.spncheck);
						confirmCheck(position, pbar, check);
					}

				}
				// Forced back to checked after every change, so the box cannot be unticked by the
				// user.
				check.setChecked(true);
			}
		});

		ImageView imgTag = (ImageView) imageLayout
				.findViewById(R.id.imageview_tag);
		// Hidden by default and shown only when the post has tags; the brand icon below works the
		// same way.
		imgTag.setVisibility(View.GONE);
		if (data.wallPost_Tag.size() > 0) {
			imgTag.setVisibility(View.VISIBLE);
			imgTag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideImageViers();
					// The tags go through a static holder that MainActivity.showTagsFromImage
					// reads, so it must be set before that call.
					TagsStaticData.tagDataFromImage = data.wallPost_Tag;
					MainActivity.showTagsFromImage();
				}
			});
		}

		ImageView imgBrand = (ImageView) imageLayout
				.findViewById(R.id.imageview_brand);
		imgBrand.setVisibility(View.GONE);
		if (data.wallPost_Brands.size() > 0) {
			imgBrand.setVisibility(View.VISIBLE);
			imgBrand.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideImageViers();
					BrandsStaticData.Brandsdata = data.wallPost_Brands;
					MainActivity.showBrandsFromImage();
				}
			});
		}
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comes down to
		// comparing the view with the key.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((View) object);

	}

	public class viewHolder {
		ImageView imageView_PostImage;
	};

	/**
	 * Asks six screens to hide their image pager; each call sits in its own try so an exception
	 * from one is swallowed and the rest still run.
	 */
	private void hideImageViers() {
		try {
			OkayWall.hidePager();
		} catch (NullPointerException npe) {

		} catch (Exception e) {

		}

		try {
			Profile.hidePager();
		} catch (NullPointerException npe) {

		} catch (Exception e) {

		}
		try {
			SearchedWall.hidePager();
		} catch (NullPointerException npe) {

		} catch (Exception e) {

		}

		try {
			OkayComments.hidePager();
		} catch (NullPointerException npe) {

		} catch (Exception e) {

		}

		try {
			Results.hidePager();
		} catch (NullPointerException npe) {

		} catch (Exception e) {

		}
		try {
			MyPhotos.hidePager();
		} catch (NullPointerException npe) {

		} catch (Exception e) {

		}
	}

	private void showSpamAlert(final int position) {
		// The first entry reports the photo; the second blocks the post author, whose name is
		// shown in bold gold after the localized block label.
		final CharSequence[] items = {
				activity.getString(R.string.RPhoto),
				TextUtils.concat(activity.getString(R.string.block),
						" ",
						spanString.changeStringBOLD_GOLDCOLOR(
								data.wallPost_User_Name, activity)) };
		ArrayAdapter<CharSequence> spinner_countries = new ArrayAdapter<CharSequence>(
				activity, R.layout.simplespinner, items);
		new AlertDialog.Builder(activity)
				.setTitle("")
				.setAdapter(spinner_countries,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Choosing index 0 opens a second list for the report reason; any
								// other choice blocks the user at once with no further prompt.
								if (which == 0) {

									// Reports target a single image: the type is the fixed "Look"
									// and the ID is this page's image ID.
									abuse_report_reportable_type = "Look";
									abuse_report_reportable_id = ""
											+ data.wallPost_Images_Data
													.get(position).qst_Wall_ImageID;
									final CharSequence[] items1 = {
											activity.getString(R.string.thisphotospam),
											activity.getString(R.string.thisphotooffensicve) };
									ArrayAdapter<CharSequence> spm1 = new ArrayAdapter<CharSequence>(
											activity, R.layout.simplespinner,
											items1);
									new AlertDialog.Builder(activity)
											.setTitle("")
											.setAdapter(
													spm1,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Index 0 sends the spam text as the report content;
															// any other choice sends the offensive text.
															if (which == 0) {
																abuse_report_content = activity
																		.getString(R.string.thisphotospam);
															} else {
																abuse_report_content = activity
																		.getString(R.string.thisphotooffensicve);

															}

															new Service_AbuseReportQuestionUser(
																	activity)
																	.execute(
																			abuse_report_content,
																			abuse_report_reportable_type,
																			abuse_report_reportable_id);
														}
													}).create().show();
								} else {
									// Blocks the post author by user ID, sent as a string.
									new Service_BlockUser(activity)
											.execute(""
													+ data.wallPost_User_Id);

								}

							}
						}).create().show();
	}

	/**
	 * Shows a confirmation dialog before liking; the progress bar and checkbox belong to the page
	 * that asked.
	 */
	private void confirmCheck(final int position, final ProgressBar pbar,
			final CheckBox chk) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(activity.getString(R.string.wanttolike));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, spanString
				.changeStringBOLD_BLACKCOLOR(
						activity.getString(R.string.Okay), activity),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// The checkbox is swapped for the spinner while the like request runs, so
						// it cannot be tapped again during that time.
						pbar.setVisibility(View.VISIBLE);
						chk.setVisibility(View.GONE);
						// The task gets the page position and post ID along with the image ID,
						// which is sent as the request argument.
						new Service_LikeImageFromAllWindowsPopup(activity, position,
								data.wallPost_ID)
								.execute(""
										+ data.wallPost_Images_Data
												.get(position).qst_Wall_ImageID);

					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, spanString
				.changeStringSpan(activity.getString(R.string.cancel), "",
						activity), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		// The title feature has to be removed before show(), because window features cannot change
		// once the dialog content exists.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
		// The message TextView is only looked up after show(), once the dialog has built its
		// views, so it can be centered and given the app font.
		TextView messageText = (TextView) alertDialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		messageText.setTypeface(fontsFamily.getFont(activity, false));

	}

}
