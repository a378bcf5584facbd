/*
 * Builds the fixed list of eleven side-menu entries, each with the launcher icon and two text
 * values, in the order the menu shows them.
 */
package com.syvono.okay.menu;

import com.syvono.okay.R;

import java.util.ArrayList;
import java.util.List;

public class MenuConfigAdapter {

	/**
	 * A new list is built on every call, so a caller can change its copy without affecting another
	 * caller's menu.
	 */
	public static List<Menu> getMenuDefault() {
		Menu menuFirst = new Menu(1, R.drawable.ic_launcher, "Notification",
				"Notif  ication");

		Menu menuSecond = new Menu(2, R.drawable.ic_launcher, "My Profile",
				"User Profile");

		Menu menuThird = new Menu(3, R.drawable.ic_launcher, "My network",
				"My network");

		Menu menuFour = new Menu(4, R.drawable.ic_launcher, "Vote", "Vote");

		Menu menuFive = new Menu(5, R.drawable.ic_launcher, "Discover",
				"Discover");

		Menu menuSix = new Menu(6, R.drawable.ic_launcher, "My question",
				"My Question");

		Menu menuSeven = new Menu(6, R.drawable.ic_launcher, "My Photos",
				"My Photos");
		Menu menuEight = new Menu(6, R.drawable.ic_launcher,
				"My encouragement", "My encouragement");
		Menu menuNinth = new Menu(4, R.drawable.ic_launcher, "Invite Friends",
				"Invite Friends");

		Menu menuTen = new Menu(4, R.drawable.ic_launcher, "Account Setting",
				"Account Setting");

		Menu menuEleven = new Menu(4, R.drawable.ic_launcher, "Logout" ,
				"Logout");

		// The order of these adds fixes list positions 0 to 10, and menuGesturs picks its action
		// from the clicked position: for example, 5 opens MyQuestions and 10 logs out. Reordering
		// the adds changes what each row does.
		List<Menu> listMenu = new ArrayList<Menu>();
		listMenu.add(menuFirst);
		listMenu.add(menuSecond);
		listMenu.add(menuThird);
		listMenu.add(menuFour);
		listMenu.add(menuFive);
		listMenu.add(menuSix);
		listMenu.add(menuSeven);
		listMenu.add(menuEight);
		listMenu.add(menuNinth);
		listMenu.add(menuTen);
		listMenu.add(menuEleven);
		return listMenu;
	}

}
