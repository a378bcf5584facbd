// Stand-in for the Facebook Android SDK 3.x class com.facebook.widget.WebDialog (a sign-in
// service's web dialog, not available here): a plain dialog standing in for the app requests
// dialog, with the message and Send / Cancel buttons.
package com.facebook.widget;

import java.util.Random;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	private final Bundle params;
	private final OnCompleteListener listener;
	private boolean reported;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, Bundle params, OnCompleteListener listener) {
		super(context);
		this.params = params;
		this.listener = listener;
		setTitle("Facebook requests (stand-in)");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(context);
		message.setText(params.getString("message"));
		layout.addView(message);
		Button send = new Button(context);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				report(sentValues(), null);
			}
		});
		layout.addView(send);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancel);
		setContentView(layout);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				report(null, new FacebookOperationCanceledException());
			}
		});
	}

	/** What the SDK reports for a sent request: its id and the recipients "to[i]". */
	private Bundle sentValues() {
		Bundle values = new Bundle();
		values.putString("request", String.valueOf(1 + new Random().nextInt(Integer.MAX_VALUE - 1)));
		String to = params.getString("to");
		if (to != null && to.length() > 0) {
			String[] ids = to.split(",");
			for (int i = 0; i < ids.length; i++) {
				values.putString("to[" + i + "]", ids[i].trim());
			}
		}
		return values;
	}

	private void report(Bundle values, FacebookException error) {
		if (!reported && listener != null) {
			reported = true;
			listener.onComplete(values, error);
		}
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.params = parameters == null ? new Bundle() : parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
