/*
 * Hosts a ScannerWebView in its layout and acts as that view's listener and as a login callback.
 * onCreate sets the layout before initViews, which needs those views. initViews reads the url,
 * title and from extras, attaches the view and the RunJavascript bridge, and registers for login
 * changes; onResume then loads the URL once. pageUrl follows the current page, and isOwnPage
 * checks it before onUserDataChanged sends the user's data into the page. A page's file chooser
 * request is answered through startActivityForResult with code 10000 and onActivityResult.
 */
package com.ixvafen.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.usercenter.UserAccountManager;
import com.usercenter.common.i.LoginCallBack;
import com.usercenter.common.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;

import app.scanner.ui.BaseActivity;
import app.scanner.ui.CloudConfig;
import app.scanner.ui.CommonParams;
import app.scanner.ui.EventSource;
import app.scanner.ui.ScannerWebView;
import app.scanner.ui.StatusBarUtils;

@Route(path = "/webview/SimpleWebViewActivity")
public class SimpleWebViewActivity extends BaseActivity implements ScannerWebView.Listener, LoginCallBack {
    public boolean loaded = false;
    public ScannerWebView webView;
    public TextView titleView;
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageLollipop;
    public String url = "";
    public boolean isFeedback = false;
    public RunJavascript jsBridge;
    /** The page the view shows: set as it is loaded or started, read by the bridge's thread. */
    public volatile String pageUrl;

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public String getPageEventName() {
        return EventSource.WEBVIEW.getValue();
    }

    @Override
    public String getVipEventName() {
        return EventSource.WEBVIEW.getValue();
    }

    public String convertUrl(String url) {
        return CommonParams.INSTANCE.appendCommonParamsToUrlString(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Updated on each navigation, so isOwnPage judges the page actually shown rather than the
        // first URL.
        pageUrl = url;
    }

    /** The user's profile and token are given only to a page of the app's own server (CloudConfig). */
    public boolean isOwnPage() {
        HttpUrl page = pageUrl == null ? null : HttpUrl.parse(CloudConfig.rewrite(pageUrl));
        HttpUrl own = HttpUrl.get(CloudConfig.baseUrl);
        return page != null && page.scheme().equals(own.scheme()) && page.host().equals(own.host()) && page.port() == own.port();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // If the settings have automatic image loading off, it is switched on once a page
        // finishes.
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failed page is replaced by an empty HTML document.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (!isFeedback) {
            setTitleText(!TextUtils.isEmpty(title) && !title.contains("www.") ? title : "相关协议");
        }
    }

    @Override
    public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is kept until onActivityResult answers it.
        uploadMessageLollipop = filePathCallback;
        openFileChooser();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initViews() {
        webView = new ScannerWebView(this, this);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        if (!showTitleBar()) {
            titleView.setVisibility(View.GONE);
            findViewById(R.id.back).setVisibility(View.GONE);
        }
        findViewById(R.id.progress_bar).setVisibility(showProgressBar() ? View.VISIBLE : View.GONE);
        // Consuming long clicks stops the web view's own long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(v -> true);
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String title = intent.getStringExtra("title");
            if ("feedback".equals(intent.getStringExtra("from"))) {
                isFeedback = true;
            } else {
                isFeedback = false;
            }

            if (!TextUtils.isEmpty(url)) {
                // Feedback URLs are loaded exactly as given; others go through convertUrl first.
                // Without an intent or a url extra, url stays "".
                this.url = isFeedback ? url : convertUrl(url);
            }

            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
        if (webView.getParent() != null && (webView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        FrameLayout webViewContainer = findViewById(R.id.webViewContainer);
        webViewContainer.addView(webView);

        // Needs webView to exist already; FeedbackActivity later replaces this bridge under the
        // same name.
        jsBridge = new RunJavascript(this, webView);
        webView.addJavascriptInterface(jsBridge, "AndroidWebview");

        UserAccountManager.INSTANCE.addLoginCallBack(this);

        // pageUrl is still null here because onResume has not loaded anything, so this first call
        // returns at isOwnPage without touching the page.
        onUserDataChanged(UserAccountManager.INSTANCE.getUser());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Only the chooser's own request code with a waiting callback is handled.
        if (requestCode != 10000 || uploadMessageLollipop == null) {
            return;
        }
        Uri[] datas = null;
        // A cancelled pick or a missing intent leaves datas null, which tells the web view nothing
        // was chosen.
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                datas = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    datas[i] = clipData.getItemAt(i).getUri();
                }
            }
            // When getDataString is non-null, it replaces any clip list, so the result is that
            // single URI.
            if (dataString != null) {
                datas = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageLollipop.onReceiveValue(datas);
        uploadMessageLollipop = null;
    }

    public final void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    /** Dark status-bar icons over the white page. */
    public void initStatusBar() {
        StatusBarUtils.setLightStatusBar(this, true);
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For any other request code, a waiting chooser callback is answered with null, so the web
        // view is not left waiting.
        if (requestCode != 10000) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageLollipop != null) {
                uploadMessageLollipop.onReceiveValue(null);
                uploadMessageLollipop = null;
            }
        } else if (uploadMessage != null || uploadMessageLollipop != null) {
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            if (uploadMessageLollipop != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        // initViews comes after setContentView because it looks up the title, back button,
        // progress bar and container in that layout.
        initViews();

    }

    @Override
    public void onDestroy() {
        // Unregisters the login callback added in initViews, so the manager no longer calls this
        // activity.
        UserAccountManager.INSTANCE.removeCallBack(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded makes the URL load only on the first resume; later resumes keep the current page.
        // pageUrl is set at once, so isOwnPage can pass before onPageStarted fires.
        if (webView != null && !loaded) {
            webView.loadUrl(url);
            pageUrl = url;
            loaded = true;
        }
    }

    @Override
    public void onUserDataChanged(User user) {
        if (!isOwnPage()) return;
        JSONObject jsonObject = new JSONObject();
        // A null user sends an empty object. A JSONException leaves the object only partly filled,
        // and it is still sent.
        if (user != null) {
            try {
                jsonObject.put("id", user.getId());
                jsonObject.put("avatars", user.getAvatars());
                jsonObject.put("nick_name", user.getNickName());
                jsonObject.put("token", user.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Calls the page's global onLoginChanged with the object written as a JavaScript literal.
        webView.loadUrl("javascript:onLoginChanged(" + jsonObject.toString() + ")");
    }
}
