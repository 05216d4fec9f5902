/*
 * Checks, under Robolectric, that StickyListHeadersListView shows a section header only on the
 * first row of each section, pins the current section's header, and passes adapter positions
 * through to item clicks and setSelection. A six-row adapter puts its rows into sections A, B and
 * C by their first letter. The test runs in a 480x300 frame and lets the main looper run before
 * reading the wrapped ListView (child 0) and the pinned header (child 1).
 */
package io.jchat.android.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyListHeadersListViewTest {

	/** Rows named by their section letter and number, e.g. "A1". */
	static class LetterAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		/**
		 * Each row is 100 px tall and each header 40 px.
		 */
		String[] rows = { "A1", "A2", "B1", "B2", "B3", "C1" };

		public int getCount() {
			return rows.length;
		}

		public Object getItem(int position) {
			return rows[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(parent.getContext());
			tv.setHeight(100);
			tv.setText(rows[position]);
			return tv;
		}

		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled header view when one is given, so only its text and height
			// change.
			TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
			tv.setHeight(40);
			tv.setText(rows[position].substring(0, 1));
			return tv;
		}

		public long getHeaderId(int position) {
			// Uses the letter's char code as the id, so "A1" and "A2" both give 65 and share one
			// section.
			return rows[position].charAt(0);
		}
	}

	@Test
	public void headersOpenSectionsAndClicksAndSelectionUseAdapterPositions() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StickyListHeadersListView sticky = new StickyListHeadersListView(activity);
		activity.setContentView(sticky, new FrameLayout.LayoutParams(480, 300));
		sticky.setAdapter(new LetterAdapter());
		// A one-element array lets the anonymous listener record the clicked position.
		final int[] clicked = { -1 };
		sticky.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		// Runs pending work so layout has made the rows before they are read.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) sticky.getChildAt(0);

		// Row 0 opens A, row 1 continues it, row 2 opens B.
		assertEquals(View.VISIBLE, ((ViewGroup) list.getChildAt(0)).getChildAt(0).getVisibility());
		assertEquals(View.GONE, ((ViewGroup) list.getChildAt(1)).getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) list.getChildAt(2)).getChildAt(0).getVisibility());
		TextView pinned = (TextView) sticky.getChildAt(1);
		assertEquals("A", pinned.getText().toString());

		// Position 2 is "B1", the first row of section B.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(2, clicked[0]);

		// Row 3 is "B2", which does not open a section, yet the pinned header must still read "B".
		sticky.setSelection(3);
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getFirstVisiblePosition());
		assertEquals("B", pinned.getText().toString());
	}
}
