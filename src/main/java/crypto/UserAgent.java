package crypto;

/**
 * A setting handed to WebViewFactory by a WebViewCallable; no member of it is read.
 */
final class UserAgent {
}
