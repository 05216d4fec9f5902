// Stand-in for the JMessage IM service behind JMessageClient (the SDK and its cloud), which no
// registry serves. It keeps, for the JVM, the accounts, the user logged in on this device, the
// groups and their members, and each user's conversations with their messages and unread counts.
// A message for the user logged in here reaches the objects registered with
// JMessageClient.registerEventReceiver as a MessageEvent on the main looper; for anyone else it
// waits in that user's conversation.
// The server stand-in calls createUser for each user it registers, sendAdminMessage for the
// notices the real server sends as user "admin" and putGroup for each group it makes or changes;
// tests call reset.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImServer {

	/** The one application of this service. */
	public static final String APP_KEY = "chebao";

	static final String ADMIN = "admin";

	// The service's status codes (0 is success).
	static final int LOGIN_USER_NOT_EXIST = 801003;
	static final int LOGIN_WRONG_PASSWORD = 801004;
	static final int NOT_LOGGED_IN = 871300;
	static final int USER_NOT_EXIST = 898002;
	static final int GROUP_NOT_EXIST = 898011;

	private static Map<String, String> passwords;
	private static Map<String, UserInfo> users;
	private static Map<Long, GroupInfo> groups;
	private static Map<Long, List<String>> members;
	private static Map<String, List<Conversation>> conversations;
	private static long lastGroupId;
	private static String me;

	// Receivers registered before this class loads (the app's, at its start) stay registered.
	static {
		clear();
	}

	/** Opens an account; a name already taken keeps its account. */
	public static synchronized void createUser(String userName, String password, String nickname) {
		if (!users.containsKey(userName)) {
			users.put(userName, new UserInfo(userName, nickname, null));
			passwords.put(userName, password);
		}
	}

	/** A text message from "admin" carrying these string extras, into the user's chat with admin. */
	public static synchronized void sendAdminMessage(String toUserName, Map<String, String> stringExtras) {
		TextContent content = new TextContent("");
		for (Map.Entry<String, String> extra : stringExtras.entrySet()) {
			content.setStringExtra(extra.getKey(), extra.getValue());
		}
		UserInfo admin = users.get(ADMIN);
		deliver(toUserName, new Message(ConversationType.single, ADMIN, admin, admin, content));
	}

	/** Forgets every account but admin, the login, groups, conversations and event receivers. */
	public static synchronized void reset() {
		clear();
		EventBus.getDefault().unregisterAll();
	}

	private static void clear() {
		passwords = new HashMap<String, String>();
		users = new HashMap<String, UserInfo>();
		groups = new HashMap<Long, GroupInfo>();
		members = new HashMap<Long, List<String>>();
		conversations = new HashMap<String, List<Conversation>>();
		lastGroupId = 10000000L;
		me = null;
		users.put(ADMIN, new UserInfo(ADMIN, ADMIN, null));
	}

	/** The logged-in user's conversation with the target, made if new (Conversation.create*). */
	public static synchronized Conversation openConversation(ConversationType type, String targetId) {
		if (me == null) {
			return null;
		}
		return conversation(me, type, targetId, true);
	}

	static synchronized int login(String userName, String password) {
		if (!users.containsKey(userName)) {
			return LOGIN_USER_NOT_EXIST;
		}
		if (!passwords.get(userName).equals(password)) {
			return LOGIN_WRONG_PASSWORD;
		}
		me = userName;
		return 0;
	}

	static synchronized void logout() {
		me = null;
	}

	static synchronized UserInfo myInfo() {
		return me == null ? null : users.get(me);
	}

	static synchronized UserInfo userInfo(String userName) {
		return users.get(userName);
	}

	/** The logged-in user's conversations, or null when nobody is logged in. */
	static synchronized List<Conversation> conversationList() {
		if (me == null) {
			return null;
		}
		return new ArrayList<Conversation>(conversations(me));
	}

	static synchronized Conversation findConversation(ConversationType type, String targetId) {
		if (me == null) {
			return null;
		}
		return conversation(me, type, targetId, false);
	}

	static synchronized boolean deleteConversation(ConversationType type, String targetId) {
		Conversation conversation = findConversation(type, targetId);
		return conversation != null && conversations(me).remove(conversation);
	}

	static synchronized int updateAvatar(File avatar) {
		if (me == null) {
			return NOT_LOGGED_IN;
		}
		UserInfo info = users.get(me);
		users.put(me, new UserInfo(me, info.getNickname(), avatar));
		return 0;
	}

	/** A group with the logged-in user as its only member; its id, or -1 when nobody is logged in. */
	static synchronized long createGroup(String name, String desc) {
		if (me == null) {
			return -1;
		}
		return putGroup(0, name, Collections.singletonList(me));
	}

	/**
	 * Makes (id 0, a new id) or changes a group, as the app's server does for its groups: its members
	 * are then these users, and a group left with none goes. Gives the group's id.
	 */
	public static synchronized long putGroup(long groupId, String name, List<String> userNames) {
		if (groupId == 0) {
			groupId = ++lastGroupId;
		}
		if (userNames.isEmpty()) {
			groups.remove(groupId);
			members.remove(groupId);
		} else {
			if (!groups.containsKey(groupId)) {
				groups.put(groupId, new GroupInfo(groupId, name));
			}
			members.put(groupId, new ArrayList<String>(userNames));
		}
		return groupId;
	}

	/** Adds the users and tells every member, the new ones included, with a group_member_added notice. */
	static synchronized int addGroupMembers(long groupId, List<String> userNames) {
		if (me == null) {
			return NOT_LOGGED_IN;
		}
		if (!groups.containsKey(groupId)) {
			return GROUP_NOT_EXIST;
		}
		for (String userName : userNames) {
			if (!users.containsKey(userName)) {
				return USER_NOT_EXIST;
			}
		}
		List<String> groupMembers = members.get(groupId);
		for (String userName : userNames) {
			if (!groupMembers.contains(userName)) {
				groupMembers.add(userName);
			}
		}
		EventNotificationContent content = new EventNotificationContent(
				EventNotificationContent.EventNotificationType.group_member_added,
				new ArrayList<String>(userNames));
		Message message = new Message(ConversationType.group, String.valueOf(groupId), groups.get(groupId),
				users.get(me), content);
		for (String member : groupMembers) {
			deliver(member, message);
		}
		return 0;
	}

	/**
	 * A message of the logged-in user to its target: in a single chat into the target's chat with
	 * the sender, in a group into each other member's chat in the group.
	 */
	static synchronized void sendMessage(Message message) {
		if (me == null) {
			return;
		}
		if (message.getTargetType() == ConversationType.single) {
			sendSingle(me, message.getTargetID(), message.getContent());
		} else {
			sendGroup(me, Long.parseLong(message.getTargetID()), message.getContent());
		}
	}

	/** A message of one member of a group to each other member: what the sender's phone sends. */
	public static synchronized void sendGroup(String from, long groupId, MessageContent content) {
		if (members.containsKey(groupId)) {
			Message message = new Message(ConversationType.group, String.valueOf(groupId), groups.get(groupId),
					users.get(from), content);
			for (String member : members.get(groupId)) {
				if (!member.equals(from)) {
					deliver(member, message);
				}
			}
		}
	}

	/** A message of one user to another in their single chat: what the sender's phone sends. */
	public static synchronized void sendSingle(String from, String to, MessageContent content) {
		if (users.containsKey(to)) {
			deliver(to, new Message(ConversationType.single, from, users.get(from), users.get(from), content));
		}
	}

	private static List<Conversation> conversations(String owner) {
		List<Conversation> list = conversations.get(owner);
		if (list == null) {
			list = new ArrayList<Conversation>();
			conversations.put(owner, list);
		}
		return list;
	}

	private static Conversation conversation(String owner, ConversationType type, String targetId, boolean create) {
		List<Conversation> list = conversations(owner);
		for (Conversation conversation : list) {
			if (conversation.getType() == type && conversation.getTargetId().equals(targetId)) {
				return conversation;
			}
		}
		if (!create) {
			return null;
		}
		Object targetInfo;
		if (type == ConversationType.group) {
			targetInfo = groups.get(Long.valueOf(targetId));
			if (targetInfo == null) {
				targetInfo = new GroupInfo(Long.parseLong(targetId), "");
			}
		} else {
			targetInfo = users.get(targetId);
			if (targetInfo == null) {
				targetInfo = new UserInfo(targetId, null, null);
			}
		}
		Conversation conversation = new Conversation(type, targetId, targetInfo);
		list.add(conversation);
		return conversation;
	}

	private static void deliver(String userName, final Message message) {
		conversation(userName, message.getTargetType(), message.getTargetID(), true).receive(message);
		if (userName.equals(me)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					EventBus.getDefault().post(new MessageEvent(message));
				}
			});
		}
	}
}
