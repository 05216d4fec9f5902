package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x08;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

import java.util.Date;

/**
 * 音视频流请求数据工厂
 * 
 */
public class Create0x08Factory implements Create0xFactoryImpl {

	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;

	// 要请求音视频流的车台ID号
	private long MobileID = 0;

	// 客户端发送命令时的时间
	private Date NowDate = null;

	// 监控视频位ID
	private String BusID = null;

	// 请求类型
	private byte CtrlType;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            会话的车台ID
	 * @param NowDate
	 *            客户端发送命令时的时间
	 * @param BusID
	 *            监控视频位ID
	 * @param CtrlType
	 *            监控状态
	 */
	public Create0x08Factory(long MobileID, Date NowDate, String BusID,
			byte CtrlType) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();
		// 车台ID号
		this.MobileID = MobileID;
		// 命令时的系统时间
		this.NowDate = NowDate;
		// 得到位ID
		this.BusID = BusID;
		// 监控状态
		this.CtrlType = CtrlType;
	}

	/**
	 * 获得0x08数据
	 */
	@Override
	public Create0xImpl get0xData() {
		// 创建0x08数据
		return new Create0x08(dhab.getDataHead((byte) 8, MobileID), dhab
				.getDataBottom(), MobileID, NowDate, BusID, CtrlType);
	}

}
