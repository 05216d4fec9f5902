/*
 * A data-access class over one SQLite database, opened for writing once in the constructor and
 * shared by every method until closeDB. It keeps warning history, push messages, friend requests,
 * friends, groups and two vehicle tables (carlist and buslist). Writers copy entity getters into
 * ContentValues and turn the insert, update or delete result into a boolean or a row count.
 * Readers query with a fixed column list and build entities by column position. Most lookups,
 * updates and deletes match rows by a pair of guid columns rather than by _id.
 */
package com.cynoria.chebao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cynoria.chebao.entity.Authentication;
import com.cynoria.chebao.entity.Car;
import com.cynoria.chebao.entity.Cars;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.entity.JpushMessage;
import com.cynoria.chebao.entity.WarnHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * DBManager 数据管理，实现数据库录入，删除，修改，查询
 */
public class DBManager {

	/**
	 * The single open handle that every method below uses; it is set once in the constructor and
	 * closed only by closeDB.
	 */
	private SQLiteDatabase db;
	/**
	 * Supplies the database handle; nothing after the constructor uses it.
	 */
	private DBHelper mHelper;

	public DBManager(Context context) {
		mHelper = new DBHelper(context);

		// Opened here once, so no method opens or closes its own connection.
		db = mHelper.getWritableDatabase();
	}

	/**
	 * @Function deleteAllWarn 删除所有历史报警信息
	 * @return boolean
	 */
	public boolean deleteAllWarn() {
		// Stays false unless every listed row was deleted; on an empty table both count and size
		// are 0, so it returns true.
		boolean result = false;
		int count = 0;
		// Rows are first read through getAllWarnList and then deleted one by one by _id, not with
		// one delete over the whole table.
		List<WarnHistory> warnlist = getAllWarnList();
		int length = warnlist.size();
		for (int i = 0; i < length; i++) {
			// The int _id is joined straight into the where clause, so no selection arguments are
			// needed; a return of 1 means that row was removed.
			int status = db.delete("warnhistory", "_id"
					+ "=" + warnlist.get(i).get_id(), null);
			if (status > 0) {
				Log.i("DBManager", "删除一条报警记录" + count);
				count = count + 1;
			}
		}
		// For example, 3 listed rows where one delete removes nothing gives count 2, so the result
		// is false even though the other two rows are gone.
		if (count == warnlist.size()) {
			result = true;
		}

		return result;
	}

	/**
	 * @Function getAllWarnList 从数据库查询所有历史报警信息
	 * @return List
	 */
	public List<WarnHistory> getAllWarnList() {
		List<WarnHistory> warnlist = new ArrayList<WarnHistory>();
		// A closed handle yields an empty list instead of a query.
		if (db.isOpen()) {

			// The null selection reads the whole table, ordered by the time column descending as
			// SQLite compares the stored values.
			Cursor c = db.query("warnhistory", new String[] {
					"_id", "time", "title",
					"text", "busid", "imgurl" }, null, // 条件
																					// where
																					// name = 'name'
					null,
					null, // 不算分组
					null, // 不过滤
					"time" + " desc");
			if (c != null) {

				while (c.moveToNext()) {
					// The getter indexes follow the projection order above (0 is _id, 5 is
					// imgurl), so the two must change together.
					WarnHistory warnAdd = new WarnHistory(c.getInt(0),
							c.getString(1), c.getString(2), c.getString(3),
							c.getString(4), c.getString(5));

					warnlist.add(warnAdd);
				}

				c.close();

			}
		}
		return warnlist;
	}

