package com.fendenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.text.Html;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Base of the app's tests: the app runs under Robolectric against the web service stand-in in
 * stubs/webservice, which the build starts on 127.0.0.1:80 (the JVM's hosts file maps the app's
 * host names there).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@Before
	public void pointAtStandIn() {
		ConstantData.WebserviceURL = "http://127.0.0.1/project/wlcu/webservice/";
	}

	/** Runs the main looper until the condition holds, while the app's requests finish. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		showing(activity);
		return activity;
	}

	/** Starts the activity that the given one started last, as the phone would. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("no activity started");
		}
		try {
			return start((Class<Activity>) Class.forName(intent.getComponent()
					.getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The phone's running task: the side menu reads its top activity. */
	public static void showing(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Every text shown under the view, one per line; a text laid out with no width shows none. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE
				|| view instanceof TextView && view.isLaidOut() && view.getWidth() == 0) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.append(shown).append('\n');
			}
		}
		ShadowWebView.LoadDataWithBaseURL page = view instanceof WebView
				? ((ShadowWebView) shadowOf((WebView) view)).getLastLoadDataWithBaseURL() : null;
		if (page != null) {
			out.append(Html.fromHtml(page.data.replaceAll("(?s)<style.*?</style>", "")).toString()
					.replace('\uFFFC', ' ').trim().replaceAll("\\s+", " ")).append('\n');
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			out.append("[list of ").append(((AdapterView<?>) view).getAdapter().getCount())
					.append(" rows]\n");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
