/*
 * Builds the type-2 logout request for one terminal ID. get0xData combines a head tagged with byte
 * 2 and that ID with the bottom in a new Create0x02, and passes no payload values.
 */
package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x02;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

/**
 * 注销登陆请求数据
 * 
 */
public class Create0x02Factory implements Create0xFactoryImpl {

	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;

	// 要注销的车台ID号
	private long MobileID = 0;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            要注销的车台ID号
	 */
	public Create0x02Factory(long MobileID) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();

		this.MobileID = MobileID;
	}

	/**
	 * Each call builds a fresh Create0x02 from the same stored ID.
	 */
	@Override
	public Create0xImpl get0xData() {
		// (byte) 02 is an octal literal, and its value is 2.
		return new Create0x02(dhab.getDataHead((byte) 02, MobileID), dhab
				.getDataBottom());
	}

}
