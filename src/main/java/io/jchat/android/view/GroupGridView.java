package io.jchat.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cynoria.chebao.widget.GridViewForScrollView;

/**
 * The member grid of the chat details: it shows every cell inside the scrolling page.
 */
public class GroupGridView extends GridViewForScrollView {

	/**
	 * All three constructors pass straight through, so the grid can be made in code or from layout
	 * XML.
	 */
	public GroupGridView(Context context) {
		super(context);
	}

	public GroupGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
