package com.tencent.tmsecure.ad.util;

import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinTask;

/**
 * One ad download: totalBytes holds the time it started, progress the DownloadManager id and
 * label the file name.
 */
public class AdSessionInfo {
    private long totalBytes;
    private long progress;
    private String label;
    private StyleAdEntity adEntity;
    private CoinTask task;

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
