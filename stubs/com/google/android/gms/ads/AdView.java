// Stand-in for the ads SDK's banner view: the ad service is not rebuilt here. It never has an ad
// to show (no fill), so every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import crypto.AdEventListener;
import crypto.AdLoadRequest;

public class AdView extends FrameLayout {
    private AdEventListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner: the answer (no fill) comes later on the main thread, as a real load's does. */
    public void a(AdLoadRequest request) {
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
}
