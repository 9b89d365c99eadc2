package com.tencent.tmsecure.ad.ui;

import com.tencent.tmsecure.ad.util.ManagerHolder;

/**
 * Reports a status code of the screen's ad to the ad service: 1 shown, 2 clicked, 9 active.
 */
class ReportStatusTask extends Thread {
    final BaseAdActivity activity;
    final int status;

    ReportStatusTask(BaseAdActivity activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        ManagerHolder.getInstance().getAdManager().reportStatus(activity.adEntity, status);
    }
}
