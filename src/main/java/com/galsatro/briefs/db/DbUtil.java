/*
 * Creates the three SQLite tables (chat messages, memorandum entries with alarm time and label,
 * and Bluetooth device records) through SQLiteOpenHelper. It keeps each table's name and column
 * names as public constants, so other code can build queries and ContentValues against the same
 * strings that onCreate uses.
 */
package com.galsatro.briefs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库字段信息类
 */
public class DbUtil extends SQLiteOpenHelper {

	public static final String _ID = "_id";//自增字段
	public static final String _CHATID = "chatid";//聊天Id
	public static final String _NICKNAME = "nickname";// 昵称
	public static final String _MSG = "msg";// 消息
	public static final String _SENDTIME = "sendtime";// 发送时间
	public static final String _RECIVETIME = "recivetime";// 接收时间
	public static final String _COMMANDTYPE = "commandtype";// 命令类型
	public static final String _TYPE = "type";// 类型
	public static final String _USERNAME = "username";// 用户名
	public static final String TABLE_NAME = "chat";// 聊天表
	public static final String _MID = "_MID";//自增字段
	public static final String _CONTENT = "content";// 内容
	public static final String _CLOCKTIME = "clocktime";// 闹钟时间
	public static final String _DATATIME = "datatime";// 日期显示
	public static final String _LABEL = "label";// 闹钟标签
	public static final String TABLE_Memorandum = "memorandum";// 备忘录表
	public static final String _BID = "_BID";
	public static final String _BMAC = "bmac";// 蓝牙MAC
	public static final String _BNAME = "bname";// 蓝牙名称
	public static final String _BBZ = "bbz";// 蓝牙备注
	public static final String TABLE_BLUETOOTH = "bluetooth";// 蓝牙地址表

	/**
	 * The name and version are passed straight to SQLiteOpenHelper, which compares the version
	 * with the one stored in the database file to decide whether to call onCreate or onUpgrade.
	 */
	public DbUtil(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not exist yet. The varchar
		// lengths are not enforced by SQLite, so longer strings are stored as given.
		db.execSQL("create table " + TABLE_NAME + "(" + _ID
				+ " integer primary key autoincrement," + _CHATID + " integer,"
				+ _NICKNAME + " varchar(20)," + _MSG + " varchar(2000),"
				+ _SENDTIME + " varchar(40)," + _RECIVETIME + " varchar(40),"
				+ _COMMANDTYPE + " integer," + _TYPE + " integer," + _USERNAME
				+ " varchar(40)" + ")");
		// _MID and _BID are upper case, unlike the other columns, and callers must use these
		// constants as written.
		db.execSQL("create table " + TABLE_Memorandum + "(" + _MID 
				+ " integer primary key autoincrement," + _CONTENT
				+ " varchar(400)," + _CLOCKTIME + " varchar(40)," + _DATATIME			
				+ " varchar(40)," + _LABEL + " varchar(20)" + ")");
		db.execSQL("create table " + TABLE_BLUETOOTH + "(" + _BID
				+ " integer primary key autoincrement," + _BMAC
				+ " varchar(400)," + _BNAME + " varchar(40)," + _BBZ
				+ " varchar(40)"  + ")");

	}

	/**
	 * Because this body is empty, raising the version runs no SQL, and the tables keep the layout
	 * they were created with.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