	/**
	 * @Function getJpushMessageList 从数据库查询所有推送消息
	 * @return List
	 */
	public List<JpushMessage> getJpushMessageList(String memberguid) {
		List<JpushMessage> warnlist = new ArrayList<JpushMessage>();
		// As with the warning list, a closed handle gives an empty list.
		if (db.isOpen()) {

			// String.valueOf turns a null memberguid into the text "null", which matches only rows
			// storing that text and never SQL NULL.
			Cursor c = db.query("jpushmessage", new String[] {
					"_id", "time", "deviceNo",
					"memberguid", "type", "title",
					"message", "carNumber", }, "memberguid"
					+ "=?", // 条件 where name = 'name'
					new String[] { String.valueOf(memberguid) },
					null, // 不算分组
					null, // 不过滤
					"time" + " desc");
			if (c != null) {

				while (c.moveToNext()) {
					// Indexes 0 to 7 follow the projection: _id, time, deviceNo, memberguid, type,
					// title, message, carNumber.
					JpushMessage warnAdd = new JpushMessage(c.getInt(0),
							c.getString(1), c.getString(2), c.getString(3),
							c.getString(4), c.getString(5), c.getString(6),
							c.getString(7));

					warnlist.add(warnAdd);
				}

				c.close();

			}
		}
		return warnlist;
	}

	/**
	 * @Function addJpushMessage添加推送消息
	 * @return boolean
	 */
	public boolean addJpushMessage(JpushMessage jpushmessage) {
		// The _id column is not set, so the database assigns it on insert.
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put("time", jpushmessage.getTime());
		cv.put("deviceNo", jpushmessage.getDeviceNo());
		cv.put("memberguid", jpushmessage.getMemberguid());
		cv.put("type", jpushmessage.getType());
		cv.put("title", jpushmessage.getTitle());
		cv.put("message", jpushmessage.getMessage());
		cv.put("carNumber", jpushmessage.getCarNumber());

		// insert returns -1 on failure and a positive row id on success, so a result above 0 means
		// the row was written.
		if (db.insert("jpushmessage", null, cv) > 0)
			result = true;
		return result;
	}

	/**
	 * @Function addAuth 添加好友请求
	 * @return boolean
	 */
	public boolean addAuth(Authentication auth) {
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put("time", auth.getCreateTime());
		cv.put("memberguid", auth.getMemberGuid());
		cv.put("nickname", auth.getNikeName());
		cv.put("avatarurl", auth.getAvatarURL());
		cv.put("requestmsg", auth.getRequestMsg());
		cv.put("requestmemberguid", auth.getRequestMemberGuid());
		cv.put("state", auth.getState());
		// Holds the insert result: -1 on failure, otherwise the new row id.
		long row = 0;
		// Both branches end in the same insert; the check only decides whether rows with the same
		// memberguid and requestmemberguid pair are deleted first, so a successful call leaves
		// just the new row for that pair, with a new _id.
		boolean isExist = Exist(auth.getMemberGuid(),
				auth.getRequestMemberGuid());
		// 不存在
		if (!isExist) {
			row = db.insert("authentication", null, cv);
		} else {
			deleteAuthentication(auth.getMemberGuid(),
					auth.getRequestMemberGuid());
			row = db.insert("authentication", null, cv);
		}

		if (row > 0)
			result = true;
		return result;
	}

	/**
	 * @Function Exist 验证数据是否存在
	 * @return boolean
	 */
	private boolean Exist(String strAuthId, String strRequstId) {
		boolean flag = false;
		// A null projection selects all columns; only whether a first row exists matters.
		Cursor cursor = db.query("authentication", null,
				"memberguid=? and requestmemberguid=?", new String[] {
						strAuthId, strRequstId }, null, null, null);
		// moveToNext is true only when at least one row matches the pair.
		flag = cursor != null && cursor.moveToNext();
		cursor.close();
		return flag;
	}

	/**
	 * @Function getAllAuthenticationList 从数据库查询所有好友请求
	 * @return List
	 */
	public List<Authentication> getAllAuthenticationList(String memberguid) {
		List<Authentication> authenticationList = new ArrayList<Authentication>();
		if (db.isOpen()) {

			// Only requests whose memberguid equals the argument are returned, newest time first.
			Cursor c = db.query("authentication", new String[] {
					"_id", "time",
					"requestmemberguid", "memberguid",
					"nickname", "avatarurl",
					"requestmsg", "state", }, "memberguid"
					+ "=?", // 条件 where name = 'name'
					new String[] { String.valueOf(memberguid) },
					null, // 不算分组
					null, // 不过滤
					"time" + " desc");
			if (c != null) {

				while (c.moveToNext()) {
					// Unlike the other tables, time is read with getLong; index 2 is
					// requestmemberguid and index 3 is memberguid, in projection order.
					Authentication authentication = new Authentication(c
							.getInt(0), c.getLong(1), c.getString(2), c
							.getString(3), c.getString(4), c.getString(5), c
							.getString(6), c.getString(7));

					authenticationList.add(authentication);
				}

				c.close();

			}
		}
		return authenticationList;
	}

