/*
 * Extends WebView with JavaScript and DOM storage turned on, and hands the page events it
 * overrides to the single Listener given at construction. A WebViewClient relays URL overrides,
 * page start and finish, request interception and load errors. A WebChromeClient relays titles and
 * file-chooser requests. Every URL given to the one-argument loadUrl first passes through
 * CloudConfig.rewrite.
 */
package app.scanner.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The app's WebView: JavaScript on, page and chrome events handed to one Listener. */
public class ScannerWebView extends WebView {
    /**
     * The listener's return values decide what happens. True from shouldOverrideUrlLoading stops
     * the WebView from loading that URL itself. A non-null response from shouldInterceptRequest is
     * served in place of the network.
     */
    public interface Listener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedTitle(WebView view, String title);

        void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Both clients capture the listener, so a null listener throws on the first page event rather
     * than here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public ScannerWebView(Context context, Listener listener) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return listener.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                // True tells the WebView that the chooser is handled. The Listener must then call
                // filePathCallback, passing null when nothing is chosen, or later file inputs
                // cannot open a chooser.
                return true;
            }
        });
    }

    /** A page of one of the code's fixed hosts is loaded from the app's server (CloudConfig). */
    @Override
    public void loadUrl(String url) {
        // Only loads started through this method are rewritten; links followed inside a page go to
        // shouldOverrideUrlLoading instead.
        super.loadUrl(CloudConfig.rewrite(url));
    }
}
