/*
 * Checks the picker screen DorlaLia, whose buttons each start one screen in SCREENS. Before each
 * test, Host.setUp readies shared storage, the expansion file, the media player and the billing
 * service. The single test counts the picker's buttons against SCREENS, then opens every screen
 * through its button and requires that it stays open. LessonTest reuses open and collectButtons,
 * so the button order found here decides which screen each index reaches.
 */
package com.dorlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DorlaLiaTest {

	/** Every screen that nothing but the picker starts, in the picker's order. */
	static final Class<?>[] SCREENS = { Collection1Bird.class, Collection1Cake.class, Collection1Cat.class,
			Collection1Fish.class, Collection1FishNoAds.class, Collection1Heart.class, Collection1Horse.class,
			Collection1Pterodactyl.class, Collection1Rose.class, Collection1Snail.class, Collection1Turtles.class,
			Collection2BearNoAds.class, Collection2Controller.class, Collection2Crab.class, Collection2Flower.class,
			Collection2Frog.class, Collection2Hawk.class, Collection2Lion.class, Collection2Peas.class,
			Collection2Pig.class, Buy.class, Buy2.class };

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void eachControlOpensItsScreen() {
		Activity home = Robolectric.buildActivity(DorlaLia.class).setup().get();
		List<Button> controls = new ArrayList<>();
		collectButtons(home.findViewById(android.R.id.content), controls);
		// The count ties buttons to SCREENS by position, and open depends on that: the n-th button
		// found must start SCREENS[n].
		assertEquals(SCREENS.length, controls.size());
		for (Class<?> screen : SCREENS) {
			// A screen that calls finish while it is being created, started or resumed fails here.
			assertFalse(open(screen.asSubclass(Activity.class)).get().isFinishing());
		}
	}

	/** Opens a screen the way a user does: its control on DorlaLia. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen) {
		Activity home = Robolectric.buildActivity(DorlaLia.class).setup().get();
		List<Button> controls = new ArrayList<>();
		collectButtons(home.findViewById(android.R.id.content), controls);
		// indexOf gives the button's position, so Collection1Cat at index 2 clicks the third
		// button; a class missing from SCREENS gives -1, and get throws.
		controls.get(Arrays.asList(SCREENS).indexOf(screen)).performClick();
		// This is null if the click started nothing, and then the next line throws before the
		// assertion can report it.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The screen is built with the picker's own intent, so any extras the picker puts on it
		// reach the screen.
		return Robolectric.buildActivity(screen, started).setup();
	}

	/**
	 * Walks the tree depth-first, children in index order, collecting Button instances and their
	 * subclasses; ImageButton extends ImageView, not Button, so it is never collected.
	 */
	static void collectButtons(View view, List<Button> into) {
		if (view instanceof Button) {
			into.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectButtons(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
