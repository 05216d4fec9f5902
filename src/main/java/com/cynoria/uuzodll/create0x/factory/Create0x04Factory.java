/*
 * Builds the type-4 session request for one terminal. The constructor fetches the head-and-bottom
 * builder and stores the ID. get0xData returns a new Create0x04 that holds a head tagged with byte
 * 4 and that ID, plus the bottom.
 */
package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x04;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

/**
 * 会话请求数据工厂
 * 
 */
public class Create0x04Factory implements Create0xFactoryImpl {

	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;
	// 会话的车台ID
	private long MobileID = 0;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            会话的车台ID
	 */
	public Create0x04Factory(long MobileID) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();
		// There is no range check. Any long, including 0 or a negative value, is passed to
		// getDataHead as given.
		this.MobileID = MobileID;
	}

	/**
	 * 获得0x04数据
	 */
	@Override
	public Create0xImpl get0xData() {
		// 创建0x04数据
		return new Create0x04(dhab.getDataHead((byte) 4, MobileID), dhab
				.getDataBottom());
	}

}
