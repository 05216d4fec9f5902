/*
 * Drives FriendListAdapter and QuickAlphabeticBar together inside a Robolectric activity. The
 * adapter sorts the caller's own friend list in place by sort letter. A touch on the bar scrolls
 * the ListView to the first friend under the touched letter. Before a touch can turn a y position
 * into a letter, the bar needs init, setListView, a layout and setHight, and the adapter must
 * already be on the list.
 */
package com.cynoria.chebao.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cynoria.chebao.entity.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendListAdapterTest {

	/**
	 * Builds a friend model from a nickname and a remark; an empty remark leaves the nickname to
	 * decide the letter.
	 */
	private static Friend.FriendModel friend(String nickName, String remark) {
		Friend.FriendModel friend = new Friend.FriendModel();
		friend.setNickName(nickName);
		friend.setFriendRemark(remark);
		return friend;
	}

	@Test
	public void friendsAreFiledByPinyinLetterAndTheBarJumpsToALetter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		activity.setContentView(list, new FrameLayout.LayoutParams(480, 100));
		QuickAlphabeticBar bar = new QuickAlphabeticBar(activity);
		List<Friend.FriendModel> friends = new ArrayList<Friend.FriendModel>();
		// The four friends have a Chinese name, a name starting with a digit, and a Latin nickname
		// whose remark is set. The expected letters are A, B, Z and #.
		friends.add(friend("张三", ""));
		friends.add(friend("1号", ""));
		friends.add(friend("x", "Bob"));
		friends.add(friend("阿明", ""));

		FriendListAdapter adapter = new FriendListAdapter(activity, friends, bar);
		list.setAdapter(adapter);
		bar.init(activity);
		bar.setListView(list);
		// 27 letters, 10 px each.
		bar.layout(0, 0, 20, 270);
		// Passes the laid-out height of 270 px, so each of the 27 bands is 10 px tall.
		bar.setHight(bar.getHeight());

		// The caller's own list is put in letter order; the remark decides the letter when set.
		List<String> letters = new ArrayList<String>();
		for (Friend.FriendModel f : friends) {
			letters.add(f.getSortLetter());
		}
		assertEquals("[A, B, Z, #]", letters.toString());
		assertEquals("阿明", friends.get(0).getNickName());
		// getIsSelected is static, and the row at index 3 starts unselected.
		assertEquals(Boolean.FALSE, FriendListAdapter.getIsSelected().get(3));

		long t = SystemClock.uptimeMillis();
		// y = 255 falls in band 25 (255 / 10, rounded down), the 26th band. The list is expected
		// to scroll to position 2, the friend filed under Z.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 255, 0));
		// Runs the pending main-looper work so the scroll has happened before the first visible
		// position is read.
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getFirstVisiblePosition());
	}
}
