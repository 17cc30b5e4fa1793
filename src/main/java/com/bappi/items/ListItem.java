/*
 * A plain holder for one group's title (key), its child values and a first-time flag, read and
 * written only through getters and setters.
 */
package com.bappi.items;

import java.util.List;

/**
 * One group of the word details list: its title and its child rows.
 */
public class ListItem {
	private String key;
	private List<? extends Object> vals;
	private boolean isFirstTime;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<? extends Object> getVals() {
		return vals;
	}

	public void setVals(List<? extends Object> vals) {
		this.vals = vals;
	}

	public boolean isFirstTime() {
		return isFirstTime;
	}

	public void setFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}
}
