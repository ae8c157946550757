package crypto;

import android.content.Context;

/**
 * The web view that WebViewFactory builds for a WebViewCallable.
 */
class WebView extends android.webkit.WebView {
    WebView(Context context) {
        super(context);
    }
}
