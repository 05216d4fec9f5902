/*
 * Stand-in for the friend, group and inviter calls of the app's server
 * (/userRelation/* under http://api.vehicle-service.example:9999/chebaoInterface). Friends, friend
 * requests, groups and chat settings are kept per member; requests, acceptances and removals reach
 * the other member as the IM admin messages NotificationClickEventReceiver reads, and each group is
 * the IM group of its GID with the same members.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.jpush.im.android.api.ImServer;

import stubserver.Accounts.User;
import stubserver.StubServer.Req;

import static stubserver.Accounts.caller;
import static stubserver.Accounts.users;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

class Social {

	static class Group {
		String guid, name, owner, notification = "";
		long gid;
		/** member guid → userGroupNickName, topFlag, silenceFlag, autoDeleteFlag, showNickNameFlag. */
		final Map<String, Map<String, String>> members = new LinkedHashMap<String, Map<String, String>>();
	}

	/** Pending friend requests, "requester>receiver". */
	private static final Set<String> requests = new HashSet<String>();
	private static final Map<String, Group> groups = new LinkedHashMap<String, Group>();

	static void reset() {
		requests.clear();
		groups.clear();
	}

	// ---- the IM stand-in (cn.jpush.im.android.api.ImServer): IM user name and password are the memberGuid

	static void imCreateUser(User u) {
		ImServer.createUser(u.guid(), u.guid(), u.info.get("nickName"));
	}

	/** Admin message to one member; "requestMemberGuid" is who acted, "receiveMemberGuid" who is told. */
	static void imAdmin(String actionType, User from, User to, String msg) {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("actionType", actionType);
		extras.put("avatarURL", from.info.get("avatar"));
		extras.put("nikeName", from.info.get("nickName"));
		extras.put("requestMemberGuid", from.guid());
		extras.put("requestMsg", msg);
		extras.put("receiveMemberGuid", to.guid());
		ImServer.sendAdminMessage(to.guid(), extras);
	}

	/** Makes (gid 0) or changes the IM group of the same GID to the group's members; gives the GID. */
	private static long imGroup(Group g) {
		return ImServer.putGroup(g.gid, g.name, new ArrayList<String>(g.members.keySet()));
	}

	// ---- a member as another member sees it (FindUser, Member and MobileContact share this shape)

	static Map<String, Object> member(User u, User viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "memberGuid", "CBAccount", "nickName", "avatar", "gender", "signature",
				"city", "province", "mobile" }) {
			m.put(k, u.info.get(k));
		}
		Map<String, String> entry = viewer.friends.get(u.guid());
		m.put("isFriend", entry != null ? "1" : "0");
		m.put("isFrined", entry != null ? "1" : "0");
		m.put("friendRemark", entry != null ? entry.get("friendRemark") : "");
		m.put("isAdding", entry != null ? "3" : requests.contains(viewer.guid() + ">" + u.guid()) ? "1"
				: requests.contains(u.guid() + ">" + viewer.guid()) ? "2" : "0");
		m.put("photoAlbum", u.photos);
		return m;
	}

	static Object findUserByMobiles(Req r) {
		List<Object> found = new ArrayList<Object>();
		for (String mobile : r.get("mobiles").split(",")) {
			User u = Accounts.byMobile(mobile.trim());
			if (u != null) {
				found.add(member(u, caller(r)));
			}
		}
		return ok("users", found);
	}

	// ---- friends

	static Object addFriend(Req r) {
		User me = caller(r), other = users.get(r.get("receiveMemberGuid"));
		if (other == null || other == me) {
			return fail("用户不存在");
		}
		if (me.friends.containsKey(other.guid())) {
			return fail("对方已是您的好友");
		}
		requests.add(me.guid() + ">" + other.guid());
		imAdmin("1", me, other, r.get("requestMsg"));
		return reply(200, "好友请求已发送");
	}

	static Object addFriendConfirm(Req r) {
		User me = caller(r), other = users.get(r.get("receiveMemberGuid"));
		if (other == null || !requests.remove(other.guid() + ">" + me.guid())) {
			return fail("没有该好友请求");
		}
		if (!r.get("confirmResult").equals("1")) {
			return reply(200, "已拒绝");
		}
		befriend(me, other);
		befriend(other, me);
		imAdmin("2", me, other, r.get("responseMsg"));
		return reply(200, "已添加");
	}

	private static void befriend(User u, User friend) {
		if (!u.friends.containsKey(friend.guid())) {
			Map<String, String> entry = new HashMap<String, String>();
			entry.put("friendRemark", "");
			entry.put("autoDeleteFlag", "0");
			entry.put("topFlag", "0");
			entry.put("silenceFlag", "0");
			u.friends.put(friend.guid(), entry);
		}
	}

	static Object deleteFriend(Req r) {
		User me = caller(r), other = users.get(r.get("deleteMemberGuid"));
		if (other == null || me.friends.remove(other.guid()) == null) {
			return fail("对方不是您的好友");
		}
		imAdmin("4", me, other, "");
		return reply(200, "删除成功");
	}

	static Object getFriendList(Req r) {
		User me = caller(r);
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, Map<String, String>> e : me.friends.entrySet()) {
			User f = users.get(e.getKey());
			Map<String, Object> m = new LinkedHashMap<String, Object>(e.getValue());
			m.put("myGuid", me.guid());
			for (String k : new String[] { "memberGuid", "CBAccount", "nickName", "avatar", "gender", "city" }) {
				m.put(k, f.info.get(k));
			}
			m.put("isHidden", "0");
			m.put("friendliness", "0");
			m.put("inOtherFriendList", f.friends.containsKey(me.guid()) ? "1" : "0");
			list.add(m);
		}
		return ok("friends", list);
	}

	private static Map<String, String> friend(Req r) {
		return caller(r).friends.get(r.get("friendMemberGuid"));
	}

	static Object modifyFriendRemark(Req r) {
		Map<String, String> entry = friend(r);
		if (entry == null) {
			return fail("对方不是您的好友");
		}
		entry.put("friendRemark", r.get("friendRemark"));
		return reply(200, "备注修改成功");
	}

	static Object friendChatSet(Req r) {
		Map<String, String> entry = friend(r);
		if (entry == null) {
			return fail("对方不是您的好友");
		}
		for (String k : new String[] { "friendRemark", "autoDeleteFlag", "topFlag", "silenceFlag" }) {
			entry.put(k, r.get(k));
		}
		return reply(200, "设置成功");
	}

	// ---- inviter

	static void bindInviter(User u, User inviter) {
		u.inviter = inviter.guid();
		u.inviterState = "0";
		u.inviteDate = Accounts.now();
		Accounts.reward(inviter, "推荐" + u.info.get("CBAccount") + "奖励");
	}

	static Object setInviter(Req r) {
		User me = caller(r), inviter = users.get(r.get("inviterMemberGuid"));
		if (inviter == null || inviter == me) {
			return fail("推荐人无效");
		}
		if (me.inviter.length() > 0) {
			return fail("您已设置过推荐人");
		}
		bindInviter(me, inviter);
		return reply(200, "推荐人设置成功");
	}

	static Object getInviter(Req r) {
		User inviter = users.get(caller(r).inviter);
		if (inviter == null) {
			return reply(404, "暂无推荐人");
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("memberGuid", inviter.guid());
		m.put("nickName", inviter.info.get("nickName"));
		return ok("result", m);
	}

	static Object getMyInviterPeople(Req r) {
		User me = caller(r);
		List<Object> list = new ArrayList<Object>();
		for (User u : users.values()) {
			if (u.inviter.equals(me.guid())) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				for (String k : new String[] { "CBAccount", "mobile", "avatar", "nickName" }) {
					m.put(k, u.info.get(k));
				}
				m.put("inviterState", u.inviterState);
				m.put("dateCreated", u.inviteDate);
				m.put("checkDateTime", u.inviteDate);
				list.add(m);
			}
		}
		return ok("result", list);
	}

	// ---- groups

	/** The group of the request if the caller is in it. */
	private static Group group(Req r) {
		Group g = groups.get(r.get("groupGuid"));
		return g != null && g.members.containsKey(caller(r).guid()) ? g : null;
	}

	private static void join(Group g, String guid) {
		if (users.containsKey(guid) && !g.members.containsKey(guid)) {
			Map<String, String> set = new HashMap<String, String>();
			set.put("userGroupNickName", "");
			set.put("topFlag", "0");
			set.put("silenceFlag", "0");
			set.put("autoDeleteFlag", "0");
			set.put("showNickNameFlag", "0");
			g.members.put(guid, set);
		}
	}

	/** The group as a member sees it: its fields and that member's settings. */
	private static Map<String, Object> view(Group g, String guid) {
		Map<String, String> set = g.members.get(guid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("guid", g.guid);
		m.put("gid", String.valueOf(g.gid));
		m.put("groupName", g.name);
		m.put("faceURL", "");
		m.put("ownerMemberGuid", g.owner);
		m.put("groupNotification", g.notification);
		m.put("groupDesc", "");
		m.put("groupType", "1");
		m.put("groupLevel", "1");
		m.put("memberNum", String.valueOf(g.members.size()));
		for (String k : new String[] { "topFlag", "silenceFlag", "autoDeleteFlag", "showNickNameFlag" }) {
			m.put(k, set.get(k));
		}
		m.put("groupNickName", set.get("userGroupNickName"));
		return m;
	}

	static Object createUserGroup(Req r) {
		Group g = new Group();
		g.guid = UUID.randomUUID().toString();
		g.name = r.get("groupName");
		g.owner = caller(r).guid();
		join(g, g.owner);
		for (String guid : r.get("groupMemberGuids").split(",")) {
			join(g, guid.trim());
		}
		g.gid = imGroup(g);
		groups.put(g.guid, g);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("groupGuid", g.guid);
		m.put("GID", String.valueOf(g.gid));
		return reply(200, "群创建成功", "groupGuid", m);
	}

	static Object getGroupList(Req r) {
		String me = caller(r).guid();
		List<Object> list = new ArrayList<Object>();
		for (Group g : groups.values()) {
			if (g.members.containsKey(me)) {
				Map<String, Object> m = view(g, me);
				m.put("memberGuid", me);
				list.add(m);
			}
		}
		return ok("groupList", list);
	}

	static Object getGroupInfoAndMember(Req r) {
		Group g = group(r);
		if (g == null) {
			return fail("您不在该群中");
		}
		Map<String, Object> m = view(g, caller(r).guid());
		List<Object> members = new ArrayList<Object>();
		for (Map.Entry<String, Map<String, String>> e : g.members.entrySet()) {
			Map<String, String> one = new LinkedHashMap<String, String>();
			one.put("memberGuid", e.getKey());
			one.put("userGroupNickName", e.getValue().get("userGroupNickName"));
			one.put("nickName", users.get(e.getKey()).info.get("nickName"));
			one.put("avatar", users.get(e.getKey()).info.get("avatar"));
			members.add(one);
		}
		m.put("groupMember", members);
		List<Object> list = new ArrayList<Object>();
		list.add(m);
		return ok("groupDetailInfo", list);
	}

	static Object addUsersToGroup(Req r) {
		Group g = group(r);
		if (g == null) {
			return fail("您不在该群中");
		}
		for (String guid : r.get("groupMemberGuids").split(",")) {
			join(g, guid.trim());
		}
		imGroup(g);
		return reply(200, "邀请成功");
	}

	static Object deleteUsersFromGroup(Req r) {
		Group g = group(r);
		if (g == null || !g.owner.equals(caller(r).guid())) {
			return fail("只有群主可以删除群成员");
		}
		if (g.owner.equals(r.get("groupMemberGuid")) || g.members.remove(r.get("groupMemberGuid")) == null) {
			return fail("该用户不在群中");
		}
		imGroup(g);
		return reply(200, "删除成功");
	}

	static Object quitGroup(Req r) {
		Group g = group(r);
		if (g == null) {
			return fail("您不在该群中");
		}
		g.members.remove(caller(r).guid());
		imGroup(g);
		if (g.members.isEmpty()) {
			groups.remove(g.guid);
		} else if (g.owner.equals(caller(r).guid())) {
			g.owner = g.members.keySet().iterator().next();
		}
		return reply(200, "已退出该群");
	}

	static Object groupChatSet(Req r) {
		Group g = group(r);
		if (g == null) {
			return fail("您不在该群中");
		}
		Map<String, String> set = g.members.get(caller(r).guid());
		set.put("userGroupNickName", r.get("userNickName"));
		for (String k : new String[] { "topFlag", "silenceFlag", "autoDeleteFlag", "showNickNameFlag" }) {
			set.put(k, r.get(k));
		}
		return reply(200, "设置成功");
	}

	static Object modifyGroupInfo(Req r) {
		Group g = group(r);
		if (g == null) {
			return fail("您不在该群中");
		}
		g.name = r.get("groupName");
		g.notification = r.get("groupNotification");
		return reply(200, "修改成功");
	}
}
