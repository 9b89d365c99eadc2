/*
 * Marks the callback prepared, so a recreated surface can restart playback, and starts the player
 * unless it is already playing.
 */
package com.tencent.tmsecure.ad.ui;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoSurfaceCallback videoCallback;

    VideoPreparedListener(final VideoSurfaceCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        videoCallback.prepared = true;
        if (!videoCallback.activity.mediaPlayer.isPlaying()) {
            videoCallback.activity.mediaPlayer.start();
        }
    }
}
