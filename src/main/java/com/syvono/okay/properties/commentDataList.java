/*
 * Wraps a list of okayComments; the field has package access only and starts empty.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class commentDataList {
	List<okayComments> comments = new ArrayList<>();
}
