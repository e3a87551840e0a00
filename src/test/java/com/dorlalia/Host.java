package com.dorlalia;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.android.vending.billing.InAppBillingService;

import dalvik.system.CloseGuard;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part that a device and its store would do, shared by the start and the tests.
 */
public class Host {

	static final int CLIP_MILLIS = 300;
	static final File EXPANSION_FILE = new File("src/main/obb/main.32.com.dorlalia.obb");

	/** The folder where the store puts the app's expansion files. */
	static File obbFolder() {
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.dorlalia");
	}

	/** The store's billing service, bound for the intent that the purchase screens bind. */
	static InAppBillingService store;

	static void setUp() throws IOException {
		// The store: shared storage mounted, with the expansion file in its folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		obbFolder().mkdirs();
		Files.copy(EXPANSION_FILE.toPath(), new File(obbFolder(), EXPANSION_FILE.getName()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The lessons keep their last clip's descriptor open until they are destroyed; no warning for it.
		CloseGuard.setReporter((message, allocationSite) -> { });
		// The device: every voice clip plays, for the length of the placeholder clips.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
		// The store: its billing service.
		store = new InAppBillingService(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), store);
	}
}
