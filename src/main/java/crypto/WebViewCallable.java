/*
 * Captures everything needed to build a WebView and defers the work until call() runs, so the
 * building happens on whichever thread executes it. call() hands the captured values to
 * WebViewFactory.create, installs a page client and a chrome client from
 * WebViewManager.clientFactory(), then wraps the view in a WebViewResult.
 */
package crypto;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.Callable;

/**
 * Uses the raw Callable type, so call() returns Object and callers must cast the result to
 * WebViewResult.
 */
final class WebViewCallable implements Callable {
    /**
     * All fields are final and only read in call(), so each call() builds a new WebView from the
     * same inputs.
     */
    private final Context context;
    private final WebViewConfig config;
    private final String url;
    private final boolean javaScriptEnabled;
    private final boolean secureContext;
    private final CookieStore cookieStore;
    private final DownloadManager downloadManager;
    private final NetworkState networkState;
    private final Analytics analytics;
    private final Resources resources;
    private final UserAgent userAgent;

    WebViewCallable(Context context, WebViewConfig config, String url, boolean javaScriptEnabled, boolean secureContext, CookieStore cookieStore, DownloadManager downloadManager, NetworkState networkState, Analytics analytics, Resources resources, UserAgent userAgent) {
        this.context = context;
        this.config = config;
        this.url = url;
        this.javaScriptEnabled = javaScriptEnabled;
        this.secureContext = secureContext;
        this.cookieStore = cookieStore;
        this.downloadManager = downloadManager;
        this.networkState = networkState;
        this.analytics = analytics;
        this.resources = resources;
        this.userAgent = userAgent;
    }

    @Override
    public final Object call() {
        // Builds the web view, attaches its clients and wraps it in a result.
        WebView webView = WebViewFactory.create(this.context, this.config, this.url, this.javaScriptEnabled, this.secureContext, this.cookieStore, this.downloadManager, this.networkState, this.analytics, this.resources, this.userAgent);
        // The same secureContext flag given to the factory is passed to the client too, keeping
        // both consistent.
        webView.setWebViewClient(WebViewManager.clientFactory().createWebViewClient(webView, this.secureContext));
        webView.setWebChromeClient(WebViewManager.clientFactory().createWebChromeClient(webView));
        // A new wrapper is made per call.
        return new WebViewResult(webView);
    }
}
