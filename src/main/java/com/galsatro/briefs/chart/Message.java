/*
 * One chat message, as JsonUtil fills it from the server's JSON. It is Serializable so that
 * MyServices can put an ArrayList of them into a broadcast Intent extra. The fixed
 * serialVersionUID keeps the serialized form matching across builds of the class.
 */
package com.galsatro.briefs.chart;

import java.io.Serializable;

public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	private int chatid;
	private String nickname;
	private String msg;
	private String sendtime;
	private int commandtype;
	/**
	 * MyServices drops messages whose type is 1 from what it broadcasts and passes on any other
	 * value.
	 */
	private int type;
	/**
	 * JsonUtil fills this from the JSON key "username", in all lower case.
	 */
	private String userName;

	public int getChatid() {
		return chatid;
	}

	public void setChatid(int chatid) {
		this.chatid = chatid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public int getCommandtype() {
		return commandtype;
	}

	public void setCommandtype(int commandtype) {
		this.commandtype = commandtype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
