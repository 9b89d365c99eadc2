/*
 * Handles the reward screen dialog's cancel button: it dismisses the dialog and then runs the
 * activity's ad-click flow, so cancelling leads into the download or jump rather than a close.
 */
package com.tencent.tmsecure.ad.ui;

import android.view.View;

import com.tencent.tmsecure.ad.util.BaseContentDialog;

class DialogCancelClickListener implements View.OnClickListener {

    final TxRewardActivity activity;
    final BaseContentDialog dialog;

    DialogCancelClickListener(final TxRewardActivity activity, final BaseContentDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.handleAdClick();
    }
}
