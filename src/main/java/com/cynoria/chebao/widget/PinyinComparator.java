package com.cynoria.chebao.widget;

import com.cynoria.chebao.entity.CarBrands;

import java.util.Comparator;

/**
 * "@" sorts first and "#" sorts last; all other letters sort by plain string order.
 */
public class PinyinComparator implements Comparator<CarBrands.CarBrandsModel> {
	@Override
	public int compare(CarBrands.CarBrandsModel c1, CarBrands.CarBrandsModel c2) {
		return compareLetters(c1.getSortLetter(), c2.getSortLetter());
	}

	/**
	 * The rule both letter lists sort by (the friend list's comparator calls it too).
	 */
	public static int compareLetters(String l1, String l2) {
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("@") || l2.equals("#")) {
			return -1;
		} else if (l1.equals("#")
				|| l2.equals("@")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}
}
