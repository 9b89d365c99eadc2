package com.tencent.tmsecure.ad.ui;

import android.widget.Toast;

/**
 * Shows the label to the user; one that can't be cancelled stays longer.
 */
class ProgressTask implements Runnable {
    final BaseAdActivity activity;
    final String label;
    final boolean cancelable;

    ProgressTask(BaseAdActivity activity, String label, boolean cancelable) {
        this.activity = activity;
        this.label = label;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        Toast.makeText(activity, label, cancelable ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
