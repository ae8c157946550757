/*
 * Loads Google Mobile Ads into an activity. initBanner fills the adView banner and then sets the
 * bottom padding of the coordinator view: to the banner's height if the ad loads, or to the height
 * of the adRemoveView fallback if it fails. initInterstitial loads a full-screen ad and shows it
 * as soon as it arrives.
 */
package crypto;

import android.app.Activity;
import android.view.View;

import by.brirovik.busschedule.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsHelper {

    public static void initBanner(final Activity activity){
        final AdView mAdView = activity.findViewById(R.id.adView);
        final View removeView = activity.findViewById(R.id.adRemoveView);
        MobileAds.initialize(activity.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The fallback is hidden once the banner is ready, and the banner's height is
                // reserved at the bottom of the coordinator.
                removeView.setVisibility(View.GONE);
                setBottomPadding(activity, mAdView.getHeight());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                removeView.setVisibility(View.VISIBLE);
                // When loading fails, the fallback view takes the banner's place and its height is
                // reserved instead.
                setBottomPadding(activity, removeView.getHeight());
            }
        });
    }

    public static void initInterstitial(Activity activity){
        final InterstitialAd mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
    }

    /**
     * Only the bottom padding changes. Left, top and right are read back and kept.
     */
    private static void setBottomPadding(Activity activity, int value){
        View view = activity.findViewById(R.id.coordinator);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), value);
    }
}
