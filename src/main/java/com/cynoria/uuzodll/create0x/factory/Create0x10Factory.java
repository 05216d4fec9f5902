package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x10;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

import java.util.Date;

/**
 * 参数请求数据工厂数据工厂
 * 
 */
public class Create0x10Factory implements Create0xFactoryImpl {

	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;

	// 要配置参数的车台ID号
	private long MobileID = 0;

	// 客户端发送命令时的时间
	private Date NowDate = null;

	// 监控视频位ID
	private String BusID = null;
	// 请求类型
	private byte ParmType;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            会话的车台ID
	 * @param NowDate
	 *            客户端发送命令时的时间
	 * @param BusID
	 *            监控视频位ID
	 * @param ParmType
	 *            参数类别
	 */
	public Create0x10Factory(long MobileID, Date NowDate, String BusID,
			byte ParmType) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();
		// 要配置参数的车台ID号
		this.MobileID = MobileID;
		// 客户端发送命令时的时间
		this.NowDate = NowDate;
		// 客户端设备位ID
		this.BusID = BusID;
		// 参数类别
		this.ParmType = ParmType;
	}

	/**
	 * 获得0x10数据
	 */
	@Override
	public Create0xImpl get0xData() {
		// 创建0x10数据
		return new Create0x10(dhab.getDataHead((byte) 16, MobileID), dhab
				.getDataBottom(), MobileID, NowDate, BusID, ParmType);
	}

}
