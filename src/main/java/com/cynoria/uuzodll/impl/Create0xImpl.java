package com.cynoria.uuzodll.impl;

/**
 * 指令数据
 */
public interface Create0xImpl {
	/**
	 * @return 整条指令的字节（包头、长度、数据、校验和、终止标识）；失败时为空数组
	 */
	byte[] create0xInfo();
}
