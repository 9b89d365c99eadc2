/*
 * Hides the host activity's progressView once the page reports full progress, then lets the base
 * WebChromeClient handle the progress change as usual.
 */
package com.tencent.tmsecure.ad.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {

    final TxWebViewActivity hostActivity;

    ProgressWebChromeClient(TxWebViewActivity activity) {
        hostActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only exactly 100 hides the view; partial progress values leave it as it is.
        if (newProgress == 100) {
            hostActivity.progressView.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }
}
