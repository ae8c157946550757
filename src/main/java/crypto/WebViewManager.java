/*
 * Holds one shared ClientFactory whose two methods ignore their arguments and return default
 * WebViewClient and WebChromeClient instances.
 */
package crypto;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands out the factory of the clients that a WebViewCallable attaches to its web view.
 */
final class WebViewManager {
    interface ClientFactory {
        WebViewClient createWebViewClient(WebView webView, boolean secureContext);

        WebChromeClient createWebChromeClient(WebView webView);
    }

    /**
     * Created once and shared by every caller; each call still builds a new client.
     */
    private static final ClientFactory FACTORY = new ClientFactory() {
        @Override
        public WebViewClient createWebViewClient(WebView webView, boolean secureContext) {
            return new WebViewClient();
        }

        @Override
        public WebChromeClient createWebChromeClient(WebView webView) {
            return new WebChromeClient();
        }
    };

    static ClientFactory clientFactory() {
        return FACTORY;
    }
}
