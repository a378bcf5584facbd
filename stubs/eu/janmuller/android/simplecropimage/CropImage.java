// Stand-in for simple-crop-image's eu.janmuller.android.simplecropimage.CropImage (no registry
// serves it), written from the app's calls: an activity that shows the image file named by the
// extra IMAGE_PATH with a centred crop rectangle (the largest one of ASPECT_X:ASPECT_Y, or the
// whole picture when either is 0 or missing: free crop), and on Save crops it (SCALE keeps the
// crop's own size, as no output size is asked), writes the JPEG back to the same path and
// finishes with RESULT_OK and IMAGE_PATH. Cancel finishes with RESULT_CANCELED.
package eu.janmuller.android.simplecropimage;

import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";
	private static final String TAG = "CropImage";
	/** The picture is decoded at most this big on its longer side. */
	private static final int IMAGE_MAX_SIZE = 1024;

	private String imagePath;
	private Bitmap bitmap;
	private Rect crop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		imagePath = extras == null ? null : extras.getString(IMAGE_PATH);
		bitmap = imagePath == null ? null : decode(imagePath);
		if (bitmap == null) {
			Log.e(TAG, "Cannot load the image " + imagePath);
			finish();
			return;
		}
		crop = centredCrop(bitmap.getWidth(), bitmap.getHeight(), extras.getInt(ASPECT_X), extras.getInt(ASPECT_Y));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		layout.addView(new CropView(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button save = new Button(this);
		save.setText("Save");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		layout.addView(buttons);
		setContentView(layout);
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > IMAGE_MAX_SIZE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/** The largest centred rectangle of aspect x:y, or the whole picture when either is not above 0. */
	private static Rect centredCrop(int width, int height, int aspectX, int aspectY) {
		// The library's box starts smaller than the picture and can then be changed. Here the box
		// is the largest centred one of that aspect, or the whole picture, and it stays fixed.
		if (aspectX <= 0 || aspectY <= 0) {
			return new Rect(0, 0, width, height);
		}
		int w = width;
		int h = width * aspectY / aspectX;
		if (h > height) {
			h = height;
			w = height * aspectX / aspectY;
		}
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		return new Rect(left, top, left + Math.max(1, w), top + Math.max(1, h));
	}

	private void save() {
		Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
		try {
			FileOutputStream out = new FileOutputStream(imagePath);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "Cannot save the cropped image " + imagePath, e);
			finish();
			return;
		}
		Intent result = new Intent();
		result.putExtra(IMAGE_PATH, imagePath);
		setResult(RESULT_OK, result);
		finish();
	}

	/** Draws the picture fitted to the view, the part outside the crop dimmed, and the crop's outline. */
	private class CropView extends View {
		/**
		 * No touch is handled here, so the crop box stays where centredCrop put it. The library's
		 * crop view lets the user move and resize its box before saving.
		 */
		private final Paint dim = new Paint();
		private final Paint outline = new Paint();

		CropView(Context context) {
			super(context);
			dim.setColor(0x99000000);
			outline.setColor(Color.WHITE);
			outline.setStyle(Paint.Style.STROKE);
			outline.setStrokeWidth(3);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
			float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
			RectF picture = new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
			RectF box = new RectF(dx + crop.left * scale, dy + crop.top * scale, dx + crop.right * scale, dy + crop.bottom * scale);
			canvas.drawBitmap(bitmap, null, picture, null);
			canvas.drawRect(picture.left, picture.top, picture.right, box.top, dim);
			canvas.drawRect(picture.left, box.bottom, picture.right, picture.bottom, dim);
			canvas.drawRect(picture.left, box.top, box.left, box.bottom, dim);
			canvas.drawRect(box.right, box.top, picture.right, box.bottom, dim);
			canvas.drawRect(box, outline);
		}
	}
}
