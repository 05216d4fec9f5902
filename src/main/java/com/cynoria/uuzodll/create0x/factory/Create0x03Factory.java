/*
 * Builds the type-3 heartbeat packet. The constructor keeps the terminal ID and a bus position ID
 * string. get0xData hands a head tagged with byte 3 and the ID, the bottom, and the BusID string
 * to a new Create0x03.
 */
package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x03;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

/**
 * 车台心跳数据工厂
 * 
 */
public class Create0x03Factory implements Create0xFactoryImpl {
	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;
	// 车台ID
	private long MobileID = 0;
	// 车台位置ID
	private String BusID;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            车台ID
	 * @param BusID
	 *            车辆位ID
	 */
	public Create0x03Factory(long MobileID, String BusID) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();

		// MobileID goes only into the head and BusID only into the packet body. Neither is checked
		// for range or null.
		this.MobileID = MobileID;
		this.BusID = BusID;
	}

	/**
	 * 获得0x03数据
	 */
	@Override
	public Create0xImpl get0xData() {
		// 创建0x03数据
		return new Create0x03(dhab.getDataHead((byte) 3, MobileID), dhab
				.getDataBottom(), BusID);
	}

}
