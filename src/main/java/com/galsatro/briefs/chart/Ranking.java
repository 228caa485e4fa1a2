/*
 * One ranking entry, as JsonUtil.rankingInfo builds it from the server's list: a nickName, an
 * incrGold count and an avatar string, each held as set.
 */
package com.galsatro.briefs.chart;

public class Ranking {
	private String nickName;
	private int incrGold;
	private String avatar;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getIncrGold() {
		return incrGold;
	}

	public void setIncrGold(int incrGold) {
		this.incrGold = incrGold;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
