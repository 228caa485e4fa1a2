package com.galsatro.briefs.commons;

/**
 * The app's shared state: the logged-in user, the partner and the server address.
 */
public class Constants {
	/** The server every request goes to: the system property galsatro.server, else the written address. */
	public static String server = System.getProperty("galsatro.server", "http://203.0.113.10:8080");

	public static String sessionid;
	public static String productNo = "";
	public static int userId;
	/** 1 male, 0 female. */
	public static int sexuality;
	/** The birthday, yyyy-MM-dd. */
	public static String age = "1990-01-01";
	public static int maritalStatu;
	public static int emotion;
	public static int height;
	public static int weight;
	/** 1 shows the home page in the main screen, 2 the bra page. */
	public static int pageType = 1;
	/** The playing track's index. */
	public static int item = 0;
	public static String hisUserName;
	public static String hisNickname;
	public static String reciveId;
	public static String myUserName;
	public static String selfNickname;
	public static String userAccount;
	public static String password;
	public static String nickName;
	public static String phoneNumber;
	public static String calendarTime;
}
