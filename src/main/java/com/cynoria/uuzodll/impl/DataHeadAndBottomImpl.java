package com.cynoria.uuzodll.impl;

/**
 * 指令包头和终止标识
 */
public interface DataHeadAndBottomImpl {
	/**
	 * @param CmdID 指令
	 * @param MobileID 车台ID
	 * @return 包头
	 */
	byte[] getDataHead(byte CmdID, long MobileID);

	/**
	 * @return 终止标识
	 */
	byte getDataBottom();
}
