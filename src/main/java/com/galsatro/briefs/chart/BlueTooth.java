/*
 * A plain record of an int bid and three strings, bMac, bName and bBz, each read and set through
 * its own getter and setter, with no further logic.
 */
package com.galsatro.briefs.chart;

public class BlueTooth {
	private int bid;
	private String bMac;
	private String bName;
	private String bBz;

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getbMac() {
		return bMac;
	}

	public void setbMac(String bMac) {
		this.bMac = bMac;
	}

	public String getbName() {
		return bName;
	}

	public void setbName(String bName) {
		this.bName = bName;
	}

	public String getbBz() {
		return bBz;
	}

	public void setbBz(String bBz) {
		this.bBz = bBz;
	}
}
