/*
 * Close handler for TxRewardActivity: when isExitConfirm is set it shows the tip dialog with the
 * current taskStatus instead of closing; otherwise it reports the close and finishes. It also
 * holds a static helper that fetches an icon over the network on a new thread and hands the
 * decoded bitmap back to the view.
 */
package com.tencent.tmsecure.ad.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tmsecure.ad.util.AdStateDispatcher;

import java.io.InputStream;
import java.net.URL;

class RewardClickListener implements View.OnClickListener {
    final TxRewardActivity activity;

    RewardClickListener(final TxRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isExitConfirm) {
            activity.showTipDialog(activity.context, BaseAdActivity.taskStatus);
        } else {
            AdStateDispatcher.getInstance().notifyClosed(BaseAdActivity.taskStatus);
            activity.finishSafely();
        }
    }

    /**
     * Loads an ad's icon from its URL off the main thread and shows it in view.
     */
    static void loadIcon(final ImageView view, final String url) {
        // A null or empty URL loads nothing and starts no thread.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on the UI thread, so the bitmap goes back through
                    // the view's post.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Network and decode errors are only logged; the view keeps its current image.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
