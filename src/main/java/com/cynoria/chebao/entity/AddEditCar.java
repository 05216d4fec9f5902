/*
 * Wraps a list of car records in a Base-derived response object.
 */
package com.cynoria.chebao.entity;

import java.util.List;

public class AddEditCar extends Base {
	public List<Cars.CarInfo> carList;

}
