/*
 * Keeps chat history in one SQLite table, chatRecord, whose every query and delete is limited to
 * rows whose whosRecord equals BaseApplication.user. The loaders read rows newest first and insert
 * each at index 0 of the per-conversation containers in BaseApplication.AllFriendsMessageMapData,
 * so lists end oldest first. getChatMsg and getGroupChatMsg load the newest SHOW_MSG_COUNT rows,
 * while the getMore variants page back by MORE_MSG_COUNT using how many rows are already loaded as
 * offset. The containers are created on demand by getOneFriendMessages, and each loader returns
 * its row count.
 */
package com.jalvara.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.bean.NewFriendBean;
import com.jalvara.cloud.bean.OneFridenMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录保存
 */
public class DbHelper {
	/**
	 * In getAllMsg this cap is shared by all conversations of one kind rather than applied to
	 * each.
	 */
	private final int SHOW_MSG_COUNT= 100;//页面显示消息记录数量
	private final int MORE_MSG_COUNT = 15;//翻查消息记录数量

	private SqlLiteHelper helper;
	private SQLiteDatabase db;
	/**
	 * Created by the first getInstance call; later calls ignore their context and return the same
	 * object.
	 */
	private static DbHelper instance=null;

	public DbHelper(Context context) {
		helper = new SqlLiteHelper(context);
		// Opening here runs SqlLiteHelper.onCreate or onUpgrade when the file is new or older.
		db = helper.getWritableDatabase();
	}

	//关闭数据库
	public void closeDb(){
		db.close();
		helper.close();
	}

	public static DbHelper getInstance(Context context){
		if(instance==null){
			instance=new DbHelper(context);
		}
		return instance;
	}

	/**
	 * 数据库结构
	 * 1	_id 主键
	 * 2	userid		好友userid或团组id
	 * 3	groupid	团组id
	 * 4	type			sysMsg chat imgChat audioChat fileChat(好友) groupChat imgGroupChat audioGroupChat fileGroupChat(团组) addFriendMsg
	 * 5	content		聊天内容
	 * 6	nick			好友昵称
	 * 7	icon			好友头象
	 * 8	msgTime		信息时间
	 * 9	inOrOut		in out
	 * 10	seconds		语音时间长度
	 * 11	whosRecord 所有者id
	 * 12   hongbao_id  红包id
	 */

	/**
	 * 保存消息信息
	 */
	public void saveChatMsg(Message msg){
		ContentValues values = new ContentValues();
		values.put("userid", msg.getUserid());
		values.put("groupid", msg.getGroupId());
		values.put("type", msg.getType());
		values.put("content",msg.getContent());
		values.put("nick", msg.getNick());
		values.put("icon", msg.getIcon());
		values.put("msgTime", msg.getMsgTime());
		values.put("inOrOut", msg.getInOrOut());
		values.put("seconds", msg.getSeconds());
		// The owner comes from the current login, not from msg, so the row belongs to whoever is
		// logged in at save time.
		values.put("whosRecord", BaseApplication.user);
		values.put("hongbao_id", msg.getHongbaoId());
		db.insert("chatRecord", "_id", values);
	}

	/**
	 * 清除聊天记录
	 * @param userid
	 */
	public void deleteChatMsgByUserid(String userid){
		//个人聊天记录声音文件不删除
		int i = db.delete("chatRecord", "whosRecord=? and userid=? and type in ('chat','imgChat','audioChat','fileChat','redBagMsg')",
				new String[]{BaseApplication.user,userid});
		System.out.println("删除消息数量===="+i);
	}
	/**
	 * 清除某一团组聊天记录
	 * @param groupid
	 */
	public void deleteChatMsgByGroupid(String groupid){
		//团组聊天记录声音文件不删除
		int i = db.delete("chatRecord", "whosRecord=? and groupid=?",
				new String[]{BaseApplication.user,groupid});
		System.out.println("删除消息数量===="+i);
	}

