// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.callback.GetUserInfoCallback), which no
// registry serves.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {

	public abstract void gotResult(int status, String desc, UserInfo userInfo);
}
