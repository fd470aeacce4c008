// Stands in for the AdMob SDK's error code.
package com.google.ads;

public class an {
}
