// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.enums.ConversationType), which no
// registry serves.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
	single, group
}
