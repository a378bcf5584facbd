/*
 * Public fields filled by the caller; toString returns null when name was never set.
 */
package com.syvono.okay.properties;

/**
 * One question category. toString gives the name, which the category list shows.
 */
public class thematicsProps {

	public int id;
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
