/*
 * Robolectric tests drive the News list activity and its detail screens against the server's
 * posts. They check the listed rows, the stored "news" preferences and the dialogs or toasts
 * shown. Each test seeds the local database through seed, may set the Timestamp preference, starts
 * News and waits for its adapter. Pulls go straight to the list's refresh listener through pull.
 * The URLs in ConstantData are static and shared by all tests, so tests that point them elsewhere
 * rely on restore to put them back.
 */
package com.fendenix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.fendenix.AppCase;
import com.fendenix.ConstantData;
import com.fendenix.PreferenceHelper;
import com.fendenix.R;
import com.fendenix.db.DataBaseHelper;
import com.fendenix.model.NewsList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** News and its detail on the stand-in's news: posts 101..108 (108 newest), 5 a page, 93 and 88 deleted. */
public class NewsTest extends AppCase {
	/**
	 * Originals of the static ConstantData URLs, read once when the class loads, before any test
	 * reassigns them.
	 */
	private static final String BASE_URL = ConstantData.BaseURL, SINCE_URL = ConstantData.NewbaseURL,
			ALL_URL = ConstantData.GetAllNews, MISSING = "http://127.0.0.1/app/webservice/missing/";

	/**
	 * Runs after every test, so a URL swapped for MISSING or a local address does not carry over
	 * into the next test.
	 */
	@After
	public void restore() {
		ConstantData.BaseURL = BASE_URL;
		ConstantData.NewbaseURL = SINCE_URL;
		ConstantData.GetAllNews = ALL_URL;
	}

	@Test
	public void firstLaunchPrunesStoresListsNewestFirstAndOpensDetailAndImage() {
		// Three cached rows, one of them post 93, which the server has deleted.
		seed("77", "2020-01-03", "66", "2020-01-02", "93", "2020-01-01");
		News news = start(News.class);
		waitFor(() -> news.adapter != null);
		// With no stored Timestamp, only the first page of five is listed, newest first, and none
		// of the seeded rows appear.
		assertEquals("[108, 107, 106, 105, 104]", ids(news));
		// The stored Timestamp becomes the newest post's value, and later launches count from it.
		assertEquals("1772562600", PreferenceHelper.getString(news, "news", "Timestamp"));
		assertTrue(rowHtml(news, 0).contains("<img src=\"http://app-server.example/app/images/news-festival.png\""));
		// Row 3 is post 105, which has no image, so its HTML falls back to the bundled placeholder
		// asset.
		assertTrue(rowHtml(news, 3).contains("<img src=\"file:///android_asset/place_holder.png\""));

		// Clicking the first row opens News_Detail for post 108, whose text runs title, date,
		// author, then body.
		news.adapter.getView(0, null, null).performClick();
		News_Detail detail = (News_Detail) next(news);
		String shown = texts(detail.contentView);
		assertTrue(shown, shown.startsWith("Spring cultural festival announced\n2026-03-03\n"
				+ "WLCU Media Office\nThe union's spring cultural festival opens on April 18"));
		ImageView image = detail.contentView.findViewById(R.id.imageView1);
		waitFor(() -> fetched(image));
		image.performClick();
		// The image click passes the full-size URL as the "fullImage" extra, and the screen it
		// starts loads the same 64 px image.
		assertEquals("http://app-server.example/app/images/news-festival.png",
				shadowOf(detail).peekNextStartedActivity().getStringExtra("fullImage"));
		ImageView full = next(detail).findViewById(R.id.imageView1);
		waitFor(() -> fetched(full));
	}

	@Test
	public void laterLaunchAndPullsFetchNewerPostsAndNextPages() throws Exception {
		seed("106", "2026-02-10");
		// A stored Timestamp makes the launch ask only for newer posts. Posts 108 and 107 come
		// back and join cached 106, while 105 and 104 are not fetched.
		PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "news", "Timestamp", "1770732000");
		News news = start(News.class);
		waitFor(() -> news.adapter != null);
		assertEquals("[108, 107, 106]", ids(news));
		assertEquals("1772562600", PreferenceHelper.getString(news, "news", "Timestamp"));

		PreferenceHelper.putString(news, "news", "Timestamp", "1769600700"); // post 105's, sent again
		PullToRefreshBase<ListView> list = pull(news, false);
		int[] rowsAtEnd = { -1 };
		// Records the row count when the pull reaches RESET and -1 on every other state. Each
		// later pull's setRefreshing reports a refreshing state, which puts the slot back to -1
		// before the next wait.
		list.setOnPullEventListener((view, state, mode) -> rowsAtEnd[0] =
				state == PullToRefreshBase.State.RESET ? news.adapter.getCount() : -1);
		waitFor(() -> rowsAtEnd[0] >= 0);
		// Reading the count at RESET shows the refresh ends only after post 105 is in the adapter.
		assertEquals("a pull ends once its posts are in", 4, rowsAtEnd[0]);
		assertEquals("[108, 107, 106, 105]", ids(news));

