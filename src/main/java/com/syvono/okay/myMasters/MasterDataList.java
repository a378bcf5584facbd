/*
 * Process-wide static store of loaded master rows and the current page number.
 */
package com.syvono.okay.myMasters;

import java.util.ArrayList;
import java.util.List;

public class MasterDataList {

	public static List<masterDataProps> masters = new ArrayList<masterDataProps>();
	public static int pageNumber = 1;
}
