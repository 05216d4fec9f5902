package com.cynoria.chebao.widget;

import com.cynoria.chebao.entity.CarBrands;

import java.util.Comparator;

/**
 * "@" sorts first and "#" sorts last; all other letters sort by plain string order.
 */
public class PinyinComparator implements Comparator<CarBrands.CarBrandsModel> {
	@Override
	public int compare(CarBrands.CarBrandsModel c1, CarBrands.CarBrandsModel c2) {
		// When c1 is "@", -1 is returned, even if c2 is also "@".
		if (c1.getSortLetter().equals("@") || c2.getSortLetter().equals("#")) {
			return -1;
		} else if (c1.getSortLetter().equals("#")
				|| c2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return c1.getSortLetter().compareTo(c2.getSortLetter());
		}
	}
}
