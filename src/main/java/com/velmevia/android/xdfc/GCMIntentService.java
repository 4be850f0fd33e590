/*
 * Declares an empty class with no fields or methods.
 */
package com.velmevia.android.xdfc;

public class GCMIntentService {
}
