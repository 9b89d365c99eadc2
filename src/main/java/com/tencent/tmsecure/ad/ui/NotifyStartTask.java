/*
 * A Runnable that tells the current dispatcher listener that the activity's ad started
 * downloading. It reads adEntity when it runs, not when it is constructed.
 */
package com.tencent.tmsecure.ad.ui;

import android.content.Context;

import com.tencent.tmsecure.ad.util.AdStateDispatcher;

class NotifyStartTask implements Runnable {
    final BaseAdActivity activity;
    final Context context;

    NotifyStartTask(BaseAdActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        AdStateDispatcher.getInstance().notifyDownloadStart(activity.adEntity);
    }
}
