package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x07;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

import java.util.Date;

/**
 * 图片请求数据工厂
 * 
 */
public class Create0x07Factory implements Create0xFactoryImpl {

	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;

	// 要请求图片的车台ID号
	private long MobileID = 0;

	// 客户端发送命令时的时间
	private Date NowDate = null;

	// 监控视频位ID
	private String BusID = null;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            会话的车台ID
	 */
	public Create0x07Factory(long MobileID, Date NowDate, String BusID) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();
		// 车台ID号
		this.MobileID = MobileID;
		// 命令时的系统时间
		this.NowDate = NowDate;
		// 得到位ID
		this.BusID = BusID;
	}

	/**
	 * 获得0x07数据
	 */
	@Override
	public Create0xImpl get0xData() {
		// 创建0x07数据
		return new Create0x07(dhab.getDataHead((byte) 7, MobileID), dhab
				.getDataBottom(), MobileID, NowDate, BusID);
	}

}
