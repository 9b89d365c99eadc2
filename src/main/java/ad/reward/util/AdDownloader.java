/*
 * Downloads an ad's APK on a background thread into a new temp file in the app's external files
 * folder. On the main thread it then opens the system installer on that file and runs the caller's
 * follow-up. A single shared instance serves every caller, and it keeps no per-download state.
 */
package ad.reward.util;

import ad.reward.bean.AdBean;
import ad.reward.net.HttpRequester;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

public class AdDownloader {
    private static final AdDownloader INSTANCE = new AdDownloader();

    public static AdDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads info.downloadUrl off the main thread, then on the main thread hands the file
     * to the installer and runs then.
     */
    public void download(final Activity activity, final AdBean info, final Runnable then) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // createTempFile puts a random part between "ad_" and ".apk", so each download
                // gets its own file and none overwrites another.
                File file = File.createTempFile("ad_", ".apk", activity.getExternalFilesDir(null));
                OutputStream out = new FileOutputStream(file);
                // copy closes the URL stream; the file stream is closed on the next line.
                HttpRequester.copy(new URL(info.downloadUrl).openStream(), out);
                out.close();
                // Installing and then running the follow-up both happen on the main thread, in
                // that order, and only after the file is completely written.
                main.post(() -> {
                    install(activity, file);
                    then.run();
                });
            } catch (IOException e) {
                // On failure nothing is posted, so neither the installer nor the follow-up runs.
                LogUtils.error("download " + info.downloadUrl + " " + e);
            }
        }).start();
    }

    private static void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type makes the system route the file URI to a package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
