// Stand-in for the ads SDK's start-up call: there is no ad service to start.
package crypto;

import android.content.Context;

public class AdsInitializer {
    public static void initialize(Context context, String applicationId) {
    }
}
