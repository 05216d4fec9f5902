/*
 * Builds the 0x84 packet that returns a terminal's command result. The builder comes from
 * getCreate0xDataHeadAndBottomNotHaveDataID with the caller's DataID. get0xData wraps a head
 * tagged with that type and the ID, plus the bottom, in a new Create0x84.
 */
package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x84;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

/**
 * 车台向命令发送返回工厂
 * 
 */
public class Create0x84Factory implements Create0xFactoryImpl {
	/**
	 * The builder is made per instance from the constructor's DataID.
	 */
	private DataHeadAndBottomImpl dhab = null;
	// 车台ID
	private long MobileID = 0;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            车台ID
	 */
	public Create0x84Factory(long MobileID, int DataID) {
		// 得到0x84包头数据工厂
		dhab = DataHeadAndBottomFactory
				.getCreate0xDataHeadAndBottomNotHaveDataID(DataID);
		// get0xData tags the head (byte) -124, the signed byte form of 0x84: 132 - 256 = -124.
		this.MobileID = MobileID;
	}

	/**
	 * 创建0x84数据
	 */
	@Override
	public Create0xImpl get0xData() {
		// 创建0x84数据
		return new Create0x84(dhab.getDataHead((byte) -124, MobileID), dhab
				.getDataBottom());
	}

}
