/*
 * Robolectric tests of the friend, chat and group flows. Users are registered with Member.register
 * against StubServer, which runs once for the whole class, so each test uses its own mobile
 * numbers. One user at a time is logged in on the device through logIn, which saves the login info
 * and logs JMessageClient in under that user's member guid. What a user does on another phone goes
 * straight through ApiUserCenter with that user's guid and token; what the device user does goes
 * through screens built with Robolectric. Server replies and IM events are waited for with settle,
 * and ImServer is reset after each test.
 */
package io.jchat.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.RowsProvider;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.ui.CBMainActivity;
import com.cynoria.chebao.ui.ContactListActivity;
import com.cynoria.chebao.ui.FriendActivity;
import com.cynoria.chebao.ui.FriendListActivity;
import com.cynoria.chebao.ui.FriendVerifyActivity;
import com.cynoria.chebao.ui.GroupAddActivity;
import com.cynoria.chebao.ui.GroupListActivity;
import com.cynoria.chebao.ui.GroupNameModifyActivity;
import com.cynoria.chebao.ui.Member;
import com.cynoria.chebao.ui.NewFriendActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

/**
 * The friend tab's jobs, with users registered through the server stand-in and the IM stand-in
 * carrying their messages; the device's user is the one logged in here.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndChatTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the class, so users and groups made by one test remain on the server
		// for the later ones.
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The IM receivers registered by this test's app go with it. */
	@After
	public void resetIm() {
		ImServer.reset();
	}

	private static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Logs the user in on this device, as CBLoginActivity does. */
	private static void logIn(User.UserInfo user) {
		// Saving the login info comes first, with the user's mobile as the second argument; the
		// screens built afterwards read this user.
		app().saveLoginInfo(user, user.getMobile());
		// Logging out first lets a test switch the device from one user to another, as the
		// friend-request test does from B to A.
		JMessageClient.logout();
		// The member guid serves as both the IM user name and password, and the callback fails the
		// test on any status but 0.
		JMessageClient.login(user.getMemberGuid(), user.getMemberGuid(), new BasicCallback() {
			@Override
			public void gotResult(int status, String desc) {
				assertEquals(0, status);
			}
		});
		settle();
	}

	/** Lets the screens' server requests finish and their replies reach the main thread. */
	private static void settle() {
		// Ten rounds of 100 ms sleep, each followed by draining the main looper, give replies
		// about one second to land; a slower reply would be missed by the next assertion.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void friendRequestReachesNewFriendsAndAcceptedBothFriendLists() throws Exception {
		User.UserInfo a = Member.register("13900000101"), b = Member.register("13900000102");
		logIn(b);
		// A asks from A's own phone; the server tells B through the IM admin account.
		assertEquals(200, ApiUserCenter.AddFriend(app(), a.getMemberGuid(), a.getToken(), b.getMemberGuid(), "我是A").getCode());
		settle();

		NewFriendActivity newFriends = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		settle();
		ListView requests = (ListView) newFriends.findViewById(R.id.lv_new_friend);
		assertEquals(1, requests.getAdapter().getCount());
		// A row is built through the adapter with no convert view, so the list needs no layout.
		View row = requests.getAdapter().getView(0, null, requests);
		assertEquals(a.getNickName(), text(row, R.id.tv_items_name));
		// Clicking the row's action accepts the request, and settle lets that reach the server
		// before the friend lists are read.
		row.findViewById(R.id.tv_items_do).performClick();
		settle();

		// Both sides are checked: B's contacts hold only A, then after logging A in, A's hold only
		// B.
		assertEquals(a.getMemberGuid(), onlyFriend());
		logIn(a);
		assertEquals(b.getMemberGuid(), onlyFriend());
	}

	/** The one row of the contacts screen: its member guid. */
	private static String onlyFriend() {
		FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
		settle();
		// The sticky-header view holds its ListView as its first child, which is why child 0 is
		// cast.
		ListView list = (ListView) ((ViewGroup) friends.findViewById(R.id.stickListHeadersListView)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		return text(list.getAdapter().getView(0, null, list), R.id.tv_contactsguid);
	}

	@Test
	public void textSentInSingleChatShowsUnreadOnTheOthersFriendTab() throws Exception {
		User.UserInfo a = Member.register("13900000201"), b = Member.register("13900000202");
		logIn(a);
		Intent intent = new Intent(app(), ChatActivity.class).putExtra("targetId", b.getMemberGuid()).putExtra("isGroup", false)
				.putExtra("name", b.getNickName());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.et_chat_input)).setText("晚上一起洗车");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// The sent text shows in the sender's own list at once, without waiting for settle.
		assertEquals(1, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());

		MainActivity main = chatsOf(b);
		// The row reads as title, latest text and unread count joined by spaces: A's nickname, the
		// text, and 1 unread.
		assertEquals(a.getNickName() + " 晚上一起洗车 1", onlyChat(main));

		// Opened, the chat shows the text and is read.
		ListView convs = (ListView) main.findViewById(R.id.lv_conversation);
		// The intent the screen starts for the tapped row is the one used to build the next chat,
		// so the screen's own extras are what open it.
		convs.performItemClick(convs.getAdapter().getView(0, null, convs), 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		ChatActivity other = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
		ListView messages = (ListView) other.findViewById(R.id.lv_chat);
		assertEquals(a.getNickName() + ": 晚上一起洗车", messages.getAdapter().getItem(0));
		// B is the logged-in user here; opening the chat left the conversation with A at 0 unread.
		assertEquals(0, JMessageClient.getSingleConversation(a.getMemberGuid(), null).getUnReadMsgCnt());
	}

	/** The chat home of the user, logged in on this device. */
	private static MainActivity chatsOf(User.UserInfo user) {
		logIn(user);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The one conversation row of the chat home: its title, latest text and unread count. */
	private static String onlyChat(MainActivity main) {
		ListView convs = (ListView) main.findViewById(R.id.lv_conversation);
		assertEquals(1, convs.getAdapter().getCount());
		View row = convs.getAdapter().getView(0, null, convs);
		return text(row, R.id.tv_conv_title) + " " + text(row, R.id.tv_conv_msg) + " " + text(row, R.id.tv_conv_unread);
	}

	@Test
	public void groupTextReachesItsMembersButNotOneRemoved() throws Exception {
		User.UserInfo a = Member.register("13900000501"), b = Member.register("13900000502"), c = Member.register("13900000503");
		// B makes the group on B's phone with A and C.
		String guid = ApiUserCenter.createUserGroup(app(), b.getMemberGuid(), b.getToken(), b.getMemberGuid(), "车友会").groupGuid
				.getGroupGuid();
		// Member guids are joined with commas, including a trailing one.
		ApiUserCenter.addUsersToGroup(app(), b.getMemberGuid(), b.getToken(), a.getMemberGuid() + "," + c.getMemberGuid() + ",", guid);
		logIn(a);
		GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		settle();
		ListView list = (ListView) groups.findViewById(R.id.lv_group_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		((EditText) chat.findViewById(R.id.et_chat_input)).setText("明早集合");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// B takes C out; A's next text reaches B only.
		ApiUserCenter.deleteUsersFromGroup(app(), b.getMemberGuid(), b.getToken(), c.getMemberGuid(), guid);
		((EditText) chat.findViewById(R.id.et_chat_input)).setText("八点出发");
		chat.findViewById(R.id.btn_chat_send).performClick();

		// C got only the first text, so its row shows that text with 1 unread, while B's shows the
		// later text with 2.
		assertEquals("车友会 明早集合 1", onlyChat(chatsOf(c)));
		assertEquals("车友会 八点出发 2", onlyChat(chatsOf(b)));
	}

	/** A group made through the chat home's 发起群聊: its chat, which the screen opens. */
	private static ChatActivity groupMadeOnChatHome(String name) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_group_add).performClick();
		GroupAddActivity add = Robolectric.buildActivity(GroupAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_group_name)).setText(name);
		// Confirming creates the group; settle lets that finish before the next started intent,
		// the group's chat, is read.
		add.findViewById(R.id.ll_top_sure).performClick();
		settle();
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
	}

	/** The main screen is on top, not a chat: the notifications, as the app posts them. */
	private static NotificationManager mainOnTop() {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app(), CBMainActivity.class);
		// The activity manager then reports a single task with CBMainActivity on top, and the
		// tests that call this expect the text to post a notification.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void groupCreatedRenamedAndLeft() throws Exception {
		User.UserInfo a = Member.register("13900000301");
		logIn(a);
		ChatActivity chat = groupMadeOnChatHome("洗车车友");
		TextView title = (TextView) chat.findViewById(R.id.tv_top_title);
		// The new group has only its creator, and the title shows the name followed by "(1)".
		assertEquals("洗车车友(1)", title.getText().toString());

		chat.findViewById(R.id.iv_chat_detail).performClick();
		Intent toDetail = shadowOf(chat).getNextStartedActivity();
		ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, toDetail).setup().get();
		settle();
		detail.findViewById(R.id.rl_group_name).performClick();
		Intent toRename = shadowOf(detail).getNextStartedActivity();
		GroupNameModifyActivity rename = Robolectric.buildActivity(GroupNameModifyActivity.class, toRename).setup().get();
		((EditText) rename.findViewById(R.id.et_my_nickname)).setText("周末车友");
		rename.findViewById(R.id.ll_top_sure).performClick();
		settle();
		// Results are passed back by hand: the rename goes to the detail screen, and the detail
		// screen's result goes to the chat after its back click, which is what renames the chat's
		// title.
		shadowOf(detail).receiveResult(toRename, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		detail.findViewById(R.id.ll_top_back).performClick();
		shadowOf(chat).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("周末车友(1)", title.getText().toString());
		// The new name is also on the server, as the first of A's groups.
		assertEquals("周末车友", ApiUserCenter.getGroupList(app(), a.getMemberGuid(), a.getToken()).groupList.get(0).getGroupName());

		// Left: the server drops the group, the chat closes and the friend tab comes back.
		detail = Robolectric.buildActivity(ChatDetailActivity.class, toDetail).setup().get();
		settle();
		detail.findViewById(R.id.chat_detail_del_group).performClick();
		// Leaving asks for confirmation in a dialog, and its commit button goes ahead.
		ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
		settle();
		assertTrue(chat.isFinishing());
		assertEquals(CBMainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, ApiUserCenter.getGroupList(app(), a.getMemberGuid(), a.getToken()).groupList.size());
	}

	/** Friends made on their own phones: the first asks, the second accepts. */
	private static void befriend(User.UserInfo a, User.UserInfo b) throws Exception {
		ApiUserCenter.AddFriend(app(), a.getMemberGuid(), a.getToken(), b.getMemberGuid(), "");
		ApiUserCenter.AddFriendConfirm(app(), b.getMemberGuid(), b.getToken(), a.getMemberGuid(), "", "1");
	}

	@Test
	public void friendAddedInSingleChatMakesGroupOfThree() throws Exception {
		User.UserInfo a = Member.register("13900000701"), b = Member.register("13900000702"), c = Member.register("13900000703");
		befriend(a, b);
		befriend(a, c);
		logIn(a);
		// The friend screen is built and settled before the chat opens, and it is not kept.
		Robolectric.buildActivity(FriendActivity.class).setup();
		settle();
		Intent intent = new Intent(app(), ChatActivity.class).putExtra("targetId", b.getMemberGuid()).putExtra("isGroup", false);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		chat.findViewById(R.id.iv_chat_detail).performClick();
		ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		// The cell after the partner's picks a friend.
		GridView members = (GridView) detail.findViewById(R.id.chat_detail_group_gv);
		members.performItemClick(null, 1, 1);
		Intent toPick = shadowOf(detail).getNextStartedActivity();
		FriendListActivity pick = Robolectric.buildActivity(FriendListActivity.class, toPick).setup().get();
		settle();
		ListView friends = (ListView) pick.findViewById(R.id.lv_friendlist);
		// Only the row whose nickname is C's is clicked, so C alone is picked.
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			View row = friends.getAdapter().getView(i, null, friends);
			if (text(row, R.id.tv_nickname).equals(c.getNickName())) {
				friends.performItemClick(row, i, i);
			}
		}
		pick.findViewById(R.id.tv_top_sure).performClick();
		// The picker's result goes back to the detail screen, which then starts the new group's
		// chat.
		shadowOf(detail).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		settle();

		// The group's chat opens; a text there reaches both others.
		ChatActivity group = Robolectric.buildActivity(ChatActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) group.findViewById(R.id.et_chat_input)).setText("三人洗车");
		group.findViewById(R.id.btn_chat_send).performClick();
		for (User.UserInfo other : new User.UserInfo[] { b, c }) {
			logIn(other);
			// The group id comes from the group chat's intent, 0 if it is absent; each of B and C
			// logs in and finds the text as the group conversation's latest message.
			Conversation conv = JMessageClient.getGroupConversation(group.getIntent().getLongExtra("groupId", 0));
			assertEquals("三人洗车", ChatActivity.getText(conv.getLatestMessage()));
		}
	}

	@Test
	public void friendsTextNotifiesUnlessTheChatIsSilenced() throws Exception {
		User.UserInfo a = Member.register("13900000601"), b = Member.register("13900000602");
		befriend(a, b);
		logIn(b);
		Robolectric.buildActivity(FriendActivity.class).setup();
		settle();
		NotificationManager notifications = mainOnTop();
		ImServer.sendSingle(a.getMemberGuid(), b.getMemberGuid(), new TextContent("在吗"));
		settle();
		// Exactly one notification, titled with the sender's nickname and showing the text.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(a.getNickName(), shadowOf(shown).getContentTitle());
		assertEquals("在吗", shadowOf(shown).getContentText());

		// Silenced in the chat's settings: no more.
		notifications.cancelAll();
		Intent intent = new Intent(app(), ChatDetailActivity.class).putExtra("targetId", a.getMemberGuid()).putExtra("isGroup", false);
		ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
		// Clicking the toggle once in the chat's settings silences that chat.
		detail.findViewById(R.id.tb_group_message).performClick();
		settle();
		ImServer.sendSingle(a.getMemberGuid(), b.getMemberGuid(), new TextContent("还在吗"));
		settle();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void groupTextNotifiesUnlessTheGroupIsSilenced() throws Exception {
		User.UserInfo a = Member.register("13900000801"), b = Member.register("13900000802"), c = Member.register("13900000803");
		befriend(a, b);
		befriend(a, c);
		logIn(a);
		ChatActivity chat = groupMadeOnChatHome("车友会");
		chat.findViewById(R.id.iv_chat_detail).performClick();
		ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		settle();
		// The cell after the creator's adds both friends.
		((GridView) detail.findViewById(R.id.chat_detail_group_gv)).performItemClick(null, 1, 1);
		FriendListActivity pick = Robolectric.buildActivity(FriendListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		settle();
		ListView friends = (ListView) pick.findViewById(R.id.lv_friendlist);
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			// Every friend row is clicked, so both B and C are picked.
			friends.performItemClick(friends.getAdapter().getView(i, null, friends), i, i);
		}
		pick.findViewById(R.id.tv_top_sure).performClick();
		settle();
		// After the confirm click the picker is finishing.
		assertTrue(pick.isFinishing());

		NotificationManager notifications = mainOnTop();
		long gid = chat.getIntent().getLongExtra("groupId", 0);
		ImServer.sendGroup(c.getMemberGuid(), gid, new TextContent("明早集合"));
		settle();
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		// A group's notification is titled with the group's name, not the sender's.
		assertEquals("车友会", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

		// Silenced in the group's settings: no more.
		notifications.cancelAll();
		// The same detail screen, kept from adding members, has its toggle clicked to silence the
		// group.
		detail.findViewById(R.id.tb_group_message).performClick();
		settle();
		ImServer.sendGroup(b.getMemberGuid(), gid, new TextContent("八点出发"));
		settle();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void contactsOfferTheRegisteredNumbers() throws Exception {
		User.UserInfo a = Member.register("13900000401"), wang = Member.register("13900000402");
		logIn(a);
		// The phone book: a friend's mobile written with spaces and one number nobody registered.
		RowsProvider.install(ContactsContract.AUTHORITY, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, "老王",
				"139 0000 0402", "小李", "13911112222");
		ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		settle();
		ListView list = (ListView) contacts.findViewById(R.id.lv_contact_list);
		// Only one row is shown: "139 0000 0402" is wang's registered mobile written with spaces,
		// while "13911112222" belongs to no registered user.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("老王", text(row, R.id.tv_contact_name));
		// Wang is not yet a friend, so the row offers "添加".
		assertEquals("添加", text(row, R.id.tv_contact_state));
		list.performItemClick(row, 0, 0);
		Intent verify = shadowOf(contacts).getNextStartedActivity();
		assertEquals(FriendVerifyActivity.class.getName(), verify.getComponent().getClassName());
		// Tapping the row opens the verify screen with wang's member guid as the "MemberGuid"
		// extra.
		assertEquals(wang.getMemberGuid(), verify.getStringExtra("MemberGuid"));
	}
}
