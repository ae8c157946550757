// Stand-in for the ads SDK's load request (see stubs/com/google/android/gms/ads/AdView.java).
package crypto;

public class AdLoadRequest {
    /** The failure code of a load that found no ad. */
    public static final int ERROR_NO_FILL = 3;

    public static class Builder {
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
