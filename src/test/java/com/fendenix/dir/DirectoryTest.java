/*
 * Exercises the member directory. DirActivity lists officers from the service, and
 * SelectRegionActivity, opened for a result, picks region, country, state and city in a nested
 * check box list. The fields dir, list and request carry state between helpers: openDirectory must
 * run first, and selectRegion records the for-result request that back later answers. back
 * delivers a result Intent to the directory, taken either from the region screen's buttons or
 * built by result, and returns the officer names after the reload. box lays out the region list,
 * and find walks its view tree to the check box beside a given label.
 */
package com.fendenix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenix.AppCase;
import com.fendenix.ConstantData;
import com.fendenix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class DirectoryTest extends AppCase {
	DirActivity dir;
	ListView list;
	/**
	 * The for-result launch captured by selectRegion; back replays its intent with the chosen
	 * filter, so selectRegion must run before any back call.
	 */
	IntentForResult request;

	/**
	 * Reads names through getItem, so it relies on each adapter item being the officer's name as a
	 * String.
	 */
	List<String> officers() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	void openDirectory() {
		dir = start(DirActivity.class);
		list = dir.findViewById(R.id.lvWlcuDir);
		waitFor(() -> list.getAdapter() != null);
		// The unfiltered list holds seven officers; the filtered counts below are compared with
		// this.
		assertEquals(7, list.getAdapter().getCount());
	}

	SelectRegionActivity selectRegion() {
		dir.findViewById(R.id.imgChangeReg).performClick();
		request = shadowOf(dir).peekNextStartedActivityForResult();
		assertEquals(101, request.requestCode);
		SelectRegionActivity sel = (SelectRegionActivity) next(dir);
		// The region adapter is set after start, so it is waited for before any row is searched.
		waitFor(() -> sel.regionSelectionAdapter != null);
		return sel;
	}

	/** The choice goes back to the directory, which reloads; returns the officers it lists. */
	List<String> back(SelectRegionActivity sel, int button) {
		sel.findViewById(button).performClick();
		assertTrue(sel.isFinishing());
		return back(shadowOf(sel).getResultIntent());
	}

	/**
	 * Delivers RESULT_OK with the given extras to the directory, as if the region screen had
	 * returned them.
	 */
	List<String> back(Intent data) {
		shadowOf(dir).receiveResult(request.intent, Activity.RESULT_OK, data);
		// Shown again, the list is laid out at a new height before the new officers come.
		list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
		// Waits for a non-empty adapter, so a filter that matched nobody would time out here
		// rather than return an empty list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return officers();
	}

	/** The check box beside the given name in the region list, after a layout pass. */
	static CheckBox box(View lv, String name) {
		// A fixed 480 by 4000 px pass gives the list room to create views for the expanded rows,
		// so a label far down still has a view to find.
		lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return find(lv, name);
	}

	/**
	 * Depth-first search. Returns null for a non-group or a group that is not VISIBLE. A group
	 * matches when its direct children include a CheckBox and a TextView whose text equals the
	 * name; for example, a row holding [CheckBox, TextView "USA"] yields that box, while the outer
	 * ListView holds neither directly and is searched through.
	 */
	static CheckBox find(View v, String name) {
		if (!(v instanceof ViewGroup) || v.getVisibility() != View.VISIBLE)
			return null;
		ViewGroup g = (ViewGroup) v;
		CheckBox box = null;
		boolean named = false;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof CheckBox)
				box = (CheckBox) c;
			else if (c instanceof TextView && name.equals(((TextView) c).getText().toString()))
				named = true;
		}
		// Children are searched only while this group has not itself matched; the first matching
		// descendant wins over this group's own box.
		for (int i = 0; i < g.getChildCount() && !(named && box != null); i++) {
			CheckBox inner = find(g.getChildAt(i), name);
			if (inner != null)
				return inner;
		}
		// If a group has several direct CheckBox children, the last one seen is returned.
		return named ? box : null;
	}

	/** Clicks the name's check box and waits until the next level's item shows. */
	static void click(View lv, String name, String shows) {
		box(lv, name).performClick();
		// A null label means the click opens no further level; the lambda is then true at once.
		waitFor(() -> shows == null || box(lv, shows) != null);
	}

	@Test
	public void listsOfficersWithMailAndDial() {
		openDirectory();
		View row = list.getAdapter().getView(0, null, list);
		// Row text order is name, title, mail, then phone.
		assertEquals("Nadia Haddad\nPresident\npresident@app-server.example\n+1 313 555 0101\n",
				texts(row));
		ImageView photo = row.findViewById(R.id.imageView1);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo
				.getDrawable()).getBitmap().getWidth() == (int) (113 * dir.scale));

		row.findViewById(R.id.textViewMail).performClick();
		// The mail tap goes through a chooser that wraps a SENDTO mailto intent.
		Intent chooser = shadowOf(dir).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("president@app-server.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Member Directory", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		row.findViewById(R.id.textViewPhone).performClick();
		Intent dial = shadowOf(dir).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+1 313 555 0101", dial.getDataString());
	}

	@Test
	public void choosingLevelByLevelNarrowsTheListAndGlobalBringsAllBack() {
		openDirectory();
		SelectRegionActivity sel = selectRegion();
		View lv = sel.findViewById(R.id.lvSelectRegion);
		click(lv, "Americas", "Canada");
		click(lv, "Europe & Middle East", "France"); // another region clears the first
		assertFalse(box(lv, "Americas").isChecked());
		assertNull(box(lv, "USA"));
		click(lv, "Americas", "USA");
		click(lv, "Canada", "Quebec");
		click(lv, "USA", "California"); // another country clears the first
		assertFalse(box(lv, "Canada").isChecked());
		assertNull(box(lv, "Quebec"));
		click(lv, "Michigan", "Dearborn");
		click(lv, "California", "Glendale"); // another state clears the first
		assertFalse(box(lv, "Michigan").isChecked());
		assertNull("and its cities", box(lv, "Dearborn"));
		click(lv, "Glendale", null);
		// USA's row view, bound again to the unchecked Canada, drops USA's states.
		View usa = (View) box(lv, "USA").getParent().getParent();
		// Binding group 0, child 1 into USA's recycled view must leave no California box in it.
		assertNull(find(sel.regionSelectionAdapter.getChildView(0, 1, false, usa, (ViewGroup) lv), "California"));
		TextView global = dir.findViewById(R.id.textViewgl);
		// Americas, USA, California and Glendale together match one officer, and the global label
		// hides.
		assertEquals("[Rita Saab]", back(sel, R.id.imgSelectRegion).toString());
		assertEquals(View.INVISIBLE, global.getVisibility());

		// Unchecking a country clears it and the state and city below it.
		sel = selectRegion();
		View lv2 = sel.findViewById(R.id.lvSelectRegion);
		click(lv2, "Americas", "USA");
		click(lv2, "USA", "Michigan");
		click(lv2, "Michigan", "Detroit");
		click(lv2, "Detroit", null);
		click(lv2, "USA", null);
		// With USA unchecked, only the Americas region is left, which lists five.
		assertEquals(5, back(sel, R.id.imgSelectRegion).size());

		sel = selectRegion();
		click(sel.findViewById(R.id.lvSelectRegion), "Europe & Middle East", "France");
		// The global button brings all seven back and shows the global label, although Europe was
		// checked.
		assertEquals(7, back(sel, R.id.imgGlobalRegion).size());
		assertEquals(View.VISIBLE, global.getVisibility());
	}

	/** A level counts only when every broader level is set. */
	@Test
	public void filterUsesALevelOnlyUnderItsBroaderLevels() {
		openDirectory();
		// Opened and closed only so that request holds the launch that back answers.
		selectRegion().finish();
		TextView global = dir.findViewById(R.id.textViewgl);
		// Without a region, the country, state and city are ignored. The counts then run: no
		// region gives 7, region gives 5, region and country give 3, and adding the state gives 2.
		assertEquals(7, back(result("", "USA", "Michigan", "Detroit")).size());
		assertEquals(View.VISIBLE, global.getVisibility());
		assertEquals(5, back(result("Americas", "", "Michigan", "Detroit")).size());
		assertEquals(View.INVISIBLE, global.getVisibility());
		assertEquals(3, back(result("Americas", "USA", "", "Detroit")).size());
		assertEquals("[Nadia Haddad, Karim Khoury]",
				back(result("Americas", "USA", "Michigan", "")).toString());
		assertEquals("[Elie Fares]", back(result("Europe & Middle East", "France", "Ile-de-France", "Paris"))
				.toString());
		// A name with "&" is sent whole; an officer with no phone is listed without one.
		assertEquals("[Elie Fares, Rami Hayek]", back(result("Europe & Middle East", "", "", "")).toString());
		assertEquals("Rami Hayek\nGermany Delegate\ngermany@app-server.example\n",
				texts(list.getAdapter().getView(1, null, list)));
	}

	@Test
	public void aFilterStillListsAfterTheFirstLoadFailed() {
		// Restored in finally, so a failure while starting cannot leave later tests on the missing
		// path.
		String base = ConstantData.BaseURL;
		ConstantData.BaseURL = "http://127.0.0.1/app/webservice/missing/?post_type=";
		try {
			dir = start(DirActivity.class);
			list = dir.findViewById(R.id.lvWlcuDir);
			waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ConstantData.BaseURL = base;
		}
		selectRegion().finish();
		assertEquals("[Elie Fares, Rami Hayek]", back(result("Europe & Middle East", "", "", "")).toString());
	}

	/**
	 * Builds a result Intent with the four keys the directory reads; an empty string leaves that
	 * level unset.
	 */
	static Intent result(String region, String country, String state, String city) {
		return new Intent().putExtra("Region", region).putExtra("Country", country)
				.putExtra("State", state).putExtra("City", city);
	}
}
