package crypto;

import android.content.Context;
import android.webkit.WebView;

/**
 * Builds a WebView with JavaScript as asked and starts loading the url.
 */
final class WebViewFactory {
    static WebView create(Context context, WebViewConfig config, String url, boolean javaScriptEnabled, boolean secureContext, CookieStore cookieStore, DownloadManager downloadManager, NetworkState networkState, Analytics analytics, Resources resources, UserAgent userAgent) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        webView.loadUrl(url);
        return webView;
    }
}
