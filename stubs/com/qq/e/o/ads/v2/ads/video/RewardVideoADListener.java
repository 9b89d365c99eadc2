/* Stand-in for a video ad network (not rebuilt): the reward video's events. */
package com.qq.e.o.ads.v2.ads.video;

import com.qq.e.o.ads.v2.error.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onSuccess(int code);

    void onFailed(int code, AdError error);

    void onSkippedVideo();

    void onPreload();
}
