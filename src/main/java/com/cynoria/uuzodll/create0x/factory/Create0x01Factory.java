/*
 * Builds the type-1 login request. The constructor keeps the terminal ID, user name and password.
 * get0xData passes a head tagged with byte 1 and the ID, the bottom, and both strings to a new
 * Create0x01.
 */
package com.cynoria.uuzodll.create0x.factory;

import com.cynoria.uuzodll.create0x.Create0x01;
import com.cynoria.uuzodll.dataheadandbottom.DataHeadAndBottomFactory;
import com.cynoria.uuzodll.impl.Create0xFactoryImpl;
import com.cynoria.uuzodll.impl.Create0xImpl;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

/**
 * 登陆请求数据
 * 
 */
public class Create0x01Factory implements Create0xFactoryImpl {

	// 0字节数据包头
	private DataHeadAndBottomImpl dhab = null;
	// 要登陆的车台ID
	private long MobileID = 0;
	// 要登陆的用户名
	private String UserName;
	// 要登陆的密码
	private String UserPwd;

	/**
	 * 构造方法
	 * 
	 * @param MobileID
	 *            要登陆的车台ID
	 * @param UserName
	 *            要登陆的用户名
	 * @param UserPwd
	 *            要登陆的密码
	 */
	public Create0x01Factory(long MobileID, String UserName, String UserPwd) {
		// 得到0x包头数据工厂
		dhab = DataHeadAndBottomFactory.getCreate0xDataHeadAndBottom();

		// The values are stored as given, with no null or length check, and are passed on as is to
		// each Create0x01.
		this.MobileID = MobileID;
		this.UserName = UserName;
		this.UserPwd = UserPwd;
	}

	/**
	 * 获得0x01数据
	 */
	@Override
	public Create0xImpl get0xData() {
		// (byte) 01 is an octal literal in Java, and its value is 1.
		return new Create0x01(dhab.getDataHead((byte) 01, MobileID), dhab
				.getDataBottom(), UserName, UserPwd);
	}

}
