package crypto;

/**
 * What a WebViewCallable returns: the web view it built.
 */
final class WebViewResult {
    final WebView webView;

    WebViewResult(WebView webView) {
        this.webView = webView;
    }
}
