/*
 * Receives an ad's life from display through click, download, install and activation, plus load
 * failure and closing. The APK path comes with the download-finished and installed callbacks.
 */
package com.tencent.tmsecure.ad.util;

import com.tmsdk.module.ad.StyleAdEntity;

public interface AdStateListener {
    void onAdDisplay(StyleAdEntity entity);

    void onAdClick(StyleAdEntity entity);

    void onDownloadStart(StyleAdEntity entity);

    void onDownloadFinished(StyleAdEntity entity, String apk);

    void onInstalled(StyleAdEntity entity, String apk);

    void onAppActive(StyleAdEntity entity);

    void onLoadFail(String s);

    void onClosed(TaskStatus status);
}
