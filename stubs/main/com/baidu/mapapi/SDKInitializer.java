/* STAND-IN for the Baidu map SDK (a renderer with an online geocoder, not to be had here): only the members the app calls. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context;
	}

	/** The application that initialized the SDK. */
	public static Context getContext() {
		return context;
	}
}
