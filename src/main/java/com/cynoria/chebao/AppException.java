package com.cynoria.chebao;

import android.content.Context;

import com.cynoria.chebao.util.ToastUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 应用程序异常: thrown by every ApiUserCenter request when it fails, and shown to the user with
 * makeToast.
 */
public class AppException extends Exception {

	/**
	 * Any type other than these two shows the parse message in makeToast.
	 */
	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_TIMEOUT = 0x02;
	public final static byte TYPE_PARSE = 0x03;

	private byte type;

	private AppException(byte type, Exception excp) {
		super(excp);
		this.type = type;
	}

	/**
	 * 请求失败: a timeout, another transport failure (no connection, unknown host, HTTP error), or a
	 * reply that could not be read.
	 */
	public static AppException network(Exception e) {
		// SocketTimeoutException is itself an IOException, so it must be tested first or timeouts
		// would show as network failures.
		if (e instanceof SocketTimeoutException) {
			return new AppException(TYPE_TIMEOUT, e);
		} else if (e instanceof IOException) {
			return new AppException(TYPE_NETWORK, e);
		}
		// Anything that is not an IOException, such as a JSON error, counts as a parse failure.
		return new AppException(TYPE_PARSE, e);
	}

	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		switch (type) {
		case TYPE_TIMEOUT:
			ToastUtil.showToast(ctx, "网络连接超时，请稍后重试");
			break;
		case TYPE_NETWORK:
			ToastUtil.showToast(ctx, "网络连接失败，请检查网络设置");
			break;
		default:
			ToastUtil.showToast(ctx, "数据解析异常");
			break;
		}
	}
}
