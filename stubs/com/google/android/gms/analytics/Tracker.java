// Stand-in for the analytics SDK's tracker: each hit is recorded in the log (tag "Tracker") with
// the screen name it was sent for, instead of going to the analytics service.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", hit.get("&t") + ": " + screenName);
    }
}
