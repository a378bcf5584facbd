/*
 * Plain holder for one brand; only name has a getter, and id is read directly.
 */
package com.syvono.okay.Brands;

/**
 * One brand as the server sends it: {"id":..,"name":..}.
 */
public class BrandsProp {

	public int id;
	public String name;

	public String getName() {
		return name;
	}
}
