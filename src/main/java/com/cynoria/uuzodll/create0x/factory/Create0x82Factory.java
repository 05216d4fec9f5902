/*
 * Builds the 0x82 packet that forwards a command to a terminal. Unlike the other factories, the
 * builder comes from getCreate0xDataHeadAndBottomNotHaveDataID with the caller's DataID. get0xData
 * wraps a head and the bottom in a new Create0x82.
 */
package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x82;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

/**
 * 命令向车台转发请求工厂
 * 
 */
public class Create0x82Factory implements Create0xFactoryImpl {

	/**
	 * The builder is made per instance from the DataID given to the constructor.
	 */
	private DataHeadAndBottomImpl dhab = null;
	// 要转发的车台ID
	private long MobileID = 0;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            要转发的车台ID
	 */
	public Create0x82Factory(long MobileID, int DataID) {
		// 得到0x82包头数据工厂
		dhab = DataHeadAndBottomFactory
				.getCreate0xDataHeadAndBottomNotHaveDataID(DataID);
		// The ID is used only in the head, which get0xData tags (byte) -126. That is the signed
		// byte form of 0x82: 130 - 256 = -126.
		this.MobileID = MobileID;
	}

	/**
	 * 创建0x82数据
	 */
	@Override
	public Create0xImpl get0xData() {
		// 创建0x82数据
		return new Create0x82(dhab.getDataHead((byte) -126, MobileID), dhab
				.getDataBottom());
	}

}
