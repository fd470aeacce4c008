// Stands in for the Facebook Android SDK's DialogError.
package com.facebook.android;

/**
 * Unlike the SDK class, it carries no message, error code or failing URL.
 */
public class DialogError extends Exception {
}