	/**
	 * 删除加好友请求
	 * @param id 请求人id
	 */
	public void deleteAddFriend(String id){
		// Only the request rows are removed; one-to-one messages from the same userid remain.
		db.delete("chatRecord", "whosRecord=? and userid=? and type=?",
				new String[]{BaseApplication.user,id,"addFriendMsg"});
	}


	/**
	 * 删除系统消息
	 */
	public int deleteSysMsg(){
		int i = db.delete("chatRecord", "whosRecord=? and type=? ",
				new String[]{BaseApplication.user,"sysMsg"});
		System.out.println("删除系统消息数量=========="+i);
		return i;
	}
	/**
	 * 删除系统消息
	 */
	public int deleteSysMsgByTime(String msgTime) {
		// Matches msgTime as an exact string, so only system messages stored with that same text
		// are removed.
		int i = db.delete("chatRecord", "whosRecord=? and type=? and msgTime=?",
				new String[] { BaseApplication.user, "sysMsg", msgTime });
		System.out.println("删除系统消息数量==========" + i);
		return i;
	}

	/**
	 * 获取加好友请求
	 * @return
	 */
	public List<NewFriendBean> getAddFriend(){
		List<NewFriendBean> list = new ArrayList<NewFriendBean>();
		// No ORDER BY, so the list order follows the order SQLite returns rows in.
		String sql="select userid,nick,icon from chatRecord where whosRecord=? and type=?";
		Cursor cs=db.rawQuery(sql, new String[]{BaseApplication.user,"addFriendMsg"});
		while(cs.moveToNext()){
			NewFriendBean bean = new NewFriendBean();
			bean.setId(cs.getString(0));
			bean.setTitle(cs.getString(1));
			bean.setPicurl(cs.getString(2));
			// Every request read from the table is marked with type 1.
			bean.setType(1);
			list.add(bean);
		}
		cs.close();
		return list;
	}

	/**
	 * 获取团组聊天记录
	 */
	public int getGroupChatMsg(String groupId){
		// Rows are added to whatever the container already holds; nothing is cleared first.
		OneFridenMessages oneFridenMessages = getOneFriendMessages(groupId);
		// The query reads the newest rows first, and each is inserted at index 0, so the list ends
		// oldest first.
		String sql= " select userid,type,content,msgTime,inOrOut,seconds,hongbao_id from chatRecord where whosRecord = ? and groupid = ? " +
					"order by _id desc LIMIT "+SHOW_MSG_COUNT;
		Cursor cs = db.rawQuery(sql, new String[]{BaseApplication.user,groupId});
		int count=cs.getCount();
		while(cs.moveToNext()){
			Message msg = new Message();
			msg.setUserid(cs.getString(0));
			msg.setGroupId(groupId);
			msg.setType(cs.getString(1));
			msg.setContent(cs.getString(2));
			msg.setMsgTime(cs.getString(3));
			msg.setInOrOut(cs.getString(4));
			msg.setSeconds(cs.getInt(5));
			msg.setHongbaoId(cs.getString(6));
			oneFridenMessages.MessageList.add(0, msg);
		}
		cs.close();
		return count;
	}

	/**
	 * 获取更多团组聊天记录
	 * @param offset
	 */
	public int getMoreGroupChatMsg(int offset,String groupId) {
		OneFridenMessages oneFridenMessages = getOneFriendMessages(groupId);
		// offset is the number of rows already loaded. The older rows read are placed before the
		// existing ones. A return of 0 means there is nothing older.
		String sql = " select userid,type,content,msgTime,inOrOut,seconds,hongbao_id from chatRecord where whosRecord = ? and groupid = ? "
				+ "order by _id desc LIMIT " + MORE_MSG_COUNT + " offset " + offset;
		Cursor cs = db.rawQuery(sql, new String[] { BaseApplication.user, groupId });
		int count = cs.getCount();
		while (cs.moveToNext()) {
			Message msg = new Message();
			msg.setUserid(cs.getString(0));
			msg.setGroupId(groupId);
			msg.setType(cs.getString(1));
			msg.setContent(cs.getString(2));
			msg.setMsgTime(cs.getString(3));
			msg.setInOrOut(cs.getString(4));
			msg.setSeconds(cs.getInt(5));
			msg.setHongbaoId(cs.getString(6));
			oneFridenMessages.MessageList.add(0, msg);
		}
		cs.close();
		return count;
	}

