/*
 * Static helpers shared across the app: dates, number and byte conversions for building command
 * packets, the XOR cipher and checksum, storage paths, vehicle status names and colours, and a
 * single loading dialog. The byte helpers give the high byte first, and the packet code reads
 * their arrays from the end to write the low byte first. The loading dialog lives in one static
 * slot that Loading_Show and Loading_Hide share.
 */
package com.cynoria.uuzodll;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 公共方法
 */
public class Common {

	// 更新、下载提示用的界面（UpdateCls、DownloadCls 读取）
	public static Context context = null;
	// 服务器时间
	public static Date ServerTime = new Date();
	// WebService 命名空间和地址
	public static String WebService_NameSpace = "";
	public static String WebService_URL = "";

	private static ProgressDialog LoadingDialog = null;

	/**
	 * 字符串转时间，格式不符时返回 null
	 */
	public static Date StrToDate(String str, String format) {
		try {
			// A new formatter is made on each call, so no formatter instance is shared. A bad
			// pattern, a null string or text that does not match all end in the catch.
			return new SimpleDateFormat(format).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 时间转字符串；date 为 null 时抛出异常
	 */
	public static String DateToStr(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 时间加秒
	 */
	public static Date DateAddSeconds(Date date, long seconds) {
		// Seconds become milliseconds in long arithmetic: 90 seconds adds 90000 ms, and a negative
		// count moves the date back.
		return new Date(date.getTime() + seconds * 1000);
	}

	/**
	 * 是否整数：只含数字，可带负号
	 */
	public static boolean isInteger(String str) {
		// "-12" matches, but "+12" and "" do not; only the form is checked, not whether the value
		// fits in an int.
		return str.matches("^-?[0-9]+$");
	}

	/**
	 * 库中的经纬度（度 × 1000000）转成度
	 */
	public static double ReplaceDBLngOrLatToReal(String str) {
		// For example "116397000" gives 116.397; text that is not a number throws
		// NumberFormatException.
		return Double.parseDouble(str) / 1000000;
	}

	/**
	 * 整数转二进制字符串，如 8 为 "1000"
	 */
	public static String ReturnBitByInt(int value) {
		return Integer.toBinaryString(value);
	}

	/**
	 * 前面补 0 到 length 位，已够长的不变
	 */
	public static String StringFillZeroToBegin(String str, int length) {
		StringBuilder sb = new StringBuilder();
		// Adds length minus str.length() zeros, and none when str is already long enough: ("101",
		// 8) gives "00000101".
		for (int i = str.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(str).toString();
	}

	/**
	 * 车辆状态名称，与界面上车辆图标的颜色一一对应；未知状态为 ""
	 */
	public static String ReturnStatusNameByStatusID(int StatusID) {
		switch (StatusID) {
		case 81:
			return "停车";
		case 82:
			return "行驶";
		case 83:
			return "熄火";
		case 84:
			return "离线";
		case 96:
			return "定位中";
		case 99:
			return "待安装";
		default:
			return "";
		}
	}

	/**
	 * 车辆状态颜色，与车辆图标相同；未知状态为黑色
	 */
	public static int ReturnStatusColorByStatusID(int StatusID) {
		switch (StatusID) {
		case 81:
			return Color.YELLOW;
		case 82:
			return Color.GREEN;
		case 83:
			return Color.RED;
		case 96:
			return Color.GRAY;
		default:
			return Color.BLACK;
		}
	}

	/**
	 * short 转 2 字节，高字节在前；指令里按 [1],[0] 写入，即低字节在前
	 */
	public static byte[] ShortToBytes(short value) {
		// Example: 0x1234 gives {0x12, 0x34}.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/**
	 * int 转 4 字节，高字节在前；指令里按 [3],[2] 写入，即低 2 字节、低字节在前
	 */
	public static byte[] IntToBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/**
	 * 链表转字节
	 */
	public static byte[] ListToBytes(List<Byte> list) {
		// A null element in the list throws when it is unboxed.
		byte[] bytes = new byte[list.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = list.get(i);
		}
		return bytes;
	}

	/**
	 * 用车台ID加密：每个字节与车台ID的一个字节（低字节起，8字节循环）异或。
	 * 长度不变，再做一次即解密。
	 */
	public static byte[] SPYEncrypt(long MobileID, byte[] data) {
		byte[] bytes = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Byte i is XORed with byte i % 8 of MobileID, lowest first: for MobileID 0x0102 and
			// data {0x10, 0x20, 0x30} the result is {0x12, 0x21, 0x30}.
			bytes[i] = (byte) (data[i] ^ (MobileID >>> (8 * (i % 8))));
		}
		return bytes;
	}

	/**
	 * 异或校验和：所有字节异或
	 */
	public static byte FunXor(byte[] data) {
		// Starts at 0, so an empty array gives 0; {0x7B, 0x01} gives 0x7A.
		byte val = 0;
		for (byte b : data) {
			val ^= b;
		}
		return val;
	}

	/**
	 * SD卡根目录
	 */
	public static String GetSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * SD卡根目录；没有SD卡时用该界面的程序目录
	 */
	public static String GetSDCardPath(Activity activity) {
		// Without mounted external storage, the app's internal files directory is used instead.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return activity.getFilesDir().getPath();
	}

	/**
	 * 显示等待框
	 */
	public static void Loading_Show(Context _Context, String msg) {
		// Closing the old dialog first keeps only one in the static slot, so none is left open
		// without a reference.
		Loading_Hide();
		LoadingDialog = ProgressDialog.show(_Context, null, msg);
	}

	/**
	 * 关闭等待框
	 */
	public static void Loading_Hide() {
		if (LoadingDialog != null) {
			LoadingDialog.dismiss();
			LoadingDialog = null;
		}
	}
}
