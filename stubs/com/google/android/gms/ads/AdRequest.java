// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): see README.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/** What is asked for: the ads' keywords. */
public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Set<String> keywords;

    private AdRequest(Set<String> keywords) {
        this.keywords = keywords;
    }

    public static class Builder {
        private final Set<String> keywords = new HashSet<>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(keywords);
        }
    }
}
