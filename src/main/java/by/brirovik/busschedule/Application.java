package by.brirovik.busschedule;

import android.content.Context;

import crypto.TransportDatabase;
import crypto.Tracker;
import crypto.td;

public class Application extends android.app.Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        TransportDatabase.init(this);
    }

    /**
     * Synchronized so concurrent callers share one tracker, built lazily on the first call and
     * reused afterwards.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            td analytics = td.a((Context) this);
            mTracker = analytics.a(R.xml.global_tracker);
        }
        return mTracker;
    }
}
