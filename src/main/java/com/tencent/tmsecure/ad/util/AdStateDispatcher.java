/*
 * A single shared relay to one AdStateListener. Each notify method calls the matching listener
 * method on the caller's thread and does nothing while no listener is set. Setting a listener
 * replaces the previous one, so notices reach only the latest one.
 */
package com.tencent.tmsecure.ad.util;

import com.tmsdk.module.ad.StyleAdEntity;

/**
 * Hands each notice to the listener that the open ad screen set.
 */
public class AdStateDispatcher {
    private static final AdStateDispatcher INSTANCE = new AdStateDispatcher();
    /**
     * volatile, so a listener set on one thread is seen by notices sent from worker threads.
     */
    private volatile AdStateListener listener;

    public static AdStateDispatcher getInstance() {
        return INSTANCE;
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public void notifyAdDisplay(StyleAdEntity entity) {
        // Notices sent while no listener is set are dropped, not queued.
        if (listener != null) {
            listener.onAdDisplay(entity);
        }
    }

    public void notifyAdClick(StyleAdEntity entity) {
        if (listener != null) {
            listener.onAdClick(entity);
        }
    }

    public void notifyDownloadStart(StyleAdEntity entity) {
        if (listener != null) {
            listener.onDownloadStart(entity);
        }
    }

    public void notifyDownloadFinished(StyleAdEntity entity, String apk) {
        if (listener != null) {
            listener.onDownloadFinished(entity, apk);
        }
    }

    public void notifyInstalled(StyleAdEntity entity, String apk) {
        if (listener != null) {
            listener.onInstalled(entity, apk);
        }
    }

    public void notifyAppActive(StyleAdEntity entity) {
        if (listener != null) {
            listener.onAppActive(entity);
        }
    }

    public void notifyLoadFail(String s) {
        if (listener != null) {
            // The reason text is passed through unchanged; for example, "no ad" comes from
            // BackgroundTask.
            listener.onLoadFail(s);
        }
    }

    public void notifyClosed(TaskStatus status) {
        if (listener != null) {
            listener.onClosed(status);
        }
    }
}
