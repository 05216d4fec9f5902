/*
 * Sorts seven models by their sort letter and checks that both comparators give one order: "@"
 * first, then the letters alphabetically, then "#" last. Brands use the comparator in this package
 * and friends the one in the stickfilterindexlistview package, and both tests share LETTERS and
 * SORTED.
 */
package com.cynoria.chebao.widget;

import static org.junit.Assert.assertEquals;

import com.cynoria.chebao.entity.CarBrands;
import com.cynoria.chebao.entity.Friend;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinComparatorTest {
	/**
	 * Plain string order would put "#" (0x23) ahead of "@" (0x40), so SORTED shows that "#" is
	 * placed apart from that order. The repeated "A" and "#" test equal keys.
	 */
	private static final String[] LETTERS = { "#", "B", "@", "A", "#", "C", "A" };
	private static final String SORTED = "[@, A, A, B, C, #, #]";

	@Test
	public void brandsSortAtFirstAndHashLast() {
		List<CarBrands.CarBrandsModel> brands = new ArrayList<CarBrands.CarBrandsModel>();
		for (String letter : LETTERS) {
			CarBrands.CarBrandsModel brand = new CarBrands.CarBrandsModel();
			brand.setSortLetter(letter);
			brands.add(brand);
		}
		Collections.sort(brands, new PinyinComparator());
		List<String> sorted = new ArrayList<String>();
		for (CarBrands.CarBrandsModel brand : brands) {
			sorted.add(brand.getSortLetter());
		}
		assertEquals(SORTED, sorted.toString());
		// Two brands under one letter are equal, in either order.
		assertEquals(0, new PinyinComparator().compare(brands.get(5), brands.get(6)));
	}

	@Test
	public void friendsSortByTheSameRule() {
		List<Friend.FriendModel> friends = new ArrayList<Friend.FriendModel>();
		for (String letter : LETTERS) {
			Friend.FriendModel friend = new Friend.FriendModel();
			friend.setSortLetter(letter);
			friends.add(friend);
		}
		// The full name is needed because this comparator has the same simple name as the
		// PinyinComparator in this package.
		Collections.sort(friends,
				new com.cynoria.chebao.stickfilterindexlistview.PinyinComparator());
		List<String> sorted = new ArrayList<String>();
		for (Friend.FriendModel friend : friends) {
			sorted.add(friend.getSortLetter());
		}
		assertEquals(SORTED, sorted.toString());
	}
}
