package io.jchat.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose sections carry headers: the first row of each section shows its header above the
 * row, and the header of the section at the top stays pinned over the list while it scrolls,
 * pushed up by the next section's header. Positions handed to the item click listener and to
 * setSelection are the adapter's own positions.
 */
public class StickyListHeadersListView extends FrameLayout {
	private ListView mList;
	private StickyListHeadersAdapter mAdapter;
	/**
	 * The pinned header, or null until the list first has rows; hidden while the list is empty.
	 */
	private View mHeader;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mList = new ListView(context);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// This runs on every scroll and layout pass, so the pinned header follows the top
				// row.
				updateHeader(firstVisibleItem);
			}
		});
		// The list is added first, so the header added later draws above it.
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		// The wrapper maps rows one to one, so click and selection positions stay the adapter's
		// own.
		mList.setAdapter(new SectionAdapter());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setSelection(int position) {
		mList.setSelection(position);
	}

	/**
	 * Whether the row at position opens a section.
	 */
	private boolean isSectionStart(int position) {
		// Row 0 always opens a section.
		return position == 0
				|| mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	private void updateHeader(int firstVisibleItem) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			// Hidden, not removed: this runs from onScroll during the frame's own layout.
			if (mHeader != null) {
				mHeader.setVisibility(View.GONE);
			}
			return;
		}
		// The current header is offered for reuse; if the adapter returns a different view, that
		// view replaces it.
		View header = mAdapter.getHeaderView(firstVisibleItem, mHeader, this);
		if (header != mHeader) {
			if (mHeader != null) {
				removeView(mHeader);
			}
			mHeader = header;
			addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		mHeader.setVisibility(View.VISIBLE);
		// The next section's first row pushes the pinned header up as it reaches it.
		int offset = 0;
		int next = firstVisibleItem + 1;
		// Child 1 is the row under the top one, and its wrapper starts with its visible header.
		// For example, with a 40 px header and that row's top at 25, the offset is -15.
		if (next < mAdapter.getCount() && isSectionStart(next) && mList.getChildCount() > 1) {
			int nextTop = mList.getChildAt(1).getTop();
			if (nextTop < mHeader.getHeight()) {
				offset = nextTop - mHeader.getHeight();
			}
		}
		// Offset 0 puts a pushed header back once the next section passes.
		mHeader.setTranslationY(offset);
	}

	/**
	 * Wraps each of the adapter's rows in a column that holds its section header above it,
	 * shown only on a section's first row.
	 */
	private class SectionAdapter extends BaseAdapter {

		SectionAdapter() {
			// Changes in the wrapped adapter are forwarded so the list redraws.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			// The adapter's view types are mirrored, so a recycled row's item child always matches
			// the type of the row it is reused for.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			View oldHeader = null;
			View oldItem = null;
			if (convertView == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			} else {
				row = (LinearLayout) convertView;
				oldHeader = row.getChildAt(0);
				oldItem = row.getChildAt(1);
			}
			// The old children are handed back for reuse before the row is cleared and refilled.
			View header = mAdapter.getHeaderView(position, oldHeader, row);
			View item = mAdapter.getView(position, oldItem, row);
			row.removeAllViews();
			row.addView(header, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			row.addView(item, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// GONE rather than INVISIBLE, so rows inside a section take no header space.
			header.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
			return row;
		}
	}
}