	/**
	 * 获取当前好友聊天记录
	 * @param userId
	 */
	public int getChatMsg(String userId){
		// Keyed by userId; group messages are excluded by the type list and groupId stays unset on
		// the loaded messages.
		OneFridenMessages oneFridenMessages = getOneFriendMessages(userId);
		String sql = " select type,content,msgTime,inOrOut,seconds,hongbao_id from chatRecord where whosRecord = ? and userid = ? " +
					 "and type in ('chat','imgChat','audioChat','fileChat','redBagMsg') order by _id desc LIMIT "+SHOW_MSG_COUNT;
		Cursor cs = db.rawQuery(sql, new String[]{BaseApplication.user,userId});
		int count=cs.getCount();
		while(cs.moveToNext()){
			Message msg = new Message();
			msg.setUserid(userId);
			msg.setType(cs.getString(0));
			msg.setContent(cs.getString(1));
			msg.setMsgTime(cs.getString(2));
			msg.setInOrOut(cs.getString(3));
			msg.setSeconds(cs.getInt(4));
			msg.setHongbaoId(cs.getString(5));
			oneFridenMessages.MessageList.add(0, msg);
		}
		cs.close();
		return count;
	}

	/**
	 * 获取更多当前好友聊天记录
	 * @param offset
	 * @param userId
	 */
	public int getMoreChatMsg(int offset, String userId) {
		// Same paging as getMoreGroupChatMsg, restricted to one-to-one message types for this
		// userId.
		OneFridenMessages oneFridenMessages = getOneFriendMessages(userId);
		String sql = " select type,content,msgTime,inOrOut,seconds,hongbao_id from chatRecord where whosRecord = ? and userid = ? "
				+ "and type in ('chat','imgChat','audioChat','fileChat','redBagMsg') order by _id desc LIMIT " + MORE_MSG_COUNT + " offset " + offset;
		Cursor cs = db.rawQuery(sql, new String[] { BaseApplication.user, userId });
		int count = cs.getCount();
		while (cs.moveToNext()) {
			Message msg = new Message();
			msg.setUserid(userId);
			msg.setType(cs.getString(0));
			msg.setContent(cs.getString(1));
			msg.setMsgTime(cs.getString(2));
			msg.setInOrOut(cs.getString(3));
			msg.setSeconds(cs.getInt(4));
			msg.setHongbaoId(cs.getString(5));
			oneFridenMessages.MessageList.add(0, msg);
		}
		cs.close();
		return count;
	}

	/**
	 * Returns the container for a user id, group id or "sysMsg", creating and registering an empty
	 * one on first use so callers can add directly.
	 */
	private OneFridenMessages getOneFriendMessages (String key) {
		OneFridenMessages oneFridenMessages = BaseApplication.AllFriendsMessageMapData.get(key);
		if (oneFridenMessages == null) {
			oneFridenMessages = new OneFridenMessages();
			BaseApplication.AllFriendsMessageMapData.put(key, oneFridenMessages);
		}
		return oneFridenMessages;
	}

