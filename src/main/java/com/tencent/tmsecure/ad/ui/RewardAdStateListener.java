/*
 * Handles ad state events for TxRewardActivity. Each event records a TaskStatus in the shared
 * static field, calls the matching ad manager method where there is one, and forwards to the app's
 * adStateListener if one is set. Click, display and active events also send status codes 2, 1 and
 * 9, and a close finishes the activity. For video ads a display event also submits the coin task
 * through TxUiManage.processSubmitTask.
 */
package com.tencent.tmsecure.ad.ui;

import com.tencent.tmsecure.ad.util.AdSessionInfo;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.ManagerHolder;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tmsdk.module.ad.StyleAdEntity;

class RewardAdStateListener implements AdStateListener {
    final TxRewardActivity activity;

    RewardAdStateListener(final TxRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClick(StyleAdEntity entity) {
        BaseAdActivity.taskStatus = TaskStatus.CLICK;
        ManagerHolder.getInstance().getAdManager().onAdClick(entity);

        if (BaseAdActivity.adStateListener != null) {
            BaseAdActivity.adStateListener.onAdClick(entity);
        }

        activity.reportAdStatus(2);
    }

    @Override
    public void onAdDisplay(StyleAdEntity entity) {
        BaseAdActivity.taskStatus = TaskStatus.DISPLAY;
        ManagerHolder.getInstance().getAdManager().onAdDisplay(entity);

        if (BaseAdActivity.adStateListener != null) {
            BaseAdActivity.adStateListener.onAdDisplay(entity);
        }

        activity.reportAdStatus(1);

        //视频激励类型，广告开始播放即提交任务
        if (activity.isVideoType) {
            // A display can come before any download, so this record holds only the ad and coin
            // task; an existing record from a download is reused.
            if (activity.downloadRecord == null) {
                activity.downloadRecord = new AdSessionInfo();
                activity.downloadRecord.setAdEntity(activity.adEntity);
                activity.downloadRecord.setTask(activity.coinTask);
            }

            // Runs on each display event while isVideoType is set, not only on the first.
            TxUiManage.processSubmitTask(activity.getApplicationContext(), activity.downloadRecord);
        }
    }

    @Override
    public void onAppActive(StyleAdEntity entity) {
        BaseAdActivity.taskStatus = TaskStatus.ACTIVE;
        ManagerHolder.getInstance().getAdManager().onAdAppActive(entity);

        if (BaseAdActivity.adStateListener != null) {
            BaseAdActivity.adStateListener.onAppActive(entity);
        }

        activity.reportAdStatus(9);
    }

    /**
     * A close leaves taskStatus unchanged and makes no ad manager call.
     */
    @Override
    public void onClosed(TaskStatus result) {
        if (BaseAdActivity.adStateListener != null) {
            BaseAdActivity.adStateListener.onClosed(result);
        }

        activity.finishSafely();
    }

    @Override
    public void onDownloadFinished(StyleAdEntity entity, String apk) {
        BaseAdActivity.taskStatus = TaskStatus.DOWNLOAD_FINISH;
        ManagerHolder.getInstance().getAdManager().onAdAppDownloadSucceed(entity, apk);

        if (BaseAdActivity.adStateListener != null) {
            BaseAdActivity.adStateListener.onDownloadFinished(entity, apk);
        }
    }

    @Override
    public void onDownloadStart(StyleAdEntity entity) {
        BaseAdActivity.taskStatus = TaskStatus.DOWNLOAD_START;
        ManagerHolder.getInstance().getAdManager().onAdAppDownloadStart(entity);

        if (BaseAdActivity.adStateListener != null) {
            BaseAdActivity.adStateListener.onDownloadStart(entity);
        }
    }

    @Override
    public void onInstalled(StyleAdEntity entity, String apk) {
        BaseAdActivity.taskStatus = TaskStatus.INSTALL;
        ManagerHolder.getInstance().getAdManager().onAdAppInstall(entity);

        if (BaseAdActivity.adStateListener != null) {
            BaseAdActivity.adStateListener.onInstalled(entity, apk);
        }
    }

    /**
     * A load failure only records LOAD_FAIL and forwards the message; there is no ad manager call.
     */
    @Override
    public void onLoadFail(String s) {
        BaseAdActivity.taskStatus = TaskStatus.LOAD_FAIL;
        if (BaseAdActivity.adStateListener != null) {
            BaseAdActivity.adStateListener.onLoadFail(s);
        }
    }
}
