/*
 * Hands out a Create0xImpl that builds one complete command packet.
 */
package com.cynoria.uuzodll.impl;

/**
 * 指令数据工厂
 */
public interface Create0xFactoryImpl {
	Create0xImpl get0xData();
}
