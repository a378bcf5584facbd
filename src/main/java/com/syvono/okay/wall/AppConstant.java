/*
 * Constants for a Twitter OAuth login: the callback URI, keys named for the OAuth verifier, token
 * and auth URL, and the shared-preferences file and key names for the stored token and secret.
 */
package com.syvono.okay.wall;

public class AppConstant 
{

    final static public String TWITTER_CALLBACK_URL = "x-demo-twitter://demotwitterlogin";

    final static public String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
    final static public String IEXTRA_OAUTH_TOKEN = "oauth_token";
    final static public String IEXTRA_AUTH_URL = "auth_url";

    final static public String  SHARED_PREF_NAME = "demo_twitter_oauth";
    final static public String  SHARED_PREF_KEY_TOKEN = "demo_oauth_token";
    final static public String  SHARED_PREF_KEY_SECRET = "demo_oauth_token_secret";
    
}
