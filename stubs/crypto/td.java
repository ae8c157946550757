// Stand-in for the analytics SDK's entry point: the analytics service is not rebuilt here.
package crypto;

import android.content.Context;

public class td {
    private static td instance;

    public static synchronized td a(Context context) {
        if (instance == null) instance = new td();
        return instance;
    }

    /** A tracker; the stand-in has nothing to read from the tracker's xml configuration. */
    public Tracker a(int configResId) {
        return new Tracker();
    }
}
