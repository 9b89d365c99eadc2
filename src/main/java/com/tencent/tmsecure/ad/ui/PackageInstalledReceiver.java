/*
 * On a package broadcast, gives processInstalled the first record in TxUiManage.listenTasks whose
 * ad package matches, ignoring case, and that started at most 10 minutes ago; other records and
 * any failure are ignored.
 */
package com.tencent.tmsecure.ad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tmsecure.ad.util.AdSessionInfo;

final class PackageInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Uri uri = intent.getData();
            // For a "package:" URI the scheme-specific part is the bare package name.
            String packageName = uri.getSchemeSpecificPart();
            for (AdSessionInfo downloadInfo : TxUiManage.listenTasks) {
                // 超过10分钟的下载记录不处理
                if (packageName.equalsIgnoreCase(downloadInfo.getAdEntity().mPkgName)
                        && System.currentTimeMillis() - downloadInfo.getStartTime() <= 10 * 60 * 1000) {
                    TxUiManage.processInstalled(context, downloadInfo);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
