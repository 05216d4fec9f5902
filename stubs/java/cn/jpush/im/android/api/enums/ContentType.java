// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.enums.ContentType), which no registry
// serves.
package cn.jpush.im.android.api.enums;

public enum ContentType {
	text, image, voice, eventNotification, custom
}
