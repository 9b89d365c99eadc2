/*
 * A mutable record of one ad download, filled in through setters. TxUiManage reads the download id
 * to match a finished download and the file name to find the APK. It also reads the ad entity for
 * the listener notices and the coin task to submit.
 */
package com.tencent.tmsecure.ad.util;

import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinTask;

/**
 * One ad download: the time it started, its DownloadManager id and the file name.
 */
public class AdSessionInfo {
    private long startTime;
    /**
     * Stays 0 until set; processDownloadFinish compares it with the DownloadManager id.
     */
    private long downloadId;
    /**
     * Stays null until set, and in that case DownloadUtils.getDownloadPath returns null.
     */
    private String fileName;
    private StyleAdEntity adEntity;
    /**
     * May be null; TxUiManage.submitTask then submits nothing.
     */
    private CoinTask task;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public StyleAdEntity getAdEntity() {
        return adEntity;
    }

    public void setAdEntity(StyleAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    public CoinTask getTask() {
        return task;
    }

    public void setTask(CoinTask task) {
        this.task = task;
    }
}
