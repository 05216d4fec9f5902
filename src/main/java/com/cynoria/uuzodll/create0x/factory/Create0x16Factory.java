/*
 * Builds the type 0x16 command packet. The constructor stores the terminal ID, the client send
 * time, the bus position ID and a command-type byte. get0xData passes these values, a head tagged
 * 0x16 with the ID, and the bottom to a new Create0x16.
 */
package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x16;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

import java.util.Date;

/**
 * Description:BISS命令数据工厂。
 * 
 */
public class Create0x16Factory implements Create0xFactoryImpl {
	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;

	// 要使用车台ID号
	private long MobileID = 0;

	// 客户端发送命令时的时间
	private Date NowDate = null;

	// 监控视频位ID
	private String BusID = null;
	// 指令类别
	private byte ParmType;

	/**
	 * NowDate is kept by reference. If the caller changes that Date after construction, later
	 * get0xData calls pass on the changed time.
	 */
	public Create0x16Factory(long MobileID, Date NowDate, String BusID,
			byte ParmType) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();
		// 车台ID号
		this.MobileID = MobileID;
		// 命令时的系统时间
		this.NowDate = NowDate;
		// 得到位ID
		this.BusID = BusID;
		// 指令类别
		this.ParmType = ParmType;
	}

	@Override
	public Create0xImpl get0xData() {
		// MobileID is used twice: once in the head and once among the Create0x16 body arguments.
		return new Create0x16(dhab.getDataHead((byte) 0x16, MobileID), dhab
				.getDataBottom(), MobileID, NowDate, BusID, ParmType);
	}

}
