package com.cynoria.chebao.stickfilterindexlistview;

import com.cynoria.chebao.entity.Friend;

import java.util.Comparator;

/**
 * Orders friends by sort letter with the brand list's rule: "@" first, "#" last.
 */
public class PinyinComparator implements Comparator<Friend.FriendModel> {
	@Override
	public int compare(Friend.FriendModel f1, Friend.FriendModel f2) {
		// Delegating keeps the friend and brand lists in the same order; change the rule there.
		return com.cynoria.chebao.widget.PinyinComparator.compareLetters(
				f1.getSortLetter(), f2.getSortLetter());
	}
}
