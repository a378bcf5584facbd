/*
 * Immutable holder of one chip title. ChipsAdapter filters on getTitle, and toString returns the
 * same value, so what matches is exactly what gets inserted.
 */
package com.garsarex.chipsedittextlibrary;

/**
 * One chip suggestion. toString gives the title, which the text field inserts when it is picked.
 */
public class ChipsItem {

	private String title;

	public ChipsItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return title;
	}
}
