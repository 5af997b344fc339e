package com.example.mobilecam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs MobileCamActivity in its host, Robolectric, on a landscape phone screen and
 * writes a picture of the login screen to target/login-screen.png. Not a test: run it with
 * mvn test -Dtest=Start (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		MobileCamActivity activity = Robolectric.buildActivity(MobileCamActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out here.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// FileOutputStream creates no folders, and the path is relative to the working directory,
		// so target must already exist there.
		try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MobileCam login screen: target/login-screen.png");
	}
}
