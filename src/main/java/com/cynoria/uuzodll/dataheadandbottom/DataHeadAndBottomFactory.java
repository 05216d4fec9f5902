/*
 * Produces header and end-flag builders for command packets, each bound to a data ID: either a new
 * one from a shared counter or one the caller gives.
 */
package com.cynoria.uuzodll.dataheadandbottom;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.DataHeadAndBottomImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 包头和终止标识工厂
 * 
 * 包头：起始标识 0x7B，指令，车台类型 0，车台ID 8字节，数据ID 4字节。多字节值都是低字节在前，
 * 与指令里的数据长度相同。终止标识 0x7D。
 */
public class DataHeadAndBottomFactory {

	// 起始标识
	private static final byte DataHeadFlag = 0x7B;
	// 终止标识
	private static final byte DataBottomFlag = 0x7D;
	// 车台类型，ReceiveDataCls.MobileType 读出的字节
	private static final byte MobileType = 0;
	// 上一个数据ID
	private static int LastDataID = 0;

	/**
	 * 每次调用取下一个数据ID
	 */
	public static DataHeadAndBottomImpl getCreate0xDataHeadAndBottom() {
		// The class lock makes the increment and the read one step, so two concurrent calls here
		// get different IDs; the first ID handed out is 1.
		synchronized (DataHeadAndBottomFactory.class) {
			LastDataID++;
			return new Create0xDataHeadAndBottom(LastDataID);
		}
	}

	/**
	 * 用调用者给的数据ID，不取新的
	 */
	public static DataHeadAndBottomImpl getCreate0xDataHeadAndBottomNotHaveDataID(int DataID) {
		// Leaves the shared counter untouched.
		return new Create0xDataHeadAndBottom(DataID);
	}

	private static class Create0xDataHeadAndBottom implements DataHeadAndBottomImpl {
		private int DataID = 0;

		Create0xDataHeadAndBottom(int DataID) {
			this.DataID = DataID;
		}

		@Override
		public byte[] getDataHead(byte CmdID, long MobileID) {
			List<Byte> listHead = new ArrayList<Byte>();
			listHead.add(DataHeadFlag);// 起始标识
			listHead.add(CmdID);// 指令
			listHead.add(MobileType);// 车台类型
			// MobileID 0x0102 is written as 02 01 00 00 00 00 00 00.
			for (int i = 0; i < 8; i++) {
				listHead.add((byte) (MobileID >>> (8 * i)));// 车台ID 8字节
			}
			byte[] bd = Common.IntToBytes(DataID);// 数据ID 4字节
			// IntToBytes gives the high byte first, so taking [3] down to [0] writes DataID 5 as
			// 05 00 00 00; the header is 15 bytes in all.
			listHead.add(bd[3]);
			listHead.add(bd[2]);
			listHead.add(bd[1]);
			listHead.add(bd[0]);
			return Common.ListToBytes(listHead);
		}

		@Override
		public byte getDataBottom() {
			return DataBottomFlag;
		}
	}
}
