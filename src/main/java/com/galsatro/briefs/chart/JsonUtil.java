package com.galsatro.briefs.chart;

import android.content.Context;

/**
 * Reads the server's answers, and converts sizes.
 */
public class JsonUtil {

	/** dp to pixels on this screen. */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
