// Stand-in for the ads SDK's interstitial: like the banner stand-in it has no fill, so no ad loads
// and show() has nothing to show.
package crypto;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FullScreenAd {
    private AdEventListener listener;

    public FullScreenAd(Activity activity) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdLoadRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdLoadRequest.ERROR_NO_FILL);
            }
        });
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void show() {
    }
}
