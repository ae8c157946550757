// Stand-in for the ads SDK's banner view: the ad service is not rebuilt here. It never has an ad
// to show (no fill), so every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import crypto.AdEventListener;
import crypto.AdLoadRequest;
import crypto.FullScreenAd;

public class AdView extends FrameLayout {
    /** Loads as the interstitial stand-in does: the answer, no fill, comes later on the main thread. */
    private final FullScreenAd loader = new FullScreenAd(null);

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Posted through the view, so the answer comes once the screen is laid out, as a real one would. */
    public void a(final AdLoadRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(request);
            }
        });
    }

    public void setAdListener(AdEventListener listener) {
        loader.setAdListener(listener);
    }
}
