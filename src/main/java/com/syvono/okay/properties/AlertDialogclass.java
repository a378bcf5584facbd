/*
 * Builds and shows modal dialogs with no title bar, passing the message through
 * spanString.changeStringNORMAL_BLACKCOLOR first. Each showAlert overload creates a builder, marks
 * the dialog non-cancelable so only its buttons can close it, requests the no-title window
 * feature, then shows it. One overload adds a button that opens another screen; the other has a
 * single dismiss button and styles the dialog after it is shown.
 */
package com.syvono.okay.properties;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;

public class AlertDialogclass {
	public static void showAlert(final Activity activity, String title,
								 String message,final Activity jumpActivity,String donebuttonText,String cancelButtonTExt) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity);

        alertDialogBuilder
                .setMessage(
                        spanString.changeStringNORMAL_BLACKCOLOR(message,
                                activity)).setCancelable(false)
                .setPositiveButton(donebuttonText, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Only the runtime class of jumpActivity is used and the instance itself
						// is never touched, so any instance of the target class works here.
						Intent i = new Intent(activity, jumpActivity
								.getClass());
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(i);

					}
				}).setNegativeButton(cancelButtonTExt, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		// The no-title feature has to be requested before show(), because show() installs the
		// window content and features cannot be requested after that.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();

	}

	public static void showAlert(final Activity activity, String title,
								 String message, String donebuttonText) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		alertDialogBuilder
				.setMessage(
						spanString.changeStringNORMAL_BLACKCOLOR(message,
								activity)).setCancelable(false)
				.setPositiveButton(donebuttonText, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
		// getButton and findViewById only return the dialog's views once show() has built them, so
		// all styling below must stay after show().
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
				fontsFamily.getFont(activity,true));
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.setTextColor(Color.BLACK);

		TextView txt = (TextView) alertDialog
				.findViewById(android.R.id.message);
		txt.setGravity(Gravity.CENTER);
		txt.setTypeface(fontsFamily.getFont(activity,false));

	}
}
