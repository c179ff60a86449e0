/*
 * Drives the side menu of Culture_FactsHistory: the header button toggles it, choosing the section
 * already on screen only closes it, and each other entry closes it and starts its section's
 * activity. entries and opens are parallel arrays, so an entry added to one needs its class name
 * at the same index in the other. The second test recreates the screen first, as a rotation does,
 * and checks that the restored menu still starts a section.
 */
package com.fendenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fendenix.culture.Culture_FactsHistory;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SideMenuTest extends AppCase {

	@Test
	public void menuButtonTogglesAndEachEntryOpensItsSection() {
		Culture_FactsHistory page = start(Culture_FactsHistory.class);
		SlidingMenu sm = page.getSlidingMenu();
		View button = page.findViewById(R.id.imageView1);
		assertEquals("the header shows its one visible button's word", "Menu\n", texts(page.header));
		button.performClick();
		assertTrue(sm.isMenuShowing());
		button.performClick();
		assertFalse(sm.isMenuShowing());

		// The section already showing: the menu only closes.
		button.performClick();
		// imageView4 is this screen's own entry, so no activity is started.
		sm.getBehindView().findViewById(R.id.imageView4).performClick();
		assertFalse(sm.isMenuShowing());
		assertNull(shadowOf(page).getNextStartedActivity());

		int[] entries = { R.id.imageView2, R.id.imageView3, R.id.imageView5, R.id.imageView6,
				R.id.imageView7, R.id.imageView8, R.id.imageViewDir };
		String[] opens = { "news.News", "lebanese.Lebanese", "social.Social", "about.About_History",
				"find.Find", "donate.Donate", "dir.DirActivity" };
		for (int i = 0; i < entries.length; i++) {
			// The menu is opened again before each entry, because every entry click closes it.
			button.performClick();
			sm.getBehindView().findViewById(entries[i]).performClick();
			assertFalse(sm.isMenuShowing());
			// getNextStartedActivity also removes the intent it returns, so each pass sees only
			// the activity its own entry started.
			Intent started = shadowOf(page).getNextStartedActivity();
			// Names are given relative to com.fendenix, e.g. "find.Find" is checked as
			// com.fendenix.find.Find.
			assertEquals("com.fendenix." + opens[i], started.getComponent().getClassName());
		}
	}

	/** After the phone recreates a screen (a rotation), its restored menu still opens sections. */
	@Test
	public void restoredMenuStillOpensSections() {
		Culture_FactsHistory page = Robolectric.buildActivity(Culture_FactsHistory.class).setup()
				.recreate().get();
		// The recreated activity is a new instance, so the running task is set again for the menu
		// to read its top activity.
		showing(page);
		page.findViewById(R.id.imageView1).performClick();
		// imageView6 is the About_History entry, matching the table in the first test.
		page.getSlidingMenu().getBehindView().findViewById(R.id.imageView6).performClick();
		assertFalse(page.getSlidingMenu().isMenuShowing());
		assertEquals("com.fendenix.about.About_History",
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
