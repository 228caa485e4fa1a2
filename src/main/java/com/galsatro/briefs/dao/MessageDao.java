/*
 * Reads and writes three SQLite tables, chat, memorandum and bluetooth, mapping rows to and from
 * Message, Memorandum and BlueTooth objects. The constructor opens a writable and a readable
 * database handle through DbUtil and keeps both for the object's lifetime. Inserts, updates and
 * deletes use the writable handle; queries use the readable one. Updates and deletes match rows by
 * their id column, and several queries read columns by position, so they depend on the tables'
 * column order.
 */
package com.galsatro.briefs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsatro.briefs.chart.BlueTooth;
import com.galsatro.briefs.chart.Memorandum;
import com.galsatro.briefs.chart.Message;
import com.galsatro.briefs.db.DbUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	private DbUtil dbUtil;
	private SQLiteDatabase db = null, db_read = null;

	public MessageDao(Context context) {
		super();
		// Database name galsatro.db and version 1 are passed to DbUtil; every MessageDao creates
		// its own DbUtil.
		dbUtil = new DbUtil(context, "galsatro.db", null, 1);
		db = dbUtil.getWritableDatabase();
		db_read = dbUtil.getReadableDatabase();
	}

	/**
	 * 消息插入到数据库
	 */
	public void addMessage(Message message) {
		ContentValues values = new ContentValues();
		// username is stored with each message so that queryMessage can select by it.
		values.put("chatid", message.getChatid());
		values.put("nickname", message.getNickname());
		values.put("msg", message.getMsg());
		values.put("sendtime", message.getSendtime());
		values.put("commandtype", message.getCommandtype());
		values.put("type", message.getType());
		values.put("username", message.getUserName());
		values.putNull("_id");
		db.insert("chat", null, values);
	}

	/**
	 * 根据_ID删除信息
	 */
	public void delMessage(String _id) {
		// The id is bound as a string argument; when no row matches, nothing changes, and the row
		// count that delete returns is not used.
		db.delete("chat","_id=?",new String[]{_id});
	}

	/**
	 * 查询用户的消息，超过10条时只取最后aboutQueriesNum条
	 */
	public List<Message> queryMessage(int aboutQueriesNum,String username) {
		List<Message> messages = new ArrayList<Message>();
		// This first query only supplies the row count; its cursor is closed at the end together
		// with the data cursor.
		Cursor cursor_count = db_read.rawQuery("select * from chat where username = ? ", new String[]{username});
		Cursor cursor = null;
		int count = cursor_count.getCount();
		// With 1 to 10 rows, every row is returned and aboutQueriesNum is ignored; with no rows
		// the list stays empty.
		if (count > 0 && count <= 10) {
			cursor = db_read.rawQuery("select * from chat where username = ?",new String[]{username});
			while (cursor.moveToNext()) {
				Message message = new Message();
				// Columns are read by position: 1 chatid, 2 nickname, 3 msg, 4 sendtime, 6
				// commandtype and 7 type; columns 0 and 5 are skipped, and username is not set on
				// the Message.
				message.setChatid(cursor.getInt(1));
				message.setNickname(cursor.getString(2));
				message.setMsg(cursor.getString(3));
				message.setSendtime(cursor.getString(4));
				message.setCommandtype(cursor.getInt(6));
				message.setType(cursor.getInt(7));
				messages.add(message);
			}
		} else if (count > 10) {
			// With more than 10 rows, LIMIT offset,count skips to the last aboutQueriesNum rows.
			// For 25 rows and aboutQueriesNum 10 the arguments are 15 and 10, returning rows 16 to
			// 25 in the order the query yields them.
			cursor = db_read.rawQuery(
					"select * from chat where username = ? limit ?,?", new String[] {username,
							(count - aboutQueriesNum) + "", aboutQueriesNum + "" });
			while (cursor.moveToNext()) {
				Message message = new Message();
				message.setChatid(cursor.getInt(1));
				message.setNickname(cursor.getString(2));
				message.setMsg(cursor.getString(3));
				message.setSendtime(cursor.getString(4));
				message.setCommandtype(cursor.getInt(6));
				message.setType(cursor.getInt(7));
				messages.add(message);
			}
		}
		cursor_count.close();
		if (cursor != null) {
			cursor.close();
		}

		return messages;
	}

	/**
	 * 事项插入数据库
	 */
	public void addMemorandum(Memorandum memorandum) {

		ContentValues values = new ContentValues();
		values.put("content", memorandum.getContent());
		values.put("clocktime", memorandum.getClockTime());
		values.put("datatime", memorandum.getDataTime());
		values.put("label", memorandum.getLabel());
		values.putNull("_MID");
		db.insert("memorandum", null, values);
	}

	/**
	 * 根据_ID删除事项
	 */
	public void delMemorandum(String _id) {
		db.delete("memorandum", "_MID=?", new String[]{_id});
	}

	/**
	 * 根据MID修改
	 */
	public void updateMemorandum(Memorandum memorandum) {
		ContentValues values = new ContentValues();
		values.put("content", memorandum.getContent());
		values.put("clocktime", memorandum.getClockTime());
		values.put("datatime", memorandum.getDataTime());
		values.put("label", memorandum.getLabel());

		// The row is found by _MID, so memorandum.getMid() must hold the id of an existing row;
		// otherwise no row changes.
		db.update("memorandum", values,
				DbUtil._MID + "=?",
				new String[]{memorandum.getMid()+""});
	}
	/**
	 * 根据MID查询
	 */
	public Memorandum queryByMId(String mid) {
		// Returns null when no row has this _MID; only the first matching row is read, with
		// columns looked up by name.
		Cursor cursor = db_read.query("memorandum", null,
				DbUtil._MID + "=?",
				new String[]{mid}, null, null, null, null);
		Memorandum memorandum = null;
		if (cursor.moveToNext()) {
			int _mid = cursor
					.getInt(cursor.getColumnIndex("_MID"));
			String content = cursor.getString(cursor
					.getColumnIndex("content"));
			String clockTime = cursor.getString(cursor
					.getColumnIndex("clocktime"));
			String dataTime = cursor.getString(cursor
					.getColumnIndex("datatime"));
			String label = cursor.getString(cursor
					.getColumnIndex("label"));
			memorandum = new Memorandum();
			memorandum.setMid(_mid);
			memorandum.setContent(content);
			memorandum.setClockTime(clockTime);
			memorandum.setDataTime(dataTime);
			memorandum.setLabel(label);
		}
		cursor.close();
		return memorandum;
	}
	/**
	 * 查询所有事项
	 */
	public List<Memorandum> queryMemorandum() {
		List<Memorandum> meList = new ArrayList<Memorandum>();
		// Highest ids come first; columns 0 to 4 fill mid, content, clock time, date time and
		// label.
		Cursor cursor = db_read.rawQuery("select * from memorandum order by _mid desc",new String[]{});
				while (cursor.moveToNext()) {
			Memorandum memorandum = new Memorandum();
			memorandum.setMid(cursor.getInt(0));
			memorandum.setContent(cursor.getString(1));
			memorandum.setClockTime(cursor.getString(2));
			memorandum.setDataTime(cursor.getString(3));
			memorandum.setLabel(cursor.getString(4));
			meList.add(memorandum);
		}
		cursor.close();
		return meList;
	}
	/**
	 * 根据MAC查询蓝牙
	 */
	public List<BlueTooth> queryBlue(String bmac) {
		List<BlueTooth> blueList = new ArrayList<BlueTooth>();
		// Every row with this MAC is returned, so an empty list means the MAC is not stored;
		// columns 0 to 3 fill id, MAC, name and the bbz value.
		Cursor cursor = db_read.rawQuery("select * from bluetooth where bmac = ?",new String[]{bmac});
				while (cursor.moveToNext()) {
			BlueTooth blueTooth = new BlueTooth();
			blueTooth.setBid(cursor.getInt(0));
			blueTooth.setbMac(cursor.getString(1));
			blueTooth.setbName(cursor.getString(2));
			blueTooth.setbBz(cursor.getString(3));
			blueList.add(blueTooth);
		}
		cursor.close();
		return blueList;
	}
	/**
	 * 插入新的蓝牙
	 */
	public void addBlue(BlueTooth blueTooth) {
		ContentValues values = new ContentValues();
		values.put("bbz", blueTooth.getbBz());
		values.put("bmac", blueTooth.getbMac());
		values.put("bname", blueTooth.getbName());
		values.putNull("_BID");
		db.insert("bluetooth", null, values);
	}
	/**
	 * 修改蓝牙
	 */
	public void updateBlue(BlueTooth blueTooth) {
		ContentValues values = new ContentValues();
		values.put("bbz", blueTooth.getbBz());
		values.put("bmac", blueTooth.getbMac());
		values.put("bname", blueTooth.getbName());
		// Matches on _BID, so the BlueTooth must carry an id from a stored row; the other three
		// columns are all overwritten.
		db.update("bluetooth", values,
				DbUtil._BID + "=?",
				new String[]{blueTooth.getBid()+""});
	}
}
