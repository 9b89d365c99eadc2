/*
 * Handles the reward screen dialog's confirm button: it dismisses the dialog, reports the close
 * with the current shared taskStatus, and then finishes the activity.
 */
package com.tencent.tmsecure.ad.ui;

import android.view.View;

import com.tencent.tmsecure.ad.util.AdStateDispatcher;
import com.tencent.tmsecure.ad.util.BaseContentDialog;

class DialogConfirmClickListener implements View.OnClickListener {

    final TxRewardActivity activity;
    final BaseContentDialog dialog;

    DialogConfirmClickListener(final TxRewardActivity activity, final BaseContentDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AdStateDispatcher.getInstance().notifyClosed(BaseAdActivity.taskStatus);
        activity.finishSafely();
    }
}
