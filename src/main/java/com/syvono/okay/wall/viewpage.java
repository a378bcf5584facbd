/*
 * Declares an empty class with no fields or methods.
 */
package com.syvono.okay.wall;

public class viewpage  {

}
