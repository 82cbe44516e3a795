/* Stand-in for Google Mobile Ads' AdRequest: an ad request carrying no targeting, made with AdRequest.Builder. */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The ad request succeeded but no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