	/**
	 * @Function deleteAuthentication 删除authencation表的当前信息
	 * @return boolean
	 */
	public boolean deleteAuthentication(String memberguid,
			String requestmemberguid) {
		boolean result = false;
		Log.i("friends_id", memberguid + "");
		// Removes every row with this pair, not just one; the result is true when at least one row
		// went.
		int status = db.delete("authentication",
				"memberguid=? and  requestmemberguid =?", new String[] {
						String.valueOf(memberguid),
						String.valueOf(requestmemberguid), }); // delete

		if (status > 0)
			result = true;
		return result;
	}

	// update

	public boolean updata2(Authentication auth)
	{
		// Every column is rewritten, including memberguid and requestmemberguid, with the same
		// values used to match, so the match keys stay unchanged.
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put("time", auth.getCreateTime());
		cv.put("requestmemberguid", auth.getRequestMemberGuid());
		cv.put("memberguid", auth.getMemberGuid());
		cv.put("nickname", auth.getNikeName());
		cv.put("avatarurl", auth.getAvatarURL());
		cv.put("requestmsg", auth.getRequestMsg());
		cv.put("state", auth.getState());

		// Matches on the memberguid and requestmemberguid pair, so only that one request row
		// receives these values.
		if (db.update("authentication", cv,
				"memberguid=? and  requestmemberguid =?", new String[] { String.valueOf(auth.getMemberGuid()),
						String.valueOf(auth.getRequestMemberGuid()) }) > 0)
			result = true;
		// True when at least one row matched; false when no request with that pair exists.
		return result;
	}

	public void update(Authentication auth, String memberguid,
			String requestmemberguid)
	{

		// Only the state column changes; the row is found by the two guid arguments, not by the
		// guids stored in auth.
		ContentValues values = new ContentValues();
		values.put("state", auth.getState());
		// toString is called on both arguments, so a null guid throws NullPointerException; the
		// updated-row count is not returned.
		db.update("authentication", values,
				"memberguid=? and  requestmemberguid =?", new String[] {
						memberguid.toString(), requestmemberguid.toString() });

	}

	/**
	 * @Function addFriend 添加好友
	 * @return boolean
	 */
	public boolean addFriend(Friend.FriendModel friendModel) {
		// The _id is left to the database; no duplicate check is made, so adding the same pair
		// twice stores two rows.
		boolean result = false;

		ContentValues cv = new ContentValues();
		cv.put("MyGuid", friendModel.getMyGuid());
		cv.put("MemberGuid", friendModel.getMemberGuid());
		cv.put("CBAccount", friendModel.getCBAccount());
		cv.put("NickName", friendModel.getNickName());
		cv.put("Avatar", friendModel.getAvatar());
		cv.put("Gender", friendModel.getGender());
		cv.put("city", friendModel.getCity());
		cv.put("IsHidden", friendModel.getIsHidden());
		cv.put("Friendliness", friendModel.getFriendliness());
		cv.put("InOtherFriendList", friendModel.getInOtherFriendList());
		cv.put("FriendRemark", friendModel.getFriendRemark());
		cv.put("AutoDeleteFlag", friendModel.getAutoDeleteFlag());
		cv.put("TopFlag", friendModel.getTopFlag());
		cv.put("SilenceFlag", friendModel.getSilenceFlag());
		cv.put("reserve1", friendModel.getReserve1());
		cv.put("reserve2", friendModel.getReserve2());
		cv.put("reserve3", friendModel.getReserve3());
		cv.put("reserve4", friendModel.getReserve4());

		if (db.insert("friends", null, cv) > 0) {

			result = true;
		}
		return result;
	}

