// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.JMessageClient), which no registry
// serves. It is the device's side of ImServer, the in-memory service: calls act on the user
// logged in here, and callbacks come on the main looper (status 0 is success).
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.List;

public class JMessageClient {

	private static void reply(final BasicCallback callback, final int status) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(status, status == 0 ? "Success" : "Failed");
			}
		});
	}

	public static void login(String userName, String password, BasicCallback callback) {
		reply(callback, ImServer.login(userName, password));
	}

	public static void logout() {
		ImServer.logout();
	}

	/** The user logged in here, or null. */
	public static UserInfo getMyInfo() {
		return ImServer.myInfo();
	}

	/** Null when nobody is logged in. */
	public static List<Conversation> getConversationList() {
		return ImServer.conversationList();
	}

	public static Conversation getSingleConversation(String userName, String appKey) {
		return ImServer.findConversation(ConversationType.single, userName);
	}

	public static Conversation getGroupConversation(long groupId) {
		return ImServer.findConversation(ConversationType.group, String.valueOf(groupId));
	}

	public static boolean deleteSingleConversation(String userName, String appKey) {
		return ImServer.deleteConversation(ConversationType.single, userName);
	}

	public static boolean deleteGroupConversation(long groupId) {
		return ImServer.deleteConversation(ConversationType.group, String.valueOf(groupId));
	}

	public static void getUserInfo(String userName, final GetUserInfoCallback callback) {
		final UserInfo info = ImServer.userInfo(userName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (info != null) {
					callback.gotResult(0, "Success", info);
				} else {
					callback.gotResult(ImServer.USER_NOT_EXIST, "Failed", null);
				}
			}
		});
	}

	public static void createGroup(String groupName, String groupDesc, final CreateGroupCallback callback) {
		final long groupId = ImServer.createGroup(groupName, groupDesc);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (groupId != -1) {
					callback.gotResult(0, "Success", groupId);
				} else {
					callback.gotResult(ImServer.NOT_LOGGED_IN, "Failed", 0);
				}
			}
		});
	}

	public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
		reply(callback, ImServer.addGroupMembers(groupId, userNames));
	}

	public static void updateUserAvatar(File avatar, BasicCallback callback) {
		reply(callback, ImServer.updateAvatar(avatar));
	}

	/** Events reach the public onEvent methods of the receiver (see EventBus). */
	public static void registerEventReceiver(Object receiver) {
		EventBus.getDefault().register(receiver);
	}

	public static void unRegisterEventReceiver(Object receiver) {
		EventBus.getDefault().unregister(receiver);
	}

	/** Sends a message made by Conversation.createSendTextMessage to its target. */
	public static void sendMessage(Message message) {
		ImServer.sendMessage(message);
	}
}
