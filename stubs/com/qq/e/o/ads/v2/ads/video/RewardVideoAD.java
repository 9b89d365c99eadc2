/*
 * Stand-in for a video ad network (not rebuilt): loadAD plays one ad put in with serve(), calling
 * the listener's events in a viewer's order on the main thread, and onFailed when none was served.
 */
package com.qq.e.o.ads.v2.ads.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.o.ads.v2.error.AdError;

public class RewardVideoAD {
    private static int served;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Activity activity, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public static synchronized void serve() {
        served++;
    }

    private static synchronized boolean take() {
        if (served == 0) {
            return false;
        }
        served--;
        return true;
    }

    public void loadAD() {
        final boolean hasAd = take();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!hasAd) {
                    listener.onFailed(AdError.NO_AD, new AdError(AdError.NO_AD, "no ad"));
                    return;
                }
                listener.onADLoad();
                listener.onVideoCached();
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }
}
