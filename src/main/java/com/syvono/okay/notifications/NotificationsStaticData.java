package com.syvono.okay.notifications;

import com.syvono.okay.properties.NotificationsProp;

import java.util.ArrayList;
import java.util.List;

public class NotificationsStaticData 
{
	public static List<NotificationsProp> notidata = new ArrayList<NotificationsProp>();
	public static int pageNumber=1;
	protected static int lastPostion;

}
