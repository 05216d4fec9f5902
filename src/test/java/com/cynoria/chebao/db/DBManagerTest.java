/*
 * Checks DBManager's car list, which is keyed by member guid. Cars are added for two members and
 * read back one member at a time with their stored fields. clearData("carlist", guid) must remove
 * only that member's rows.
 */
package com.cynoria.chebao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynoria.chebao.entity.Cars;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	/**
	 * Login stores the member's cars (clearData then addCars), the home screen reads them back.
	 */
	@Test
	public void carListIsKeptPerMember() {
		DBManager mgr = new DBManager(RuntimeEnvironment.getApplication());
		// The second constructor argument, m1 or m2, is the member guid that getAllCarList filters
		// on.
		mgr.addCars(new Cars.CarInfo(0, "m1", "Brand", "car.png", "Series", "car-1", "8840001",
				"湘A12345", "湖南省", "13900000000", "E123", "长沙市", "zs-1"));
		mgr.addCars(new Cars.CarInfo(0, "m2", "Other", "", "", "car-2", "8840002", "湘B00001",
				"湖南省", "", "", "株洲市", ""));

		List<Cars.CarInfo> cars = mgr.getAllCarList("m1");
		assertEquals(1, cars.size());
		Cars.CarInfo car = cars.get(0);
		assertEquals("Brand", car.getCarBrandName());
		assertEquals("car.png", car.getImageSrc());
		assertEquals("Series", car.getCarVehicleName());
		assertEquals("8840001", car.getMachineNumber());
		assertEquals("湘A12345", car.getCarNumber());
		assertEquals("长沙市", car.getCity());
		assertEquals("zs-1", car.getCarZoneSeriesGuid());

		// Clears m1's rows; m2's car must survive.
		mgr.clearData("carlist", "m1");
		assertTrue(mgr.getAllCarList("m1").isEmpty());
		assertEquals(1, mgr.getAllCarList("m2").size());
		mgr.closeDB();
	}
}
