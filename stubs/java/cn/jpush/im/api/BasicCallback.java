// Stand-in for the JMessage IM SDK (cn.jpush.im.api.BasicCallback), which no registry serves.
package cn.jpush.im.api;

/** status 0 means success. */
public abstract class BasicCallback {

	public abstract void gotResult(int status, String desc);
}
