/*
 * Holds one shared static object that callers can synchronize on around database work.
 */
package com.cynoria.chebao.db;

/**
 * 数据操作功能块
 */
public class DB {

	public static Object obj_DBlock = new Object(); // 线程同步锁
}
