/*
 * A comment's code, message and date, plus a list of user entries that starts empty.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class okayComments {
	public int cmt_Code;
	public String cmt_Message;
	public String cmt_Date;
	public List<okayCommentsUser> userData = new ArrayList<>();

}