	/**
	 * @Function updateFriend 修改Friend表数据
	 * @return
	 */
	public void updateFriend(Friend.FriendModel friendModel, String memberguid,
			String MyGuid) {

		// Only the three flag columns are written; every other friend column keeps its stored
		// value.
		ContentValues cv = new ContentValues();
		cv.put("AutoDeleteFlag", friendModel.getAutoDeleteFlag());
		cv.put("TopFlag", friendModel.getTopFlag());
		cv.put("SilenceFlag", friendModel.getSilenceFlag());
		// memberguid is matched against MemberGuid and MyGuid against MyGuid; neither may be null
		// because of the toString calls.
		db.update("friends", cv,
				"MemberGuid=? and  MyGuid =?", new String[] {
						memberguid.toString(), MyGuid.toString() });

	}

	/**
	 * @Function getAllFriendsList 从数据库查询所有好友数据“FriendModel”
	 * @return List
	 */
	public List<Friend.FriendModel> getAllFriendsList(String memberguid) {
		List<Friend.FriendModel> friendsList = new ArrayList<Friend.FriendModel>();
		if (db.isOpen()) {

			// The filter is on MemberGuid, the friend's own guid column, while clearFriend removes
			// rows by MyGuid; results are ordered by _id descending.
			Cursor c = db.query("friends", new String[] {
					"_id", "MyGuid", "MemberGuid",
					"CBAccount", "NickName",
					"Avatar", "Gender", "city",
					"IsHidden", "Friendliness",
					"InOtherFriendList", "FriendRemark",
					"AutoDeleteFlag", "TopFlag",
					"SilenceFlag", "reserve1",
					"reserve2", "reserve3",
					"reserve4" }, "MemberGuid" + "=?", // 条件 where name = 'name'
					new String[] { String.valueOf(memberguid) },
					null, // 不算分组
					null, // 不过滤
					"_id" + " desc");
			if (c != null) {

				while (c.moveToNext()) {
					// All 18 values after _id are read as strings in projection order, including
					// the flag columns.
					Friend.FriendModel friendModel = new Friend.FriendModel(c.getInt(0),
							c.getString(1), c.getString(2), c.getString(3),
							c.getString(4), c.getString(5), c.getString(6),
							c.getString(7), c.getString(8), c.getString(9),
							c.getString(10), c.getString(11), c.getString(12),
							c.getString(13), c.getString(14), c.getString(15),
							c.getString(16), c.getString(17), c.getString(18));
					// Each row gives a new FriendModel; with no match the list is empty, never
					// null.
					friendsList.add(friendModel);
				}
				c.close();
			}
		}
		return friendsList;
	}

	/**
	 * @Function getFriendModel 从数据库查询单条好友数据“FriendModel”
	 * @return FriendModel
	 */
	public Friend.FriendModel getFriendModel(String memberGuid, String myGuid) {
		// With no match the method returns this no-argument FriendModel, not null, so callers
		// cannot test for null to see that the friend is missing.
		Friend.FriendModel friendModel = new Friend.FriendModel();
		Cursor c = db.query("friends", new String[] {
				"_id", "MyGuid", "MemberGuid",
				"CBAccount", "NickName", "Avatar",
				"Gender", "city", "IsHidden",
				"Friendliness", "InOtherFriendList",
				"FriendRemark", "AutoDeleteFlag",
				"TopFlag", "SilenceFlag",
				"reserve1", "reserve2", "reserve3",
				"reserve4" }, "MemberGuid=? and  MyGuid =?",
				new String[] { String.valueOf(memberGuid),
						String.valueOf(myGuid), }, null, null, "_id"
						+ " desc");
		// If several rows share the pair, only the one with the highest _id is used.
		if (c.moveToNext()) {
			friendModel = new Friend.FriendModel(c.getInt(0), c.getString(1),
					c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6), c.getString(7),
					c.getString(8), c.getString(9), c.getString(10),
					c.getString(11), c.getString(12), c.getString(13),
					c.getString(14), c.getString(15), c.getString(16),
					c.getString(17), c.getString(18));
		}

