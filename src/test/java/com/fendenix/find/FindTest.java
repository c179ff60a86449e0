/*
 * Searches the find screen through its IME search action, checks the single result row, opens it
 * in Lebanese_Detail, then runs a second search that replaces the list. An empty box must not
 * bring up the progress dialog.
 */
package com.fendenix.find;

import static org.junit.Assert.*;

import android.view.inputmethod.EditorInfo;

import com.fendenix.AppCase;
import com.fendenix.lebanese.Lebanese_Detail;

import org.junit.Test;

public class FindTest extends AppCase {

	@Test
	public void findsByAWordOfTheTextAndOpensTheDetail() {
		Find f = start(Find.class);
		f.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertFalse("an empty box sends nothing", f.proDialog.isShowing());
		f.search.setText("taouk");
		f.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> f.list.getAdapter() != null);
		assertEquals(1, f.list.getAdapter().getCount());
		assertTrue(texts(f.list.getAdapter().getView(0, null, f.list)).startsWith("Phoenicia Grill\n"));
		f.list.performItemClick(null, 0, 0);
		Lebanese_Detail d = (Lebanese_Detail) next(f);
		waitFor(() -> texts(d.getWindow().getDecorView()).contains("Tel: +1 514 555 0203"));
		assertTrue(texts(d.getWindow().getDecorView()).contains("Phoenicia Grill\n- Restaurants\n"));
		f.search.setText("clinic");
		f.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Waits on the first row's text rather than the count, because the earlier result already
		// left one row in the list.
		waitFor(() -> texts(f.list.getAdapter().getView(0, null, f.list)).startsWith("Byblos"));
		assertTrue("both categories, as the directory shows them", texts(f.list.getAdapter()
				.getView(0, null, f.list)).contains("\n- Doctors & Pharmacies\n"));
	}
}
