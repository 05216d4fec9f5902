package io.jchat.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose rows fall into sections: rows with the same header id share one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * This is called both for the pinned header and for each row. convertView may be a header made
	 * earlier.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Equal ids on neighbouring rows mean one section.
	 */
	long getHeaderId(int position);
}
