/*
 * Shows the news feed in a pull-to-refresh list, using the local database as the list's source and
 * the network to keep it in sync. On start, when online, compareData prunes local rows missing
 * from the server's full list, deleteData then removes IDs the server reports as deleted, and
 * getData then fetches new posts. Offline, getData runs at once and falls back to cached rows.
 * Pulling down calls getData for posts newer than the stored timestamp, and pulling up calls
 * loadMore for the page held in a stored counter. Each successful fetch stores rows first and then
 * fills the adapter from getAllNewsList.
 */
package com.fendenix.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenix.BaseActivity;
import com.fendenix.ConstantData;
import com.fendenix.PreferenceHelper;
import com.fendenix.R;
import com.fendenix.db.DataBaseHelper;
import com.fendenix.model.NewsList;
import com.fendenix.model.Newsobject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class News extends BaseActivity {
	/**
	 * Layout inflated into contentView; the list is looked up through it.
	 */
	View plugView;
	/**
	 * Assigned only for the side effect of its constructor, which writes the rows to the database.
	 */
	Newsobject mNewsobject;
	/**
	 * Null until a load succeeds or cached rows exist. The refresh paths reuse it when it is set
	 * and create it otherwise.
	 */
	ListitemAdapter1 adapter;
	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Preferences name under which the "Timestamp" sync point (read by getData and getnewData) and
	 * the "count" page number (used by loadMore) are kept.
	 */
	private String PREF_NAME = "news";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenuIntialise(savedInstanceState);
		mContext = this;
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		plugView = vi.inflate(R.layout.news, contentView);
		// initControl must run before any load, because every response callback uses
		// mPullRefreshListView.
		initControl();
		if (isOnline()) {
			compareData();
		} else {
			getData(false);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initControl() {
		mPullRefreshListView = (PullToRefreshListView) plugView
				.findViewById(R.id.listView1);
		// BOTH enables pull down and pull up, which go to the two methods of the listener below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						if (isOnline()) {
							getData(true);
						} else {
							Toast.makeText(mContext,
									"Can not connect to Internet",
									Toast.LENGTH_LONG).show();
							// No request is made here, so the refresh indicator is released
							// directly.
							mPullRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						if (isOnline()) {
							loadMore();
						} else {
							Toast.makeText(mContext,
									"Can not connect to Internet",
									Toast.LENGTH_LONG).show();
							mPullRefreshListView.onRefreshComplete();
						}
					}

				});

	}

	@SuppressWarnings("unchecked")
	private void getData(final boolean isRefresh) {
		// When the stored Timestamp equals "n/a", page 1 of the feed is requested. Otherwise the
		// timestamp URL is used; for example, a stored value T gives NewbaseURL + News + Timestamp
		// + T.
		String URL = "";
		if (PreferenceHelper.getString(mContext, PREF_NAME, "Timestamp").equals(
				"n/a")) {
			URL = ConstantData.BaseURL + ConstantData.News + ConstantData.Page
					+ "1";
		} else {
			URL = ConstantData.NewbaseURL
					+ ConstantData.News
					+ ConstantData.Timestamp
					+ PreferenceHelper.getString(mContext, PREF_NAME,
							"Timestamp");
		}
		Log.e("log_tag", "" + URL);
		// The callback runs when the response or the timeout arrives, so every list update happens
		// inside it and not after this call.
		aq.progress(proDialog).ajax(
				URL,
				JSONArray.class,
				ConstantData.expire,
				new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							Log.e("log_tag", "" + object.toString());

							// A non-null body with any other status only shows the message, and
							// the list is not rebuilt.
							if (status.getCode() == 200) {
								try {
									// The first element's "timestamp" becomes the next sync point.
									// An empty array (no newer posts) keeps the stored one, and
									// the list is still built from the cached rows.
									if (object.length() > 0)
										PreferenceHelper.putString(
												mContext,
												PREF_NAME,
												"Timestamp",
												object.getJSONObject(0).getString(
														"timestamp"));
									mNewsobject = new Newsobject(object,
											mContext);
									// A refresh updates the current adapter in place. A first load
									// always installs a new adapter over all stored rows, not only
									// the rows just received.
									if (isRefresh) {
										if (adapter != null) {
											adapter.refreshData(DataBaseHelper
													.getInstance(mContext)
													.getAllNewsList());
										} else {
											adapter = new ListitemAdapter1(
													DataBaseHelper
															.getInstance(
																	mContext)
															.getAllNewsList());
											mPullRefreshListView
													.setAdapter(adapter);
										}
									} else {
										adapter = new ListitemAdapter1(
												DataBaseHelper.getInstance(
														mContext)
														.getAllNewsList());
										mPullRefreshListView
												.setAdapter(adapter);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(News.this, status.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// With no response, a first load falls back to cached rows, or shows
							// an alert when there are none. A refresh only ends its pull.
							if (!isRefresh) {
								if (DataBaseHelper.getInstance(mContext)
										.getAllNewsList().size() > 0) {
									adapter = new ListitemAdapter1(
											DataBaseHelper.getInstance(mContext)
													.getAllNewsList());
									mPullRefreshListView.setAdapter(adapter);
								} else {
									final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
											News.this);
									alertDialog.setTitle("Alert !!!");
									alertDialog
											.setMessage("Please connect to internet to see news.");
									alertDialog.setNegativeButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									alertDialog.show();
								}
							}
						}
						// A pull down ends once its answer is in.
						if (isRefresh)
							mPullRefreshListView.onRefreshComplete();
					}
				}.timeout(ConstantData.timeout));
	}

	/**
	 * On 200, each listed ID is removed from the database and then getData(false) builds the list.
	 * Any other status shows the message and still calls getData(false).
	 */
	@SuppressWarnings("unchecked")
	private void deleteData() {
		aq.progress(proDialog).ajax(
				ConstantData.GetDeeletedNews,
				JSONArray.class,
				ConstantData.expire,
				new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							Log.e("log_tag", "" + object.toString());
						}
						if (status.getCode() == 200) {
							try {
								// getString throws JSONException for an element without "ID". That
								// stops the loop and skips the getData(false) call below.
								for (int i = 0; i < object.length(); i++) {
									DataBaseHelper.getInstance(mContext)
											.deleteNewsById(
													object.getJSONObject(i)
															.getString("ID"));
								}
								getData(false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(News.this, status.getMessage(),
									Toast.LENGTH_SHORT).show();
							getData(false);
						}
					}
				}.timeout(ConstantData.timeout));
	}

	// Removes local news that no longer appear in the server's full list
	@SuppressWarnings("unchecked")
	private void compareData() {
		aq.progress(proDialog).ajax(
				ConstantData.GetAllNews,
				JSONArray.class,
				ConstantData.expire,
				new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							Log.e("log_tag", "" + object.toString());
						}
						if (status.getCode() == 200) {

							try {
								// The IDs go into a set so each local row is checked with one
								// lookup. optString yields an empty string for an element without
								// "ID" instead of throwing.
								Set<String> ids = new HashSet<String>();
								for (int i = 0; i < object.length(); i++)
									ids.add(object.getJSONObject(i).optString("ID"));
								// Indices run from the end, so removing row i only shifts indices
								// already visited when the list is read again. Example: with 3
								// local rows, i runs 2, 1, 0.
								for (int i = DataBaseHelper.getInstance(
										mContext).getAllNewsList().size() - 1; i >= 0; i--) {
									// A local row is kept when the response lists its ID.
									if (!ids.contains(
											DataBaseHelper
													.getInstance(mContext)
													.getAllNewsList().get(i)
													.getID())) {
										DataBaseHelper
												.getInstance(mContext)
												.deleteNewsById(
														DataBaseHelper
																.getInstance(
																		mContext)
																.getAllNewsList()
																.get(i)
																.getID());
									}
								}
								// deleteData is reached only after a 200 response. Otherwise
								// getData runs at once, so the list is still built.
								deleteData();
							} catch (Exception e) {
								// Any exception here ends the chain: neither deleteData nor
								// getData runs after it.
								e.printStackTrace();
							}
						} else {
							Toast.makeText(News.this, status.getMessage(),
									Toast.LENGTH_SHORT).show();
							getData(false);
						}
					}
				}.timeout(ConstantData.timeout));
	}

	/**
	 * Fetches posts newer than the stored timestamp and refreshes the adapter in place. Unlike
	 * getData it has no page-1 branch, and adapter must already be set.
	 */
	@SuppressWarnings("unchecked")
	private void getnewData() {
		String URL = ConstantData.NewbaseURL
				+ ConstantData.News
				+ ConstantData.Timestamp
				+ PreferenceHelper.getString(mContext, PREF_NAME, "Timestamp");
		aq.progress(proDialog).ajax(
				URL,
				JSONArray.class,
				ConstantData.expire,
				new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							Log.e("log_tag", "" + object.toString());
							if (status.getCode() == 200) {
								try {
									// Reading element 0 throws JSONException on an empty array, so
									// in that case nothing is stored and the adapter is not
									// refreshed.
									PreferenceHelper.putString(
											mContext,
											PREF_NAME,
											"Timestamp",
											object.getJSONObject(0).getString(
													"timestamp"));
									mNewsobject = new Newsobject(object,
											mContext);
									adapter.refreshData(DataBaseHelper
											.getInstance(mContext)
											.getAllNewsList());

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(News.this, status.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}.timeout(ConstantData.timeout));
	}

	@SuppressWarnings("unchecked")
	private void loadMore() {
		// The stored "count" is the page number. Example: count 2 requests page 2, and a non-empty
		// reply stores 3 so the next pull asks for page 3. An empty reply leaves count as it is,
		// so the same page is asked for again.
		String URL = ConstantData.BaseURL + ConstantData.News
				+ ConstantData.Page
				+ PreferenceHelper.getCount(mContext, PREF_NAME, "count");
		Log.e("log_tag", "" + URL);
		aq.progress(proDialog).ajax(
				URL,
				JSONArray.class,
				ConstantData.expire,
				new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							Log.e("log_tag", "" + object.toString());
						}
						if (status.getCode() == 200) {
							try {
								// Each row is written through createNewsList, the same call
								// Newsobject uses.
								for (int i = 0; i < object.length(); i++) {
									DataBaseHelper.getInstance(mContext)
											.createNewsList(
													new NewsList(object
															.getJSONObject(i)));
								}
								if (object.length() > 0) {
									PreferenceHelper
											.putInt(mContext,
													PREF_NAME,
													"count",
													PreferenceHelper
															.getCount(
																	mContext,
																	PREF_NAME,
																	"count") + 1);
									// The adapter is made here when the first load set none.
									if (adapter == null) {
										adapter = new ListitemAdapter1(DataBaseHelper
												.getInstance(mContext).getAllNewsList());
										mPullRefreshListView.setAdapter(adapter);
									} else
										adapter.refreshData(DataBaseHelper
												.getInstance(mContext)
												.getAllNewsList());
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(News.this, status.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
						// A pull up ends once its page is in.
						mPullRefreshListView.onRefreshComplete();
					}
				}.timeout(ConstantData.timeout));
	}

	/**
	 * Renders each news row as an HTML thumbnail and title inside a WebView. list mirrors the base
	 * adapter's rows, and getView and the click handlers index into it by position.
	 */
	public class ListitemAdapter1 extends ArrayAdapter<NewsList> {

		List<NewsList> list;
		String mime = "text/html";
		String encoding = "utf-8";

		public ListitemAdapter1(List<NewsList> newsList) {
			super(News.this, android.R.layout.simple_list_item_1, newsList);
			list = newsList;
		}

		/**
		 * list is replaced first so that positions resolve against the new rows. clear() then
		 * empties the base adapter's own rows before they are refilled.
		 */
		@SuppressLint("NewApi")
		public void refreshData(List<NewsList> list) {
			this.list = list;
			clear();
			// ArrayAdapter.addAll exists only from Honeycomb on. Older versions add rows one at a
			// time with change notices off, then send a single notifyDataSetChanged, which also
			// turns notify-on-change back on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				setNotifyOnChange(false);
				for (NewsList i : list)
					add(i);
				notifyDataSetChanged();
			} else {
				addAll(list);
			}

		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A row view is inflated only when none is recycled. Its views are found once and kept
			// in a ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.news_row,
						null);
				holder.txtPostDate = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.txtPostBy = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.webView = (WebView) convertView
						.findViewById(R.id.webView1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// All three text views are hidden; the title appears only in the WebView.
			holder.txtPostDate.setVisibility(View.GONE);
			holder.txtTitle.setVisibility(View.GONE);
			holder.txtPostBy.setVisibility(View.GONE);
			// A transparent background lets the row's own background show through.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				holder.webView.setBackgroundColor(Color.TRANSPARENT);
				holder.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} else {
				holder.webView.setBackgroundColor(Color.TRANSPARENT);
			}
			String image = "";
			String text = "";
			try {
				// A thumbnail of "false", in any case, selects the bundled placeholder. A null
				// thumbnail throws inside the try, which leaves both image and text empty for this
				// row.
				if (list.get(position).getThumbnail()
						.equalsIgnoreCase("false")) {
					image = "file:///android_asset/place_holder.png";
				} else {
					image = list.get(position).getThumbnail();
				}
				text = list.get(position).getPost_title();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both values pass through htmlEncode, so quotes or angle brackets cannot break the
			// markup. The (int) cast applies to scale before the multiply, so a scale of 1.5
			// becomes 1, giving a 40px square image and a margin value of 5.
			String webText = "<html><head><style type=\"text/css\">"
					+ "@font-face { font-family: 'MyCustomFont'; "
					+ "src: url('file:///android_asset/HelveticaNeue-Bold.otf');"
					+ " } "
					+ "table { text-align:left; vertical-align:middle;}table{ width:100%; }table tr { width:100%;}"
					+ "</style></head><body>"
					+ "<table><tbody><tr><td><img src=\""
					+ TextUtils.htmlEncode(image)
					+ "\" style=\"float:left; width:"
					+ (int) scale
					* 40
					+ "px; height:"
					+ (int) scale
					* 40
					+ "px; margin-right:"
					+ ((int) scale * 5)
					+ " ;\"/></td><td><p style=\"float:right; width:100%;"
					+ "font-family: MyCustomFont; font-size: 15px;\"><font color='black' >"
					+ TextUtils.htmlEncode(text)
					+ "</font></p></td></tr></tbody></table></body></html>";

			holder.webView.getSettings().setDefaultFontSize(14);
			holder.webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			holder.webView.loadDataWithBaseURL(null, webText, mime, encoding,
					null);
			// Listeners are set again on every bind because they capture position. A recycled view
			// would otherwise open the item it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(News.this, News_Detail.class);
					// The detail screen receives only the row's ID, under "NewsId".
					i.putExtra("NewsId", list.get(position).getID());
					startActivity(i);
				}
			});
			// The WebView consumes clicks, so open the detail on touch release
			holder.webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent i = new Intent(News.this, News_Detail.class);
						i.putExtra("NewsId", list.get(position).getID());
						startActivity(i);
					}
					// Returning false lets the touch go on to the WebView's own handling.
					return false;
				}
			});
			return convertView;
		}

		/**
		 * Holds one row's view references in that row's tag.
		 */
		private class ViewHolder {

			TextView txtPostDate, txtTitle, txtPostBy;
			WebView webView;
		}

	}
}
