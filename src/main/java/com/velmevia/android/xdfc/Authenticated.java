/*
 * Holds an access token and its token type as package-visible strings.
 */
package com.velmevia.android.xdfc;

public class Authenticated {
    String access_token;
    String token_type;
}
