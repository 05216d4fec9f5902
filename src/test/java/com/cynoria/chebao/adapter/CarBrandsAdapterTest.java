/*
 * Checks that CarBrandsAdapter maps a side-bar letter to the first row carrying that sort letter,
 * and that rows sharing a letter get one header id. The adapter starts on an empty list, and
 * updateList then swaps in four brands before the remaining queries.
 */
package com.cynoria.chebao.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cynoria.chebao.entity.CarBrands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarBrandsAdapterTest {

	@Test
	public void sideBarLetterFindsTheFirstBrandOfItsSection() {
		List<CarBrands.CarBrandsModel> brands = new ArrayList<CarBrands.CarBrandsModel>();
		// Sort letters A, B, B, # sit at positions 0 to 3, so section B starts at 1 and section #
		// at 3.
		for (String letter : new String[] { "A", "B", "B", "#" }) {
			CarBrands.CarBrandsModel brand = new CarBrands.CarBrandsModel();
			brand.setSortLetter(letter);
			brands.add(brand);
		}
		CarBrandsAdapter adapter = new CarBrandsAdapter(new ArrayList<CarBrands.CarBrandsModel>());
		// An empty list has no sections, so any letter gives -1.
		assertEquals(-1, adapter.getPositionForSection('A'));
		adapter.updateList(brands);

		assertEquals(1, adapter.getPositionForSection('B'));
		assertEquals(3, adapter.getPositionForSection('#'));
		// No brand under Z: the screen leaves the list where it is.
		assertEquals(-1, adapter.getPositionForSection('Z'));
		// One header for both B rows, another for A.
		assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
		assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
	}
}
