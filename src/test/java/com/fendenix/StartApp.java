package com.fendenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: resolves the manifest's launcher, runs it and prints the screen it
 * opens. With -Dsignedup=true the sign-up flag is set first, as after a finished sign-up.
 */
public class StartApp extends AppCase {

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("signedup")) {
			PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "signUp", "flag", "1");
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0);
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(info.activityInfo.name);
		Activity splash = start(type, launcher);
		print(splash);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity screen = next(splash);
		// Lets the screen's first requests to the web service stand-in finish.
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		print(screen);
	}

	private static void print(Activity activity) {
		System.out.println("=== Showing " + activity.getClass().getName() + " ===");
		System.out.print(texts(activity.getWindow().getDecorView()));
	}
}
