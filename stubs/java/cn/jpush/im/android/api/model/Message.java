// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.Message), which no registry
// serves. As in the SDK, the target is the conversation's from the receiver's side: the sender's
// user name in a single chat, the group id in a group.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;

public class Message {

	private ConversationType targetType;
	private String targetID;
	private Object targetInfo;
	private UserInfo fromUser;
	private MessageContent content;

	public Message(ConversationType targetType, String targetID, Object targetInfo, UserInfo fromUser,
			MessageContent content) {
		this.targetType = targetType;
		this.targetID = targetID;
		this.targetInfo = targetInfo;
		this.fromUser = fromUser;
		this.content = content;
	}

	public ContentType getContentType() {
		if (content instanceof TextContent) {
			return ContentType.text;
		} else if (content instanceof EventNotificationContent) {
			return ContentType.eventNotification;
		} else if (content instanceof CustomContent) {
			return ContentType.custom;
		}
		return null;
	}

	public MessageContent getContent() {
		return content;
	}

	/** UserInfo in a single chat, GroupInfo in a group. */
	public Object getTargetInfo() {
		return targetInfo;
	}

	public String getTargetID() {
		return targetID;
	}

	/**
	 * Always this app's key here; the SDK gives the key of the sender's app.
	 */
	public String getFromAppKey() {
		return ImServer.APP_KEY;
	}

	public ConversationType getTargetType() {
		return targetType;
	}

	public UserInfo getFromUser() {
		return fromUser;
	}
}
