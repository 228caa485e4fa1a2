/*
 * A plain holder of a goal int, a dataTime string and a type int, each kept exactly as set through
 * its getter and setter.
 */
package com.galsatro.briefs.chart;

public class Goal {
	private int goal;
	private String dataTime;
	private int type;

	public int getGoal() {
		return goal;
	}

	public void setGoal(int goal) {
		this.goal = goal;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
