/*
 * Public fields filled by the caller; an adapter calling toString gets null if content was never
 * set.
 */
package com.syvono.okay.properties;

/**
 * One ready-made question of a category. toString gives the content, which the question list shows.
 */
public class thematicsQuestionsProps {

	public int id;
	public String content;

	@Override
	public String toString() {
		return content;
	}
}
