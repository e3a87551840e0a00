/*
 * Walks every lesson screen through the picker and checks it step by step. At each step, the media
 * player must have started the right voice clip, the three indicators must show the step's level,
 * and the picture must match the expected image. A create listener keeps the last MediaPlayer
 * made. A data-source transform names each clip by its start offset in the .obb, so a clip is
 * identified by where it lies in the file. The tests cover the step walk both ways, descriptor
 * counts, repeat and the voice toggle, the controls that leave a lesson, lessons without the
 * expansion file, and the fish banner's lifecycle.
 */
package com.dorlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonTest {

	/** Each lesson's name in the expansion file and its last step. */
	static final String[] LESSONS = { "collection1bird", "collection1cake", "collection1cat", "collection1fish",
			"collection1fish", "collection1heart", "collection1horse", "collection1pterodactyl", "collection1rose",
			"collection1snail", "collection1turtles", "collection2bear", "collection2controller", "collection2crab",
			"collection2flower", "collection2frog", "collection2hawk", "collection2lion", "collection2peas",
			"collection2pig" };
	/**
	 * Pairs with LESSONS by index; steps run from 0 to the last, so bird with 12 has 13 steps.
	 */
	static final int[] LAST_STEPS = { 12, 13, 12, 13, 13, 10, 15, 11, 15, 14, 16, 11, 11, 12, 10, 11, 11, 12, 14, 13 };
	static final String PREFIX = "main.32.com.dorlalia/";

	/**
	 * Replaced every time any MediaPlayer is created, so assertions see whichever player the
	 * lesson made most recently.
	 */
	MediaPlayer player;
	ZipFile expansionFile;
	ZipResourceFile files;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		// Tells the clips apart by where they start in the expansion file.
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		// Opened on the source copy, so deleting the obb folder's copy in a test leaves this
		// reference readable.
		expansionFile = new ZipFile(Host.EXPANSION_FILE);
		files = APKExpansionSupport.getAPKExpansionZipFile(RuntimeEnvironment.getApplication(), 32, 1);
	}

	@After
	public void tearDown() throws Exception {
		expansionFile.close();
	}

	/** Opens lesson i the way a user does: its control on DorlaLia. */
	static ActivityController<? extends Activity> open(int i) {
		// LESSONS[i] and SCREENS[i] name the same lesson for i below 20; the two purchase screens
		// at the end of SCREENS are never reached from here.
		return DorlaLiaTest.open(DorlaLiaTest.SCREENS[i].asSubclass(Activity.class));
	}

	/**
	 * The first Button whose text equals the string resource is clicked; if none matches, an
	 * AssertionError names the missing text.
	 */
	static void click(Activity lesson, int label) {
		List<Button> controls = new ArrayList<>();
		DorlaLiaTest.collectButtons(lesson.findViewById(android.R.id.content), controls);
		String text = lesson.getString(label);
		for (Button control : controls) {
			if (control.getText().toString().equals(text)) {
				control.performClick();
				return;
			}
		}
		throw new AssertionError("no control " + text);
	}

	void assertPlaying(String lesson, int step) throws Exception {
		// For example, lesson "collection1bird" and step 3 give
		// main.32.com.dorlalia/raw/collection1birdstep3voice.aac.
		String clip = PREFIX + "raw/" + lesson + "step" + step + "voice.aac";
		assertEquals(clip, State.STARTED, shadowOf(player).getState());
		try (AssetFileDescriptor descriptor = files.getAssetFileDescriptor(clip)) {
			// Through the transform set in setUp, the player's source is the clip's start offset
			// as text, so an equal source means the same entry in the .obb.
			assertEquals(clip, DataSource.toDataSource(String.valueOf(descriptor.getStartOffset())),
					shadowOf(player).getDataSource());
		}
	}

	/** How many descriptors this process holds open on the expansion file. */
	static long openOnExpansionFile() throws Exception {
		// toRealPath resolves links so it can equal readSymbolicLink's targets; it throws if the
		// copy was deleted, and /proc/self/fd exists only on Linux.
		Path file = new File(Host.obbFolder(), Host.EXPANSION_FILE.getName()).toPath().toRealPath();
		try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
			return descriptors.filter(fd -> {
				try {
					return file.equals(Files.readSymbolicLink(fd));
				} catch (IOException gone) {
					return false;
				}
			}).count();
		}
	}

	/**
	 * All three indicators must report level == step; the drawable that imageView1 currently shows
	 * is collected so the caller can count how many distinct images the steps produce.
	 */
	void assertStep(Activity screen, String lesson, int step, int last, Set<Drawable.ConstantState> levels) throws Exception {
		for (int id : new int[] { R.id.imageButton3, R.id.imageView1, R.id.imageButton6 }) {
			Drawable indicator = ((ImageView) screen.findViewById(id)).getDrawable();
			assertEquals(lesson + " " + step, step, indicator.getLevel());
			if (id == R.id.imageView1) {
				levels.add(indicator.getCurrent().getConstantState());
			}
		}
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView2)).getDrawable()).getBitmap();
		Bitmap expected;
		// The first and last steps both use the bundled drawable named for the last step; for
		// bird, steps 0 and 12 both compare against collection1birdstep12.
		if (step == 0 || step == last) {
			int bundled = screen.getResources().getIdentifier(lesson + "step" + last, "drawable", screen.getPackageName());
			expected = ((BitmapDrawable) screen.getResources().getDrawable(bundled, null)).getBitmap();
		} else {
			// Robolectric's screen is a normal one.
			try (InputStream in = expansionFile.getInputStream(expansionFile.getEntry(
					PREFIX + "drawable-normal/" + lesson + "step" + step + ".png"))) {
				expected = BitmapFactory.decodeStream(in);
			}
		}
		// sameAs needs equal size, configuration and pixels, so a scaled image also fails.
		assertTrue(lesson + " " + step, expected.sameAs(shown));
	}

	@Test
	public void everyLessonWalksToItsEndAndBack() throws Exception {
		for (int i = 0; i < LESSONS.length; i++) {
			String lesson = LESSONS[i];
			int last = LAST_STEPS[i];
			Activity screen = open(i).get();
			// This baseline is taken after the lesson opens, so walking to the end and back must
			// leave the net count of descriptors on the .obb unchanged.
			long open = openOnExpansionFile();
			Set<Drawable.ConstantState> levels = new HashSet<>();
			assertPlaying(lesson, 0);
			assertStep(screen, lesson, 0, last, levels);
			for (int step = 1; step <= last; step++) {
				click(screen, R.string.next);
				assertPlaying(lesson, step);
				assertStep(screen, lesson, step, last, levels);
			}
			// Each of the last + 1 forward steps must have shown a different indicator image.
			assertEquals(lesson, last + 1, levels.size());
			for (int step = last - 1; step >= 0; step--) {
				click(screen, R.string.back);
				assertPlaying(lesson, step);
				assertStep(screen, lesson, step, last, levels);
			}
			assertEquals(lesson, open, openOnExpansionFile());
			assertFalse(screen.isFinishing());
			// Back at step 0 leaves the lesson and stops the voice.
			click(screen, R.string.back);
			assertTrue(lesson, screen.isFinishing());
			assertEquals(State.STOPPED, shadowOf(player).getState());

			// A fresh screen checks the other end: next on the last step finishes it, and the last
			// step's image stays shown.
			screen = open(i).get();
			for (int step = 1; step <= last; step++) {
				click(screen, R.string.next);
			}
			assertFalse(screen.isFinishing());
			click(screen, R.string.next);
			assertTrue(lesson, screen.isFinishing());
			assertEquals(State.STOPPED, shadowOf(player).getState());
			assertStep(screen, lesson, last, last, levels);
		}
	}

	@Test
	public void repeatReplaysTheStepAndTheToggleSilencesIt() throws Exception {
		for (int i = 0; i < LESSONS.length; i++) {
			String lesson = LESSONS[i];
			Activity screen = open(i).get();
			click(screen, R.string.next);
			// Idling 400 ms, past the 300 ms that every clip lasts, lets step 1's clip complete.
			ShadowLooper.idleMainLooper(Host.CLIP_MILLIS + 100, TimeUnit.MILLISECONDS);
			assertEquals(lesson, State.PLAYBACK_COMPLETED, shadowOf(player).getState());
			click(screen, R.string.repeat);
			assertPlaying(lesson, 1);

			// The toggle stops playback, and repeat and next stay silent while it is off; turning
			// it back on plays the step now current, which is step 2.
			click(screen, R.string.voice);
			assertEquals(lesson, State.STOPPED, shadowOf(player).getState());
			click(screen, R.string.repeat);
			click(screen, R.string.next);
			assertEquals(lesson, State.STOPPED, shadowOf(player).getState());
			click(screen, R.string.voice);
			assertPlaying(lesson, 2);
		}
	}

	@Test
	public void eachControlLeavesTheLesson() {
		for (int i = 0; i < LESSONS.length; i++) {
			String lesson = LESSONS[i];
			ActivityController<? extends Activity> controller = open(i);
			Activity screen = controller.get();
			// Leaving for AboutMe must stop the voice first.
			click(screen, R.string.about);
			assertEquals(lesson, State.STOPPED, shadowOf(player).getState());
			assertEquals(AboutMe.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			click(screen, R.string.help);
			assertEquals(Help.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			click(screen, R.string.home);
			Intent home = shadowOf(screen).getNextStartedActivity();
			assertEquals(DorlaLia.class.getName(), home.getComponent().getClassName());
			// Masks the flags, so other flags on the intent do not matter.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
			click(screen, R.string.more_apps);
			Intent store = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			// Only the action and the scheme are checked, not the host or path.
			assertEquals("https", store.getData().getScheme());
			assertFalse(screen.isFinishing());
			click(screen, R.string.picker);
			assertTrue(lesson, screen.isFinishing());
			// END is the state a player reaches once released, so destroying the lesson must
			// release it.
			controller.pause().stop().destroy();
			assertEquals(lesson, State.END, shadowOf(player).getState());
		}
		assertFalse(Robolectric.buildActivity(AboutMe.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(Help.class).setup().get().isFinishing());
	}

	@Test
	public void everyLessonGoesOnWithoutTheExpansionFile() {
		// Only the obb folder's copy is deleted; the lessons then get null from the zip lookups
		// and must still handle every control.
		new File(Host.obbFolder(), Host.EXPANSION_FILE.getName()).delete();
		for (int i = 0; i < LESSONS.length; i++) {
			ActivityController<? extends Activity> controller = open(i);
			Activity screen = controller.get();
			// Voice appears twice, so the toggle ends where it began.
			for (int label : new int[] { R.string.next, R.string.repeat, R.string.voice, R.string.voice, R.string.about,
					R.string.help, R.string.home }) {
				click(screen, label);
			}
			// The single next must still advance the lesson to step 1 without the file.
			assertEquals(LESSONS[i], 1, ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable().getLevel());
			// The first back returns to step 0, and the second leaves the lesson.
			click(screen, R.string.back);
			click(screen, R.string.back);
			assertTrue(LESSONS[i], screen.isFinishing());
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void fishBannerFollowsTheScreen() {
		// Collection1Fish is the lesson that carries a banner; the banner must ask for emulator
		// test ads and follow the screen's pause, resume and destroy.
		ActivityController<Collection1Fish> fish = DorlaLiaTest.open(Collection1Fish.class);
		AdView ad = (AdView) fish.get().findViewById(R.id.ad);
		assertTrue(ad.request.testDevices.contains(AdRequest.DEVICE_ID_EMULATOR));
		fish.pause();
		assertTrue(ad.paused);
		fish.resume();
		assertFalse(ad.paused);
		fish.pause().stop().destroy();
		assertTrue(ad.destroyed);
	}
}
