/*
 * Initialises the transport database once when the process starts, and hands out a single
 * analytics tracker created lazily from the global tracker configuration.
 */
package by.brirovik.busschedule;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import crypto.TransportDatabase;

public class Application extends android.app.Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        TransportDatabase.init(this);
    }

    /**
     * Synchronized so that concurrent first calls still create only one tracker.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
