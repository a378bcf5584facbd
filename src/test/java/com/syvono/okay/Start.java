/*
 * Launches the login activity against the server replacement and records what its first screen
 * shows: it prints the server's base URL and the screen's texts, then saves a drawing of the whole
 * window as a PNG. Native graphics mode makes draw produce real pixels for that picture.
 */
package com.syvono.okay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher activity OkayLogin in Robolectric, the app's host here, against the
 * server replacement on localhost. Prints the texts of the screen and writes its picture to
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		OkayLogin login = Robolectric.buildActivity(OkayLogin.class).setup().get();
		settle();
		View root = login.getWindow().getDecorView();
		System.out.println("Server replacement: " + server.baseUrl());
		System.out.println("Screen " + login.getClass().getSimpleName() + " shows: " + texts(root));
		// The bitmap takes the size the window's root view got when setup laid it out.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File png = new File("target/start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect on the file.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
