/*
 * When playback ends, marks the reward activity cancelled and calls its click handler with the
 * skip view, so the end of the video takes the same path as tapping skip.
 */
package com.tencent.tmsecure.ad.ui;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoSurfaceCallback videoCallback;

    VideoCompletionListener(final VideoSurfaceCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videoCallback.activity.cancelled = true;
        videoCallback.activity.onClick(videoCallback.activity.skipView);
    }
}
