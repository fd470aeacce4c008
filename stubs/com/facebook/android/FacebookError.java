// Stands in for the Facebook Android SDK's FacebookError.
package com.facebook.android;

/**
 * Unlike the SDK class, it carries no message, error type or code.
 */
public class FacebookError extends RuntimeException {
}
