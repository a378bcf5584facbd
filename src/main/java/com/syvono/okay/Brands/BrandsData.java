package com.syvono.okay.Brands;

/**
 * Shared static state. In Brands, code is only printed.
 */
public class BrandsData {

	public static int code = 0;
	public static String text = "";

}
