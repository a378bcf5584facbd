/*
 * Holds one shared static ListView reference, reachable from any code.
 */
package com.syvono.okay.wall;

import android.widget.ListView;

public class wallProps {

	public static ListView listView;

}
