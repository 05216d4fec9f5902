/*
 * Builds the type 0x19 playback command. The terminal ID, send time and bus position ID are stored
 * once. Each get0xData call builds a new Create0x19 from a head tagged 0x19 with the ID, the
 * bottom, and those three values.
 */
package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x19;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

import java.util.Date;

/**
 * Description: SD卡回放命令数据工厂。
 * 
 */
public class Create0x19Factory implements Create0xFactoryImpl {
	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;

	// 要使用车台ID号
	private long MobileID = 0;

	// 客户端发送命令时的时间
	private Date NowDate = null;

	// 监控视频位ID
	private String BusID = null;

	/**
	 * Unlike the 0x16 factory, this one takes no command-type byte, so Create0x19 gets only the
	 * ID, the time and BusID.
	 */
	public Create0x19Factory(long MobileID, Date NowDate, String BusID) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();
		// 车台ID号
		this.MobileID = MobileID;
		// 命令时的系统时间
		this.NowDate = NowDate;
		// 得到位ID
		this.BusID = BusID;
	}

	@Override
	public Create0xImpl get0xData() {
		// The head and the bottom are requested from the builder on every call and are not kept in
		// fields.
		return new Create0x19(dhab.getDataHead((byte) 0x19, MobileID), dhab.getDataBottom(), MobileID,
				NowDate, BusID);
	}

}
