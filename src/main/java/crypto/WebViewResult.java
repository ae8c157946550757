package crypto;

import android.webkit.WebView;

/**
 * What a WebViewCallable returns: the web view it built.
 */
final class WebViewResult {
    final WebView webView;

    WebViewResult(WebView webView) {
        this.webView = webView;
    }
}
