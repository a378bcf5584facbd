package com.syvono.okay.Brands;

/**
 * Shared static state. A nonzero code makes Brands search brands by text.
 */
public class BrandsData {

	public static int code = 0;
	public static String text = "";

}
