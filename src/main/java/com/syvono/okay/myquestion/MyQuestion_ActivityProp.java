/*
 * Static holder for the question list view that MyQuestions finds and binds.
 */
package com.syvono.okay.myquestion;

import com.syvono.okay.wall.jumpylistview;

public class MyQuestion_ActivityProp {
	
public static jumpylistview questionList;

}
