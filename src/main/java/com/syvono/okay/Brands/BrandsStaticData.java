/*
 * Holds one shared, mutable brand list that BrandsFromPopupImage binds.
 */
package com.syvono.okay.Brands;

import java.util.ArrayList;
import java.util.List;

public class BrandsStaticData {
	
	public static List<BrandsProp> Brandsdata= new ArrayList<BrandsProp>();

	
}
