/*
 * A plain holder for one memorandum: an int mid, content text, a clockTime and a dataTime string,
 * and a label. Each field is stored and returned as given by its setter and getter, with no checks
 * or defaults beyond Java's zero and null.
 */
package com.galsatro.briefs.chart;

public class Memorandum {
	private int mid;
	private String content;
	private String clockTime;
	private String dataTime;
	private String label;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getClockTime() {
		return clockTime;
	}

	public void setClockTime(String clockTime) {
		this.clockTime = clockTime;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
