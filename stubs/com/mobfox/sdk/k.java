// Stands in for the MobFox SDK's error.
package com.mobfox.sdk;

public class k extends Exception {
}
