package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x12;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

import java.util.Date;

/**
 * SD卡查看请求数据工厂
 * 
 */
public class Create0x12Factory implements Create0xFactoryImpl {

	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;

	// 要使用车台ID号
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
	public Create0x12Factory(byte[] dataHead, byte dataBottom, long MobileID,
			Date NowDate, String BusID) {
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
	 * 获得0x12数据
	 */
	@Override
	public Create0xImpl get0xData() {
		// 创建0x12数据
		return new Create0x12(dhab.getDataHead((byte) 18, MobileID), dhab
				.getDataBottom(), MobileID, NowDate, BusID);
	}

}
