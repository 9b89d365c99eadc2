/*
 * Passes the id from a download-completion broadcast to TxUiManage.processDownloadFinish; missing
 * extras or any other failure is only logged.
 */
package com.tencent.tmsecure.ad.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TxUiManage.processDownloadFinish(context, intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
