/*
 * Runs on its own thread. It first registers the download and install receivers. It then asks the
 * shared AdManager for an ad of the screen's show type. With an ad, it stores the ad and a
 * matching CoinTask on the activity and hands over to the main thread; otherwise it reports the
 * load failure and closes the screen on the UI thread.
 */
package com.tencent.tmsecure.ad.ui;

import com.tencent.tmsecure.ad.util.AdStateDispatcher;
import com.tencent.tmsecure.ad.util.ManagerHolder;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinTask;

/**
 * Asks the ad service for the screen's ad off the main thread. Without one the screen closes.
 */
class BackgroundTask extends Thread {
    final BaseAdActivity activity;

    BackgroundTask(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TxUiManage.registerReceivers(activity.getApplicationContext());
        // The enum position is the ad type: TYPE_APP 0, TYPE_RED_POP 1, TYPE_VIDEO 2.
        int adType = activity.showType.ordinal();
        StyleAdEntity ad = ManagerHolder.getInstance().getAdManager().requestAd(adType);
        // adEntity and coinTask are both set before runOnMainThread is called, so that method can
        // read them.
        if (ad != null) {
            activity.adEntity = ad;
            activity.coinTask = new CoinTask(adType);
            activity.runOnMainThread();
        } else {
            // The failure notice and finishing the activity are done on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdStateDispatcher.getInstance().notifyLoadFail("no ad");
                    activity.finishSafely();
                }
            });
        }
    }
}
