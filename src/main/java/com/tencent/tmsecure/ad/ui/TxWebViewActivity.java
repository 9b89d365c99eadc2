/*
 * Builds its layout in code: an indeterminate horizontal progress bar, with a WebView below
 * filling the rest of the screen. JavaScript is on, and followed links stay inside the view.
 * ProgressWebChromeClient gets this activity, which owns progressView.
 */
package com.tencent.tmsecure.ad.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The ad's landing page: loads the extra "Url" under the title "Title".
 */
public class TxWebViewActivity extends Activity {

    ProgressBar progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Title"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The horizontal style draws a bar; set to indeterminate, it animates without showing a
        // percentage.
        progressView = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressView.setIndeterminate(true);
        layout.addView(progressView);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        // The page load starts only after the content view is set.
        webView.loadUrl(getIntent().getStringExtra("Url"));
    }
}
