/*
 * Opens the app's SQLite database through SQLiteOpenHelper, which calls onCreate when the file is
 * first made and onUpgrade when the stored version is lower than DATABASE_VERSION. onCreate
 * defines tables for friends, friend requests, push messages, groups, warning history, device
 * entries and cars, each keyed by an autoincrement _id. Every create statement uses "if not
 * exists", so running onCreate again only adds tables that are absent.
 */
package com.cynoria.chebao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @description 数据库
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "chebao.db";
	/**
	 * Raising this number makes the helper call onUpgrade on devices that hold a database file
	 * with a lower version.
	 */
	private static final int DATABASE_VERSION = 100;// 100版本
	private Context mcontext;

	public DBHelper(Context context) {
		// Passing null as the cursor factory makes queries return the framework's default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mcontext = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite gives nvarchar columns text affinity and does not enforce the declared lengths,
		// so longer strings are stored whole.
		db.execSQL("create table if not exists friends ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "MyGuid nvarchar(100), " + "MemberGuid nvarchar(100), "
				+ "CBAccount nvarchar(50), " + "NickName nvarchar(50), "
				+ "Avatar nvarchar(50)," + "Gender nvarchar(50),"
				+ "city nvarchar(50)," + "IsHidden nvarchar(50),"
				+ "Friendliness nvarchar(50),"
				+ "InOtherFriendList nvarchar(50),"
				+ "FriendRemark nvarchar(200), " + "AutoDeleteFlag nvarchar(50), "
				+ "TopFlag nvarchar(50)," + "SilenceFlag nvarchar(50),"
				+ "reserve1 nvarchar(200)," + "reserve2 nvarchar(200),"
				+ "reserve3 nvarchar(100)," + "reserve4 nvarchar(100)" + ")");

		// The numbered notes give each column's position in a full-row query, starting with _id at
		// 0, so reordering columns shifts those positions.
		db.execSQL("create table if not exists authentication ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"//0
				+ " time Long,"//1
				+ " requestmemberguid TEXT,"//2
				+ "memberguid TEXT,"//3
				+ " nickname TEXT,"//4
				+ " avatarurl TEXT,"//5
				+ "requestmsg TEXT," //6
				+ "state nvarchar(50)" //7
				+ ")");

		/**
		 * @description 新建表用于存放 极光推送的消息
		 */
		db.execSQL("create table if not exists jpushmessage ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " memberGuid nvarchar(100), " + "deviceNo nvarchar(100),"
				+ "type nvarchar(100), " + "title nvarchar(100), "
				+ "message nvarchar(500)," + "time nvarchar(100),"
				+ "carNumber nvarchar(100)" + ")");

		/**
		 * @description 新建表用与存放群的具体信息
		 */
		db.execSQL("create table if not exists groups ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " memberGuid nvarchar(100), " + "guid nvarchar(100),"
				+ "gid nvarchar(100), "
				+ "groupName nvarchar(50), " + "faceURL nvarchar(50),"
				+ "groupNotification nvarchar(50)," + "groupDesc nvarchar(500),"
				+ "groupType nvarchar(50)," + "groupLevel nvarchar(50),"
				+ "memberNum nvarchar(50)," + "topFlag nvarchar(50),"
				+ "silenceFlag nvarchar(50)," + "autoDeleteFlag nvarchar(50),"
				+ "showNickNameFlag nvarchar(50)," + "groupNickName nvarchar(100)" + ")");

		db.execSQL("create table if not exists warnhistory ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + " time TEXT, "
				+ "title TEXT, " + "text TEXT, " + "busid TEXT, " + "imgurl TEXT" + ")");

		db.execSQL("create table if not exists buslist ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + " busno TEXT, "
				+ "busid TEXT, " + "bustel TEXT, " + "mastertel TEXT,"
				+ "apnname TEXT," + "apnusername TEXT," + "apnuserpwd TEXT,"
				+ "timezone INETGER," + "terminalpwd TEXT,"
				+ "pwdstate INTEGER" + ")");

		db.execSQL("create table if not exists carlist ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " memberGuid nvarchar(100)," + "carBrandName nvarchar(100), "
				+ "imageSrc nvarchar(200), " + "carVehicleName nvarchar(100), "
				+ "userCarGuid nvarchar(100)," + "machineNumber nvarchar(100),"
				+ "carNumber nvarchar(100)," + "province nvarchar(100),"
				+ "simNumber nvarchar(100)," + "engineNumber nvarchar(100),"
				+ "city nvarchar(100)," + "carZoneSeriesGuid nvarchar(100)" + ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Only this table is dropped, so the following onCreate call recreates it empty while the
		// other tables keep their existing schema and rows.
		String sqlStr = "drop table if exists authentication";
		db.execSQL(sqlStr);
		onCreate(db);

	}

}
