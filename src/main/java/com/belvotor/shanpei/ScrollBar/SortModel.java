/*
 * One entry in the letter-grouped list: the name shown, and the sort letter that the adapter uses
 * for grouping and for the header text.
 */
package com.belvotor.shanpei.ScrollBar;

/**
 * 按拼音首字母排序的一条名称
 */
public class SortModel {

	private String name;
	// 拼音首字母（大写），不是字母时为 "#"
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
