/*
 * A plain holder for one menu row; MenuLazyAdapter shows the icon and title and uses id as the row
 * id.
 */
package com.syvono.okay.menu;

/**
 * One entry of the slide menu: id, icon drawable, title and a description.
 */
public class Menu {

	public int id;
	public int icon;
	public String title;
	public String description;

	public Menu(int id, int icon, String title, String description) {
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.description = description;
	}
}
