// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.callback.CreateGroupCallback), which no
// registry serves.
package cn.jpush.im.android.api.callback;

public abstract class CreateGroupCallback {

	public abstract void gotResult(int status, String desc, long groupId);
}
