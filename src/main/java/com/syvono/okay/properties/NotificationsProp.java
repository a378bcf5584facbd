/*
 * Plain record for one notification: names, user image, date, numeric ids and several URL strings,
 * each null or 0 until set.
 */
package com.syvono.okay.properties;

public class NotificationsProp {
	public String notiName;
	public String username;
	public String userImage;
	public String date;
	public int code;
	public int lookid;
	public int usercode;
	public String question_Url;
	public String look_url;
	public String accept_url;
	public String decline_url;
	

}
