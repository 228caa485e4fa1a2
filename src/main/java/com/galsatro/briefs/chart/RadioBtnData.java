/*
 * A serializable pair of strings, an rId and an rText, each held as set. The fixed
 * serialVersionUID keeps serialized forms compatible.
 */
package com.galsatro.briefs.chart;

import java.io.Serializable;

public class RadioBtnData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rId;
	private String rText;

	public String getrId() {
		return rId;
	}

	public void setrId(String rId) {
		this.rId = rId;
	}

	public String getrText() {
		return rText;
	}

	public void setrText(String rText) {
		this.rText = rText;
	}
}
