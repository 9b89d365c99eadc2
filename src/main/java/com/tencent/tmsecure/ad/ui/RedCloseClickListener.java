/*
 * Close button of TxRedActivity: reports the close with the current shared taskStatus, then
 * finishes the activity.
 */
package com.tencent.tmsecure.ad.ui;

import android.view.View;

import com.tencent.tmsecure.ad.util.AdStateDispatcher;

class RedCloseClickListener implements View.OnClickListener {
    final TxRedActivity activity;

    RedCloseClickListener(final TxRedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdStateDispatcher.getInstance().notifyClosed(BaseAdActivity.taskStatus);
        activity.finishSafely();
    }
}
