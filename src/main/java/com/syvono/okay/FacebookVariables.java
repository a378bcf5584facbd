/*
 * Static holder for the Facebook session shared between activities.
 */
package com.syvono.okay;

import com.facebook.Session;

public class FacebookVariables {
public static Session fbSession;
}
