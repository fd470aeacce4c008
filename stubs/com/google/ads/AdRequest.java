// Stands in for the AdMob SDK's ad request; keeps its keywords.
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
    /**
     * This has no constants, unlike the SDK's codes such as NO_FILL.
     */
    public enum ErrorCode {}

    public final Set<String> keywords = new LinkedHashSet<String>();

    public AdRequest addKeyword(String keyword) {
        keywords.add(keyword);
        return this;
    }
}
