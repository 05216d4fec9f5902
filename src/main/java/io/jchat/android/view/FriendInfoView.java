package io.jchat.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The friend profile view; FriendInfoActivity only declares a field of this type.
 */
public class FriendInfoView extends LinearLayout {

	/**
	 * Only the XML constructor exists, so this view can only come from a layout.
	 */
	public FriendInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
