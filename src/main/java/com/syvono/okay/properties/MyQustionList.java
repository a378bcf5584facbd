/*
 * Wraps a per-instance Result list and also keeps a static, process-wide question list with a page
 * counter starting at 1.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class MyQustionList {
	public  List<MyQuestionProps> Result = new ArrayList<>();
	public static List<MyQuestionProps> QustionList = new ArrayList<>();
    public static int pageNumber=1;
}
