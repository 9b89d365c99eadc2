/*
 * Fits the video inside the surface view while keeping its aspect ratio, then fixes the surface
 * holder to that size.
 */
package com.tencent.tmsecure.ad.ui;

import android.media.MediaPlayer;
import android.util.Log;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoSurfaceCallback videoCallback;

    VideoSizeChangedListener(final VideoSurfaceCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer p, int w, int h) {
        Log.d("onVideoSizeChanged", "w:" + w + " h:" + h);
        int videoWidth;
        int videoHeight;

        int viewWidth = videoCallback.activity.surfaceView.getWidth();
        int viewHeight = videoCallback.activity.surfaceView.getHeight();

        // The player's own video size is used for the fit; w and h are only logged.
        int realWidth = p.getVideoWidth();
        int realHeight = p.getVideoHeight();
        float videoRatio = realWidth / (float) realHeight;

        Log.i("TxRewardActivity", String.format("startVideoPlayback @ video %dx%d - box %dx%d", realWidth, realHeight, viewWidth, viewHeight));

        // 按比例缩放，使视频完整放入显示区域
        if (viewWidth / (float) realWidth > viewHeight / (float) realHeight) {
            // The view has spare width, so the height fills it and the width follows the ratio.
            videoWidth = (int) (viewHeight * videoRatio);
            videoHeight = viewHeight;
        } else {
            // Example: a 1080x1920 view and a 1920x1080 video give 0.5625 against 1.78, so this
            // branch applies: 1080 wide and (int)(1080 / 1.778) = 607 high.
            videoWidth = viewWidth;
            videoHeight = (int) (viewWidth / videoRatio);
        }
        Log.i("TxRewardActivity", String.format("Scaled to %dx%d", videoWidth, videoHeight));
        videoCallback.activity.surfaceHolder.setFixedSize(videoWidth, videoHeight);
    }
}
