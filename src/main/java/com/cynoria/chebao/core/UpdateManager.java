package com.cynoria.chebao.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;
import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.MessageBox;
import com.cynoria.uuzodll.UpdateCls;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 应用程序更新工具包: asks the server for the latest version and, when it is newer than this one,
 * offers to download and install it.
 */
@SuppressLint("HandlerLeak")
public class UpdateManager {

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查App更新
	 * 
	 * @param isShowMsg 是否显示提示消息: also says so when this is the latest version or the
	 *            server cannot be asked
	 */
	public void checkAppUpdate(final AppContext appContext, final Activity activity,
			final boolean isShowMsg) {
		final LoadingDialog loading = isShowMsg ? new LoadingDialog(activity) : null;
		if (loading != null) {
			loading.setLoadText("正在检测，请稍后...");
			loading.show();
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				if (msg.what == 1) {
					final JSONObject update = (JSONObject) msg.obj;
					if (update.optInt("versionCode") > appContext.getPackageInfo().versionCode) {
						new MessageBox().Show(activity, "软件版本更新",
								"发现新版本" + update.optString("versionName") + "\n"
										+ update.optString("updateLog"), "立即更新", "以后再说").BtnClick = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									// UpdateCls shows its progress and results on Common.context.
									Common.context = activity;
									new UpdateCls(update.optString("downloadUrl"), "CheBao").Start();
								}
							}
						};
					} else if (isShowMsg) {
						ToastUtil.showToast(activity, "您当前已经是最新版本");
					}
				} else if (isShowMsg) {
					ToastUtil.showToast(activity, "无法获取版本更新信息");
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Unsigned, as the check asks for nothing of the member's and may come before the
					// signing key.
					JSONObject json = new JSONObject(ApiClientO.http(appContext, false, "get",
							ApiUrl.UPDATE_VERSION, new HashMap<String, String>(), null));
					if (json.optInt("code") == 200) {
						msg.what = 1;
						msg.obj = json.getJSONObject("result");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
