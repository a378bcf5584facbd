/*
 * Holds one static list view reference shared across the app.
 */
package com.syvono.okay.results;

import android.widget.ListView;

public class resultProps {
	public static ListView lstQuestion;
}
