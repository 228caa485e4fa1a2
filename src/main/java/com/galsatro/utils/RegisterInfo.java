/*
 * Process-wide static holders for registration details, all starting as null.
 */
package com.galsatro.utils;

public class RegisterInfo {

	public static String sex;
	public static String age;
	public static String emotion;
	public static String phone;
	public static String passWord;
}
