/*
 * Launches the app as a launcher would, with Host.setUp providing storage, the expansion file and
 * billing first. The activity is found from the manifest through the package manager rather than
 * named here. The test prints the screen's title, then each leaf TextView's text, marked as
 * control when it has a click listener. Finally it draws the laid-out decor view into a PNG under
 * target.
 */
package com.dorlalia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (see README): launches the manifest's launcher
 * activity, prints its title and controls and saves a picture of its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.setUp();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity gives null when no activity has the launcher category, and the next line
		// then throws.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// Passing the launch intent gives the activity the same intent a home screen would send.
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Screen: " + screen.getTitle());
		View root = screen.getWindow().getDecorView();
		printControls(root);
		// The decor view has its size only after setup has laid it out; a zero width or height
		// makes createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + file);
	}

	/**
	 * Only leaves are printed, so a ViewGroup's own text is never shown, and leaves that are not
	 * TextViews, such as images, are skipped.
	 */
	private static void printControls(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printControls(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.hasOnClickListeners() && view instanceof TextView) {
			System.out.println("  control: " + ((TextView) view).getText());
		} else if (view instanceof TextView) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
	}
}
