package com.galsatro.briefs.commons;

import android.widget.LinearLayout;

/**
 * What a screen offers the views it hosts: closing it, and showing another view in it.
 */
public interface CommonTools {
	void C_finishActivity();

	void C_startActivitys(LinearLayout gView, byte mode);
}
