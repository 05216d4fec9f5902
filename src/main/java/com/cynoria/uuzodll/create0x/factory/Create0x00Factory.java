/*
 * Builds the type-0 packet for one terminal. The constructor fetches the head-and-bottom builder
 * and keeps the ID. Each get0xData call wraps a head tagged with byte 0 and that ID, plus the
 * bottom, in a new Create0x00.
 */
package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x00;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

/**
 * 登录应答数据工厂
 * 
 */
public class Create0x00Factory implements Create0xFactoryImpl {
	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;
	// 要登陆的车台ID
	private long MobileID = 0;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            要登陆的车台ID
	 */
	public Create0x00Factory(long MobileID) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();
		// The stored ID is reused by every later get0xData call, so each call yields a new object
		// with the same ID.
		this.MobileID = MobileID;
	}

	/**
	 * 获得0x00
	 */
	@Override
	public Create0xImpl get0xData() {
		// 创建0x00数据
		return new Create0x00(dhab.getDataHead((byte) 0, MobileID), dhab
				.getDataBottom());
	}

}
