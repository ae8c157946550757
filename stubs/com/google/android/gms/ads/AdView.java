// Stand-in for the ads SDK's banner view: the ad service is not rebuilt here. It never has an ad
// to show (no fill), so every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /** Loads as the interstitial stand-in does: the answer, no fill, comes later on the main thread. */
    private final InterstitialAd loader = new InterstitialAd(null);

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Posted through the view, so the answer comes once the screen is laid out, as a real one would. */
    public void loadAd(final AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(request);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        loader.setAdListener(listener);
    }
}
