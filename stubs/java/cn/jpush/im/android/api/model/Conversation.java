// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.Conversation), which no registry
// serves: one user's chat with another user or a group, with its messages and unread count. The
// conversations live in cn.jpush.im.android.api.ImServer, which adds arriving messages here.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private ConversationType type;
	private String targetId;
	private Object targetInfo;
	private List<Message> messages = new ArrayList<Message>();
	private int unReadMsgCnt;

	public Conversation(ConversationType type, String targetId, Object targetInfo) {
		this.type = type;
		this.targetId = targetId;
		this.targetInfo = targetInfo;
	}

	/** The logged-in user's chat with userName, made if new; null when nobody is logged in. */
	public static Conversation createSingleConversation(String userName) {
		return ImServer.openConversation(ConversationType.single, userName);
	}

	/** The logged-in user's chat in the group, made if new; null when nobody is logged in. */
	public static Conversation createGroupConversation(long groupId) {
		return ImServer.openConversation(ConversationType.group, String.valueOf(groupId));
	}

	/** A text from the logged-in user, kept here as read; JMessageClient.sendMessage sends it. */
	public synchronized Message createSendTextMessage(String text) {
		Message message = new Message(type, targetId, targetInfo, JMessageClient.getMyInfo(), new TextContent(text));
		messages.add(message);
		return message;
	}

	/** A message arrives: the service adds it here as unread. */
	public synchronized void receive(Message message) {
		messages.add(message);
		unReadMsgCnt++;
	}

	public String getTargetId() {
		return targetId;
	}

	public synchronized int getUnReadMsgCnt() {
		return unReadMsgCnt;
	}

	/** UserInfo in a single chat, GroupInfo in a group. */
	public Object getTargetInfo() {
		return targetInfo;
	}

	public String getTargetAppKey() {
		return ImServer.APP_KEY;
	}

	public ConversationType getType() {
		return type;
	}

	public String getTitle() {
		if (type == ConversationType.group) {
			String name = ((GroupInfo) targetInfo).getGroupName();
			return name == null || name.length() == 0 ? targetId : name;
		}
		String nickname = ((UserInfo) targetInfo).getNickname();
		return nickname == null || nickname.length() == 0 ? targetId : nickname;
	}

	public synchronized boolean deleteAllMessage() {
		messages.clear();
		unReadMsgCnt = 0;
		return true;
	}

	public synchronized boolean resetUnreadCount() {
		unReadMsgCnt = 0;
		return true;
	}

	public synchronized Message getLatestMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized List<Message> getAllMessage() {
		return new ArrayList<Message>(messages);
	}
}
