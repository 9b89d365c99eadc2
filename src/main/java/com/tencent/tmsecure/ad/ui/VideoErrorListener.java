/*
 * On any player error, finishes the reward activity directly; returning false also makes the
 * player call its completion listener.
 */
package com.tencent.tmsecure.ad.ui;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoSurfaceCallback videoCallback;

    VideoErrorListener(final VideoSurfaceCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        videoCallback.activity.finish();
        return false;
    }
}
