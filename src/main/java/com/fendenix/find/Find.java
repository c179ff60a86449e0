/*
 * Runs a text search against the business directory web service and lists the results. The search
 * image and the keyboard's search action both call find, which sends the trimmed text through aq
 * while proDialog shows. On a 200 answer the callback parses the JSON array into mLebaneseobject
 * and gives list a new ResultAdapter over that model's list. A tapped row's position indexes that
 * same list, and the chosen entry goes to Lebanese_Detail as the "object" extra.
 */
package com.fendenix.find;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fendenix.BaseActivity;
import com.fendenix.ConstantData;
import com.fendenix.R;
import com.fendenix.lebanese.Lebanese_Detail;
import com.fendenix.model.LebaneseObjectList;
import com.fendenix.model.Lebaneseobject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Searches the business directory by text. A result opens Lebanese_Detail.
 */
public class Find extends BaseActivity {

	View plugView;
	EditText search;
	ListView list;
	/**
	 * Holds the latest search's results; row positions in list index its list, so it is replaced
	 * together with the adapter.
	 */
	Lebaneseobject mLebaneseobject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenuIntialise(savedInstanceState);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		plugView = vi.inflate(R.layout.find, contentView);
		search = (EditText) plugView.findViewById(R.id.editText1);
		list = (ListView) plugView.findViewById(R.id.listView1);
		plugView.findViewById(R.id.imageView1)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						find();
					}
				});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true consumes only the search action; other editor actions are left to
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					find();
					return true;
				}
				return false;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(Find.this, Lebanese_Detail.class);
				// The adapter was built from this same list, so the row position matches; the
				// entry is passed as a Serializable extra.
				i.putExtra("object", mLebaneseobject.getmLebaneseObjectList()
						.get(position));
				startActivity(i);
			}
		});
	}

	/**
	 * An empty box sends nothing.
	 */
	private void find() {
		// Trimming makes a box of only spaces count as empty, e.g. "  " becomes a zero-length
		// string and nothing is sent.
		String text = search.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// Uri.encode escapes spaces and reserved characters, so "cafe & bar" is appended as
		// cafe%20%26%20bar.
		String URL = ConstantData.BaseURL
				+ ConstantData.Business_Directorie_Find + Uri.encode(text);
		// ConstantData.expire is passed to aq as the cache expiry for this URL.
		aq.progress(proDialog).ajax(URL, JSONArray.class, ConstantData.expire,
				new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (status.getCode() == 200) {
							try {
								// If parsing throws JSONException, mLebaneseobject and the adapter
								// keep the previous search's results.
								mLebaneseobject = new Lebaneseobject(object);
								list.setAdapter(new ResultAdapter(mLebaneseobject
										.getmLebaneseObjectList()));
								// An empty array still sets an empty adapter, clearing old rows,
								// before the toast appears.
								if (object.length() == 0) {
									Toast.makeText(Find.this, "No business found.",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Any code other than 200 shows the status message and leaves the old
							// results in the list.
							Toast.makeText(Find.this, status.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * getView inflates its own business_directory_row, so the simple_list_item_1 layout passed to
	 * super is never used to build a row.
	 */
	private class ResultAdapter extends ArrayAdapter<LebaneseObjectList> {

		ResultAdapter(List<LebaneseObjectList> results) {
			super(Find.this, android.R.layout.simple_list_item_1, results);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; every field is set again below, so no text
			// from an earlier entry stays.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.business_directory_row, null);
			}
			// The category line joins both names, e.g. "- Food & Catering", or shows only the
			// first when category2_name is null.
			LebaneseObjectList item = getItem(position);
			((TextView) convertView.findViewById(R.id.textView1)).setText(item
					.getPost_title());
			((TextView) convertView.findViewById(R.id.textView2)).setText(Html
					.fromHtml(item.getPost_excerpt()));
			((TextView) convertView.findViewById(R.id.textView3)).setText("- "
					+ item.getCategory1_name() + (item.getCategory2_name() != null
							? " & " + item.getCategory2_name() : ""));
			((TextView) convertView.findViewById(R.id.textView4)).setText(item
					.getCountry_field());
			// The two true flags ask aq to cache the image in memory and on file, 0 means no
			// target width, and place_holder is the fallback image.
			aq.id(convertView.findViewById(R.id.imageView1)).image(
					item.getThumbnail(), true, true, 0, R.drawable.place_holder);
			return convertView;
		}
	}
}
