/*
 * Public fields filled from server data; getName returns the name exactly as stored.
 */
package com.syvono.okay.tags;

/**
 * One tag as the server sends it: {"id":..,"name":..}. The name may still carry brackets.
 */
public class TagsProp {

	public int id;
	public String name;

	public String getName() {
		return name;
	}
}
