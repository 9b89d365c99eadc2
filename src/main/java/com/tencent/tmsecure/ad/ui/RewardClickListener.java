package com.tencent.tmsecure.ad.ui;

import android.view.View;

import com.tencent.tmsecure.ad.util.AdStateDispatcher;

class RewardClickListener implements View.OnClickListener {
    final TxRewardActivity activity;

    RewardClickListener(final TxRewardActivity t) {
        activity = t;
    }

    @Override
    public void onClick(View v) {
        if (activity.isExitConfirm) {
            activity.showTipDialog(activity.context, BaseAdActivity.taskStatus);
        } else {
            AdStateDispatcher.getInstance().notifyClosed(BaseAdActivity.taskStatus);
            activity.finishSafely();
        }
    }
}
