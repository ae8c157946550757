// Stand-in for the analytics SDK's entry point: the analytics service is not rebuilt here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** A tracker; the stand-in has nothing to read from the tracker's xml configuration. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
