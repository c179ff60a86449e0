/*
 * Checks that the launcher resolves to Splash, and that Splash waits about two seconds before
 * opening RegistrationActivity, or News once the sign-up flag is stored. It also checks that Back
 * during the splash finishes it without starting anything. opened starts a fresh Splash with the
 * launcher intent on each call, so the two outcomes differ only by the preference stored between
 * the calls.
 */
package com.fendenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fendenix.lebanese.RegistrationActivity;
import com.fendenix.news.News;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher's Splash opens sign-up on a first launch, News once signed up. */
public class StartTest extends AppCase {

	@Test
	public void splashOpensSignUpThenNewsOnceSignedUp() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Splash.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		assertEquals(RegistrationActivity.class.getName(), opened(launcher));
		// Same preference file, key and value that CardActivity stores when sign-up ends.
		PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "signUp", "flag", "1");
		assertEquals(News.class.getName(), opened(launcher));
	}

	@Test
	public void backDuringTheSplashOpensNothing() throws Exception {
		Splash splash = start(Splash.class);
		splash.onBackPressed();
		// Joining the thread waits for the splash wait to end, so any activity it tried to start
		// would already be queued.
		splash.thread.join();
		// Runs work the thread posted to the main thread before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private static String opened(Intent launcher) {
		long shown = System.currentTimeMillis();
		Splash splash = start(Splash.class, launcher);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue("Splash shows for 2 s", System.currentTimeMillis() - shown >= 1990);
		assertTrue(splash.isFinishing());
		// next starts the activity that Splash requested, so its class name can be returned.
		return next(splash).getClass().getName();
	}
}