	/**
	 * 获取所有聊天记录（团组与好友各取最近的固定数量）
	 */
	public void getAllMsg(){
		// Group messages are filed under their groupid, so at most 100 group rows in total are
		// spread across all groups.
		String sql= "select userid,groupid,type,content,msgTime,inOrOut,seconds,hongbao_id from chatRecord where whosRecord = ? " +
				"and type in ('groupChat','imgGroupChat','audioGroupChat','fileGroupChat','fileShareGroupChat','redBagGroupMsg','redBagGroupRandomMsg') order by _id desc LIMIT "+SHOW_MSG_COUNT;
		Cursor cs = db.rawQuery(sql, new String[]{BaseApplication.user});
		int count=cs.getCount();
		while(cs.moveToNext()){
			Message msg = new Message();
			msg.setUserid(cs.getString(0));
			String groupid = cs.getString(1);
			msg.setGroupId(groupid);
			msg.setType(cs.getString(2));
			msg.setContent(cs.getString(3));
			msg.setMsgTime(cs.getString(4));
			msg.setInOrOut(cs.getString(5));
			msg.setSeconds(cs.getInt(6));
			msg.setHongbaoId(cs.getString(7));
			OneFridenMessages oneFridenMessages =  getOneFriendMessages(groupid);
			oneFridenMessages.MessageList.add(0, msg);
		}
		cs.close();
		// The second pass takes up to 100 one-to-one rows and files each under its userid column.
		sql= "select userid,type,content,msgTime,inOrOut,seconds,hongbao_id from chatRecord where whosRecord = ? and type in ('chat','imgChat','audioChat','fileChat','redBagMsg') order by _id desc LIMIT "+SHOW_MSG_COUNT;
		cs = db.rawQuery(sql, new String[]{BaseApplication.user});
		while(cs.moveToNext()){
			Message msg = new Message();
			msg.setUserid(cs.getString(0));
			msg.setType(cs.getString(1));
			msg.setContent(cs.getString(2));
			msg.setMsgTime(cs.getString(3));
			msg.setInOrOut(cs.getString(4));
			msg.setSeconds(cs.getInt(5));
			msg.setHongbaoId(cs.getString(6));
			OneFridenMessages oneFridenMessages =  getOneFriendMessages(cs.getString(0));
			oneFridenMessages.MessageList.add(0, msg);
		}
		cs.close();
	}

	/**
	 * 获取系统消息
	 */
	public void getSystemMsg(){
		//将准备放入的容器拿出
		OneFridenMessages oneFridenMessages =  getOneFriendMessages("sysMsg");
		// Unlike the other loaders this one rebuilds the system list from scratch each time.
		oneFridenMessages.MessageList.clear();
		// Without ORDER BY the final list order depends on the order SQLite returns rows in.
		String sql= "select type,content,msgTime from chatRecord where whosRecord = ? and type = 'sysMsg'";
		Cursor cs = db.rawQuery(sql, new String[]{BaseApplication.user});
		while(cs.moveToNext()){
			Message msg = new Message();
			msg.setType(cs.getString(0));
			msg.setContent(cs.getString(1));
			msg.setMsgTime(cs.getString(2));
			oneFridenMessages.MessageList.add(0, msg);
		}
		cs.close();
	}

	private class SqlLiteHelper extends SQLiteOpenHelper {
		private static final String DB_NAME="chatRecord";
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
		 * next open.
		 */
		private static final int DB_VERSION=4;

		/**
		 * 创建一个数据库
		 * @param context
		 */
		public SqlLiteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * 创建好友聊天消息表
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			//唯一标示符
			//type: 由sysMsg 获取系统消息 chat 个人聊天 addFriendMsg 请求好友信息
			//userid: 当type=chat/addFriendMsg时 和当前对象沟通的userid
			//content: 消息内容
			//seconds: 语音消息长度，其他类型0
			//msgTime: 消息发送或接收这些本地时间
			//inOrOut:in 本地接收消息  out 本地发送消息
			//我们以userId or groupId标示不同的会话，以type标示消息分类（聊天消息，系统消息）
			String sql="CREATE TABLE IF NOT EXISTS chatRecord( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "userid text , groupid text,type text, content text,seconds integer, nick text,icon text,msgTime text,inOrOut text,whosRecord text,hongbao_id text)";
			db.execSQL(sql);
			System.out.println("创建数据库");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only an old version of 3 runs the ALTER; any other old version falls through to the
			// empty default and the table is unchanged.
			switch (oldVersion) {
				case 3:
					db.execSQL("alter table chatRecord add column hongbao_id text");
				default:
					;
			}
		}
	}


}
