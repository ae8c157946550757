package by.brirovik.busschedule;

import android.content.Context;

import crypto.TransportDatabase;
import crypto.td;
import crypto.th;

public class Application extends android.app.Application {

    private th mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        TransportDatabase.init(this);
    }

    /**
     * Synchronized so concurrent callers share one tracker, built lazily on the first call and
     * reused afterwards.
     */
    synchronized public th getTracker() {
        if (mTracker == null) {
            td analytics = td.a((Context) this);
            mTracker = analytics.a(R.xml.global_tracker);
        }
        return mTracker;
    }
}
