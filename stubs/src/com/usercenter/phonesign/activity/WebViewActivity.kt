// Stand-in (stubs/) for the sign-in service's web page screen: shows the page of the extra "URL" under the title of "TITLE".
package com.usercenter.phonesign.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.scanner.ui.CloudConfig

class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("TITLE")
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra("URL")?.let { webView.loadUrl(CloudConfig.rewrite(it)) }
    }
}
