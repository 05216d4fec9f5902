package io.jchat.android.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Tells the user why a JMessage call failed, from its non-zero status; isCenter shows the toast in
 * the middle of the screen.
 */
public class HandleResponseCode {

	public static void onHandle(Context context, int status, boolean isCenter) {
		String msg;
		switch (status) {
		// Two statuses give the same message.
		case 801003:
		case 898002:
			msg = "用户不存在";
			break;
		case 801004:
			msg = "密码错误";
			break;
		case 871300:
			msg = "尚未登录，请先登录";
			break;
		case 898011:
			msg = "群组不存在";
			break;
		// Unknown statuses still show their number, so the failure can be traced.
		default:
			msg = "操作失败(" + status + ")";
			break;
		}
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
