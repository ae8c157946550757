// Stand-in for the ads SDK's listener (see stubs/com/google/android/gms/ads/AdView.java).
package crypto;

public class AdEventListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
