/*
 * Opens the installed ad app by the package name in downloadRecord, reports it active, submits the
 * coin task and closes with ACTIVE before finishing; downloadRecord and its ad entity must already
 * be set.
 */
package com.tencent.tmsecure.ad.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.tencent.tmsecure.ad.util.AdStateDispatcher;
import com.tencent.tmsecure.ad.util.TaskStatus;

class RewardLaunchClickListener implements View.OnClickListener {
    final TxRewardActivity activity;

    RewardLaunchClickListener(final TxRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d("onResume", "ViewBg on click");
        Intent launchIntent = activity.context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(activity.downloadRecord.getAdEntity().mPkgName);
        activity.context.getApplicationContext().startActivity(launchIntent);
        AdStateDispatcher.getInstance().notifyAppActive(activity.adEntity);
        TxUiManage.processSubmitTask(activity.getApplicationContext(), activity.downloadRecord);
        AdStateDispatcher.getInstance().notifyClosed(TaskStatus.ACTIVE);
        activity.finishSafely();
    }
}