		c.close();
		return friendModel;
	}

	/**
	 * @Function updateFriends 修改单条好友数据(属于彼此好友)
	 * @return
	 */
	public void updateFriends(Friend.FriendModel auth, String requestmemberguid,
			String memberguid)
	{

		// Only InOtherFriendList is written.
		ContentValues values = new ContentValues();

		values.put("InOtherFriendList",
				auth.getInOtherFriendList());

		// Note the order: requestmemberguid is matched against MemberGuid and memberguid against
		// MyGuid.
		db.update("friends", values,
				"MemberGuid=? and  MyGuid =?", new String[] {
						requestmemberguid.toString(), memberguid.toString() });
	}
	
	/**
	 * @Function updateFriendsRemark 修改单条好友数据(修改备注)
	 * @return
	 */
	public void updateFriendsRemark(Friend.FriendModel auth, String requestmemberguid,
			String memberguid)
	{

		// Only FriendRemark is written; the match uses the same argument order as updateFriends.
		ContentValues values = new ContentValues();

		values.put("FriendRemark",
				auth.getFriendRemark());

		db.update("friends", values,
				"MemberGuid=? and  MyGuid =?", new String[] {
						requestmemberguid.toString(), memberguid.toString() });
	}

	
	/**
	 * @Function deleteFriend 数据删除 删除friends表当前信息
	 * @return boolean
	 */
	public boolean deleteFriend(String memberGuid, String myGuid) {
		boolean result = false;
		Log.i("friends_id", memberGuid + "");
		// Removes all rows with this MemberGuid and MyGuid pair; true when at least one was
		// removed.
		int status = db.delete("friends",
				"MemberGuid=? and  MyGuid =?", new String[] {
						String.valueOf(memberGuid),
						String.valueOf(myGuid), }); // delete

		if (status > 0)
			result = true;
		return result;
	}

	/**
	 * 操作Group
	 * 
	 */
	/**
	 * @Function addGroup 添加群列表
	 * @return boolean
	 */
	public boolean addGroup(Group.GroupModel groupModel) {
		// Fifteen group columns are copied; _id is assigned by the database and no check is made
		// for an existing guid.
		boolean result = false;

		ContentValues cv = new ContentValues();
		cv.put("memberGuid", groupModel.getMemberGuid());
		cv.put("guid", groupModel.getGuid());
		cv.put("gid", groupModel.getGid());
		cv.put("groupName", groupModel.getGroupName());
		cv.put("faceURL", groupModel.getFaceURL());
		cv.put("groupNotification", groupModel.getGroupNotification());
		cv.put("groupDesc", groupModel.getGroupDesc());
		cv.put("groupType", groupModel.getGroupType());
		cv.put("groupLevel", groupModel.getGroupLevel());
		cv.put("memberNum", groupModel.getMemberNum());
		cv.put("topFlag", groupModel.getTopFlag());
		cv.put("silenceFlag", groupModel.getSilenceFlag());
		cv.put("autoDeleteFlag", groupModel.getAutoDeleteFlag());
		cv.put("showNickNameFlag", groupModel.getShowNickNameFlag());
		cv.put("groupNickName", groupModel.getGroupNickName());

		if (db.insert("groups", null, cv) > 0) {

			result = true;
		}
		return result;
	}

	/**
	 * @Function updateGroup 修改group列表
	 * @return
	 */
	public void updateGroup(Group.GroupModel groupModel, String guid,
			String memberguid)
	{

		// Every column is rewritten, including memberGuid and guid, so a model carrying other
		// values moves the matched row to new keys.
		ContentValues cv = new ContentValues();
		cv.put("memberGuid", groupModel.getMemberGuid());
		cv.put("guid", groupModel.getGuid());
		cv.put("gid", groupModel.getGid());
		cv.put("groupName", groupModel.getGroupName());
		cv.put("faceURL", groupModel.getFaceURL());
		cv.put("groupNotification", groupModel.getGroupNotification());
		cv.put("groupDesc", groupModel.getGroupDesc());
		cv.put("groupType", groupModel.getGroupType());
		cv.put("groupLevel", groupModel.getGroupLevel());
		cv.put("memberNum", groupModel.getMemberNum());
		cv.put("topFlag", groupModel.getTopFlag());
		cv.put("silenceFlag", groupModel.getSilenceFlag());
		cv.put("autoDeleteFlag", groupModel.getAutoDeleteFlag());
		cv.put("showNickNameFlag", groupModel.getShowNickNameFlag());
		cv.put("groupNickName", groupModel.getGroupNickName());
		// The row is found by the guid and memberguid arguments, not by the guids inside
		// groupModel.
		db.update("groups", cv, "guid=? and  memberGuid =?",
				new String[] { guid.toString(), memberguid.toString() });
	}

	/**
	 * @Function getGroupModelByCbGroupid 从数据库查询单条群组数据
	 * @return GroupModel
	 */
	public Group.GroupModel getGroupModelByCbGroupid(String guid, String myGuid) {
		// Looks up by the guid column; getGroupModel below is the same query keyed by gid instead.
		Group.GroupModel groupModel = new Group.GroupModel();
		Cursor c = db.query("groups", new String[] {
				"_id", "memberGuid", "guid",
				"gid", "groupName", "faceURL",
				"groupNotification", "groupDesc",
				"groupType", "groupLevel",
				"memberNum", "topFlag",
				"silenceFlag", "autoDeleteFlag",
				"showNickNameFlag", "groupNickName" },
				"guid=? and  memberGuid =?", new String[] {
						String.valueOf(guid), String.valueOf(myGuid), }, null,
				null, "_id" + " desc");
		// With no match the empty GroupModel from the no-argument constructor is returned, never
		// null.
		if (c.moveToNext()) {
			groupModel = new Group.GroupModel(c.getInt(0), c.getString(1),
					c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6), c.getString(7),
					c.getString(8), c.getString(9), c.getString(10),
					c.getString(11), c.getString(12), c.getString(13),
					c.getString(14), c.getString(15));
		}

		c.close();
		return groupModel;
	}

	/**
	 * @Function getGroupModel 从数据库查询单条群组数据
	 * @return GroupModel
	 */
	public Group.GroupModel getGroupModel(String gid, String myGuid) {
		Group.GroupModel groupModel = new Group.GroupModel();
		// Same projection and index mapping as getGroupModelByCbGroupid, but the filter is on gid
		// and memberGuid.
		Cursor c = db.query("groups", new String[] {
				"_id", "memberGuid", "guid",
				"gid", "groupName", "faceURL",
				"groupNotification", "groupDesc",
				"groupType", "groupLevel",
				"memberNum", "topFlag",
				"silenceFlag", "autoDeleteFlag",
				"showNickNameFlag", "groupNickName" },
				"gid=? and  memberGuid =?", new String[] {
						String.valueOf(gid), String.valueOf(myGuid), }, null,
				null, "_id" + " desc");
		if (c.moveToNext()) {
			groupModel = new Group.GroupModel(c.getInt(0), c.getString(1),
					c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6), c.getString(7),
					c.getString(8), c.getString(9), c.getString(10),
					c.getString(11), c.getString(12), c.getString(13),
					c.getString(14), c.getString(15));
		}

		c.close();
		return groupModel;
	}

	/**
	 * @Function addCars 车辆信息
	 * @return boolean
	 */
	public boolean addCars(Cars.CarInfo carInfo) {
		// Twelve car columns are copied; a repeat of the same userCarGuid for a member adds a
		// second row.
		boolean result = false;

		ContentValues cv = new ContentValues();
		cv.put("memberGuid", carInfo.getMemberGuid());
		cv.put("carBrandName", carInfo.getCarBrandName());
		cv.put("imageSrc", carInfo.getImageSrc());
		cv.put("carVehicleName", carInfo.getCarVehicleName());
		cv.put("userCarGuid", carInfo.getUserCarGuid());
		cv.put("machineNumber", carInfo.getMachineNumber());
		cv.put("carNumber", carInfo.getCarNumber());
		cv.put("province", carInfo.getProvince());
		cv.put("simNumber", carInfo.getSimNumber());
		cv.put("engineNumber", carInfo.getEngineNumber());
		cv.put("city", carInfo.getCity());
		cv.put("carZoneSeriesGuid", carInfo.getCarZoneSeriesGuid());
		if (db.insert("carlist", null, cv) > 0)
			result = true;

		return result;
	}

	/**
	 * @Function deleteCars 数据删除 删除carlist表当前信息
	 * @params userCarGuid
	 * @return boolean
	 */
	public boolean deleteCars(String memberguid, String usercarguid) {
		boolean result = false;
		Log.i("userCarGuid", usercarguid + "");
		// Removes every row with this member and userCarGuid pair; true when at least one was
		// removed.
		int status = db.delete("carlist",
				"memberGuid=? and  userCarGuid =?", new String[] {
						String.valueOf(memberguid),
						String.valueOf(usercarguid), }); // delete

		if (status > 0)
			result = true;
		return result;
	}

	/**
	 * 数据删除 删除Table表中该用户的所有数据
	 */
	public void clearData(String strTable, String memberguid) {

		// strTable is joined into the SQL text and only memberguid is bound, so the table must
		// have a memberGuid column; execSQL gives no count of deleted rows.
		db.execSQL("delete from " + strTable + " where  " + "memberGuid"
				+ " =?", new Object[] { String.valueOf(memberguid) });
	}

	/**
	 * 数据删除 删除friend表中该用户的所有数据
	 */
	public void clearFriend(String strTable, String memberguid) {

		// Same as clearData, but it matches MyGuid, the column the friends table uses for the
		// owning user.
		db.execSQL("delete from " + strTable + " where  " + "MyGuid"
				+ " =?", new Object[] { String.valueOf(memberguid) });
	}

	/**
	 * 数据删除 删除warnhistory表当前信息
	 * 
	 * @param _id
	 * @return boolean
	 */
	public boolean deleteWarn(int _id) {
		boolean result = false;

		Log.i("shanchu_warn_id", _id + "");
		// The int id is joined into the where clause; true when that row existed and was removed.
		int status = db
				.delete("warnhistory", "_id" + "=" + _id, null);

		if (status > 0)
			result = true;
		return result;
	}

	/**
	 * @Function getAllCarList 从数据库查询carlist表中该用户的数据
	 * @param memberguid
	 * @return List
	 */
	public List<Cars.CarInfo> getAllCarList(String memberguid) {
		List<Cars.CarInfo> carlist = new ArrayList<Cars.CarInfo>();

		// Unlike the other list readers there is no isOpen check here, and rows come in _id
		// ascending order.
		Cursor c = db.query("carlist", new String[] {
				"_id", "memberGuid", "carBrandName",
				"imageSrc", "carVehicleName",
				"userCarGuid", "machineNumber",
				"carNumber", "province", "simNumber",
				"engineNumber", "city",
				"carZoneSeriesGuid", }, "memberGuid" + "=?", // 条件 where name = 'name'
				new String[] { String.valueOf(memberguid) },
				null, // 不算分组
				null, // 不过滤
				"_id" + " asc");
		if (c != null) {

			while (c.moveToNext()) {
				// Indexes 0 to 12 follow the projection from _id through carZoneSeriesGuid.
				Cars.CarInfo car = new Cars.CarInfo(c.getInt(0), c.getString(1),
						c.getString(2), c.getString(3), c.getString(4),
						c.getString(5), c.getString(6), c.getString(7),
						c.getString(8), c.getString(9), c.getString(10),
						c.getString(11), c.getString(12));

				carlist.add(car);
			}

			c.close();
		}
		return carlist;
	}

	/**
	 * @Function updateCarInfo 修改carlist列表
	 * @return
	 */
	public void updateCarInfo(Cars.CarInfo car, String usercarguid, String memberguid)
	{

		// memberGuid is not written but userCarGuid is, so a car carrying another userCarGuid
		// moves the row to that key within the same member.
		ContentValues cv = new ContentValues();
		cv.put("carBrandName", car.getCarBrandName());
		cv.put("imageSrc", car.getImageSrc());
		cv.put("carVehicleName", car.getCarVehicleName());
		cv.put("userCarGuid", car.getUserCarGuid());
		cv.put("machineNumber", car.getMachineNumber());
		cv.put("carNumber", car.getCarNumber());
		cv.put("province", car.getProvince());
		cv.put("simNumber", car.getSimNumber());
		cv.put("engineNumber", car.getEngineNumber());
		cv.put("city", car.getCity());
		cv.put("carZoneSeriesGuid", car.getCarZoneSeriesGuid());

		// The match uses the usercarguid and memberguid arguments; a null argument throws because
		// of the toString calls.
		db.update("carlist", cv, "userCarGuid=? and  memberGuid =?",
				new String[] { usercarguid.toString(), memberguid.toString() });
	}

	/**
	 * @Function getCarInfo 从数据库查询单条车辆信息
	 * @param _id
	 * @return Car
	 */
	public Car getCarInfo(int _id) {
		Car carInfo = new Car();
		// Reads the buslist table by _id, so it only finds rows written by addCar, not carlist
		// rows.
		Cursor c = db.query("buslist", new String[] { "_id",
				"busno", "busid", "bustel",
				"mastertel", "apnname", "apnusername",
				"apnuserpwd", "timezone", "terminalpwd",
				"pwdstate" }, "_id" + "=" + _id, // 条件 where name =
																	// 'name'
				null,
				null, // 不算分组
				null, // 不过滤
				"_id" + " desc");
		if (c.moveToNext()) {
			// Indexes 8 and 10 (timezone and pwdstate) are read as ints and the rest as strings,
			// matching the Car constructor.
			carInfo = new Car(c.getInt(0), c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5),
					c.getString(6), c.getString(7), c.getInt(8), c.getString(9),
					c.getInt(10));
		}

		// With no matching _id the empty Car from the no-argument constructor is returned.
		c.close();
		return carInfo;
	}

	/**
	 * @Function deleteCar 数据删除 删除Bus表当前车辆信息
	 * @param _id
	 * @return boolean
	 */
	public boolean deleteCar(int _id) {
		boolean result = false;

		Log.i("shanchu_id", _id + "");
		// Deletes from buslist by the int _id; true when that row existed.
		int status = db.delete("buslist", "_id" + "=" + _id, null);

		if (status > 0)
			result = true;
		return result;
	}

	/**
	 * @Function addCar 添加车辆信息
	 * @param car
	 * @return boolean
	 */
	public boolean addCar(Car car) {
		// Ten buslist columns are copied; _id comes from the database.
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put("busno", car.getBusno());
		cv.put("busid", car.getBusid());
		cv.put("bustel", car.getBustel());
		cv.put("mastertel", car.getMastertel());
		cv.put("apnname", car.getApnname());
		cv.put("apnusername", car.getApnusername());
		cv.put("apnuserpwd", car.getApnuserpwd());
		cv.put("timezone", car.getTimezone());
		cv.put("terminalpwd", car.getTerminalpwd());
		cv.put("pwdstate", car.getPwdstate());

		if (db.insert("buslist", null, cv) > 0)
			result = true;
		return result;
	}

	/**
	 * @Function updata 数据更新
	 * @param cv
	 * @param bus_AutoID
	 * @return long
	 */
	public long updata(ContentValues cv, int bus_AutoID) {
		// The caller's ContentValues must use buslist column names; the return is the number of
		// rows changed, 0 when no row has that _id.
		long row = db.update("buslist", cv, "_id" + "="
				+ bus_AutoID, null);
		return row;
	}

	/** 关闭数据库 */
	public void closeDB() {
		// Only the handle is closed. Afterwards the four list readers that check isOpen return
		// empty lists, while the other methods still use the closed handle.
		db.close();
	}
}
