// Stand-in for the ads SDK's load request (see AdView.java beside this file).
package com.google.android.gms.ads;

public class AdRequest {
    /** The failure code of a load that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
