/*
 * Static globals holding the app language string and a Facebook Session.
 */
package com.syvono.okay.staticvariables;

import com.facebook.Session;

public class staticVariables {
public static String language;
public static Session fbSession;
}
