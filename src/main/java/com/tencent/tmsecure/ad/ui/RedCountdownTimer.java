/*
 * Countdown for TxRedActivity that shows whole seconds left and hides the close button while it
 * runs, then reports the close with the current taskStatus and finishes the activity.
 */
package com.tencent.tmsecure.ad.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.tencent.tmsecure.ad.util.AdStateDispatcher;

class RedCountdownTimer extends CountDownTimer {
    final TxRedActivity activity;

    RedCountdownTimer(final TxRedActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.countDownTextView.setText("0");
        activity.countDownTextView.setVisibility(View.INVISIBLE);
        AdStateDispatcher.getInstance().notifyClosed(BaseAdActivity.taskStatus);
        activity.finishSafely();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.countDownTextView.setVisibility(View.VISIBLE);
        activity.closeButton.setVisibility(View.GONE);
        // Integer division truncates, so 4999 ms left shows as 4.
        long second = millisUntilFinished / 1000L;
        activity.countDownTextView.setText(second + "");
    }

}