		pull(news, true); // "count" starts at page 2
		waitFor(() -> rowsAtEnd[0] >= 0);
		// Page 2 of five holds only 103, 102 and 101, and 104 stays missing because it sits on
		// page 1. A loaded page moves "count" on to 3.
		assertEquals(7, rowsAtEnd[0]);
		assertEquals("[108, 107, 106, 105, 103, 102, 101]", ids(news));
		assertEquals(3, PreferenceHelper.getCount(news, "news", "count"));
		pull(news, true); // page 3 is empty
		waitFor(() -> !list.isRefreshing() && AjaxCallback.getActiveCount() == 0);
		waitFor(() -> true); // runs the reply's callback
		// An empty page does not advance "count".
		assertEquals(3, PreferenceHelper.getCount(news, "news", "count"));
	}

	@Test
	public void laterLaunchListsTheCacheWhenNothingIsNewerOrASyncStepFails() throws Exception {
		seed("106", "2026-02-10");
		// A Timestamp later than every post.
		PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "news", "Timestamp", "1800000000");
		News news = start(News.class); // no post is newer: an empty answer
		waitFor(() -> news.adapter != null);
		assertEquals("[106]", ids(news));
		// An empty answer leaves the stored Timestamp as it was.
		assertEquals("1800000000", PreferenceHelper.getString(news, "news", "Timestamp"));

		// With GetAllNews failing, the cached row is still listed.
		ConstantData.GetAllNews = MISSING;
		News unpruned = start(News.class);
		waitFor(() -> unpruned.adapter != null);
		assertEquals("[106]", ids(unpruned));

		ConstantData.GetAllNews = ALL_URL;
		ConstantData.NewbaseURL = MISSING;
		// Empties the same database that seed wrote to, so the next launch finds no cached rows.
		DataBaseHelper.getInstance(news).deleteNewsById("106");
		News failed = start(News.class); // nothing cached and the load fails
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A failed launch load still leaves pull-up paging working, and page 2 is listed.
		pull(failed, true); // the next page still lists
		waitFor(() -> failed.adapter != null);
		assertEquals("[103, 102, 101]", ids(failed));
	}

	@Test
	public void offlineListsCachedRowsOrAlerts() throws Exception {
		// Clearing the active network info makes the activity see no connection, and with an empty
		// cache it shows the alert.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		ConstantData.BaseURL = "http://127.0.0.1:1/get_posts/?post_type=";
		start(News.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please connect to internet to see news.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		seed("106", "2026-02-10", "77", "2020-01-01");
		News news = start(News.class);
		waitFor(() -> news.adapter != null);
		// Offline, launch lists the seeded rows instead of the alert.
		assertEquals("[106, 77]", ids(news));
		pull(news, false);
		// An offline pull down only shows a toast.
		assertEquals("Can not connect to Internet", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Joins the adapter's ids in row order as "[a, b]", so a whole list is checked with one string
	 * compare.
	 */
	private static String ids(News news) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < news.adapter.getCount(); i++) {
			ids.add(news.adapter.getItem(i).getID());
		}
		return ids.toString();
	}

	private static String rowHtml(News news, int position) {
		// Each row shows HTML in a WebView, and the shadow keeps the last loadDataWithBaseURL
		// call, so its data is the row's markup.
		WebView row = news.adapter.getView(position, null, null).findViewById(R.id.webView1);
		return ((ShadowWebView) shadowOf(row)).getLastLoadDataWithBaseURL().data;
	}

	/** The stand-in's images are 64 px; the placeholder is 48. */
	private static boolean fetched(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
	}

	/** A pull released past the threshold: the list is refreshing, then its listener is told. */
	@SuppressWarnings("unchecked")
	private static PullToRefreshBase<ListView> pull(News news, boolean up) throws Exception {
		PullToRefreshBase<ListView> list = (PullToRefreshBase<ListView>) news.findViewById(R.id.listView1);
		// The registered refresh listener is read from PullToRefreshBase's private field and then
		// called directly.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener =
				(PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		// False skips the scroll animation, so the list enters the refreshing state at once, and
		// News must reset it when its load ends.
		list.setRefreshing(false);
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
		return list;
	}

	/** Rows cached by an earlier run: id, post date. */
	private static void seed(String... idsAndDates) {
		// Takes id/date pairs, and an odd count throws ArrayIndexOutOfBoundsException on the last
		// id. Each row gets a "Cached <id>" title, which sets it apart from server posts.
		for (int i = 0; i < idsAndDates.length; i += 2) {
			NewsList row = new NewsList();
			row.setID(idsAndDates[i]);
			row.setPost_date(idsAndDates[i + 1]);
			row.setPost_title("Cached " + idsAndDates[i]);
			row.setThumbnail("false");
			DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).createNewsList(row);
		}
	}
}
