/*
 * A plain holder for one clock entry: an id, a lable, a times string, an img int, a clockTime
 * string and an isOff int. Each field is stored and returned through its own getter and setter as
 * given, with no checks or conversion.
 */
package com.galsatro.briefs.chart;

public class Clock {
	private int id;
	private String lable;
	private String times;
	private int img;
	private String clockTime;
	private int isOff;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getClockTime() {
		return clockTime;
	}

	public void setClockTime(String clockTime) {
		this.clockTime = clockTime;
	}

	public int getIsOff() {
		return isOff;
	}

	public void setIsOff(int isOff) {
		this.isOff = isOff;
	}
}
