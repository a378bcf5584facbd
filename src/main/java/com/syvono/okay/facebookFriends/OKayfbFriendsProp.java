/*
 * Holds view references and an adapter for a friends screen, together with two static lists.
 */
package com.syvono.okay.facebookFriends;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.syvono.okay.properties.fbFriendsProp;

import java.util.ArrayList;
import java.util.List;

import okay.adapters.friendsAdapter;

public class OKayfbFriendsProp {
	public Button button_SendRequest;
	public EditText edittext_FriendsName;
	public ListView friendsList;
	public friendsAdapter adapter;
	
	/**
	 * Being static, these lists are shared by every caller of the class and outlive any single
	 * instance.
	 */
	public static List<fbFriendsProp> fbFriends = new ArrayList<fbFriendsProp>();
	public static ArrayList<String> selectFriendsFacebookIds = new ArrayList<String>();
		
}
