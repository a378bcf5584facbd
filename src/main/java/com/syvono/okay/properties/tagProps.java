/*
 * Changes only toString, so views that print the object show the name, or null if name is unset.
 */
package com.syvono.okay.properties;

import com.syvono.okay.tags.TagsProp;

/**
 * A tag suggested for a thematic question. Same data as TagsProp; its text (toString) is the name,
 * which becomes the chip text.
 */
public class tagProps extends TagsProp {

	@Override
	public String toString() {
		return name;
	}
}
