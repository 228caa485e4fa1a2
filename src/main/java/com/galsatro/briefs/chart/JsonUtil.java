package com.galsatro.briefs.chart;

import android.content.Context;

import com.galsatro.briefs.commons.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's answers, and converts sizes.
 */
public class JsonUtil {

	/** dp to pixels on this screen. */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The ranking's users, most gold first. */
	public static List<Ranking> rankingInfo(JSONObject response) {
		List<Ranking> ranks = new ArrayList<Ranking>();
		JSONArray list = response.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			Ranking rank = new Ranking();
			rank.setNickName(item.optString("nickName"));
			rank.setIncrGold(item.optInt("incrGold"));
			rank.setAvatar(item.optString("avatar"));
			ranks.add(rank);
		}
		return ranks;
	}

	/** The message that the server kept of one I sent. */
	public static Message selfMessage(JSONObject response) {
		return message(response.optJSONObject("chat"));
	}

	/** The messages of a chat page, oldest first. */
	public static List<Message> listMessage(JSONObject response) {
		List<Message> messages = new ArrayList<Message>();
		JSONArray list = response.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			messages.add(message(list.optJSONObject(i)));
		}
		return messages;
	}

	private static Message message(JSONObject item) {
		Message message = new Message();
		if (item != null) {
			message.setChatid(item.optInt("chatid"));
			message.setNickname(item.optString("nickname"));
			message.setMsg(item.optString("msg"));
			message.setSendtime(item.optString("sendtime"));
			message.setCommandtype(item.optInt("commandtype"));
			message.setType(item.optInt("type"));
			message.setUserName(item.optString("username"));
		}
		return message;
	}

	/** Fills the partner's fields of Constants, and the product to command when the partner has one. */
	public static void hisUserInfo(JSONObject response) {
		JSONObject his = response.optJSONObject("bandUser");
		if (his == null) {
			return;
		}
		Constants.hisUserName = his.optString("userName");
		Constants.hisNickname = his.optString("nickName");
		Constants.reciveId = his.optString("userId");
		if (his.optString("productNo").length() > 0) {
			Constants.productNo = his.optString("productNo");
		}
	}
}
