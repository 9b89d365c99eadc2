/*
 * Download button of TxRedActivity: runs the ad-click flow and then reports the close and finishes
 * at once, whatever the click did.
 */
package com.tencent.tmsecure.ad.ui;

import android.view.View;

import com.tencent.tmsecure.ad.util.AdStateDispatcher;

class RedDownloadClickListener implements View.OnClickListener {
    final TxRedActivity activity;

    RedDownloadClickListener(final TxRedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleAdClick();
        AdStateDispatcher.getInstance().notifyClosed(BaseAdActivity.taskStatus);
        activity.finishSafely();
    }
}
