/*
 * Holds the static entry points and shared state for the ad screens. showVideoAd stores the
 * listener and starts TxRewardActivity with the reward settings as extras. registerReceivers sets
 * up the download-complete and package-added receivers once per context. processDownloadFinish
 * matches a finished download id against the sessions in listenTasks, then reports the APK and
 * passes it to the installer. The other helpers report the install and pass a session's CoinTask
 * to the coin manager.
 */
package com.tencent.tmsecure.ad.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.tencent.tmsecure.ad.util.AdSessionInfo;
import com.tencent.tmsecure.ad.util.AdStateDispatcher;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.DownloadUtils;
import com.tencent.tmsecure.ad.util.ManagerHolder;
import com.tmsdk.module.coin.CoinTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the ad screens and follows their downloads through to install and the coin task.
 */
public class TxUiManage {

    /**
     * BackgroundTask sends ordinal() as the ad type, so the order of these constants decides what
     * is requested.
     */
    public enum AdShowType {
        TYPE_APP, TYPE_RED_POP, TYPE_VIDEO
    }

    /**
     * Copy-on-write, so the loop in processDownloadFinish walks a snapshot and is not disturbed
     * when another thread adds a session.
     */
    static final List<AdSessionInfo> listenTasks = new CopyOnWriteArrayList<>();
    /**
     * The context the receivers were last registered on; it is null until the first registration.
     */
    private static Context receiversContext = null;

    public static void showVideoAd(Activity activity, int coin, boolean isExitConfirm, boolean isForceOpen,
                                   AdStateListener listener) {
        // This is a static field, so each call replaces the listener set by an earlier screen.
        BaseAdActivity.adStateListener = listener;
        Intent intent = new Intent(activity, TxRewardActivity.class);
        intent.putExtra("coin", coin);
        intent.putExtra("isExitConfirm", isExitConfirm);
        intent.putExtra("isForceOpen", isForceOpen);
        intent.putExtra("isVideoType", true);
        activity.startActivity(intent);
    }

    /**
     * synchronized so that two BackgroundTask threads can't both register. Passing the same
     * context again returns early, compared by identity. A different context registers a second
     * pair of receivers.
     */
    static synchronized void registerReceivers(Context appContext) {
        if (receiversContext == appContext) {
            return;
        }
        receiversContext = appContext;
        register(appContext, new DownloadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        IntentFilter installed = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so the filter needs this scheme to match
        // them.
        installed.addDataScheme("package");
        register(appContext, new PackageInstalledReceiver(), installed);
    }

    private static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // TIRAMISU is API 33; from that level the flags overload is used, and it marks the
        // receivers as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    static void addToListenList(AdSessionInfo info) {
        listenTasks.add(info);
    }

    static void processDownloadFinish(Context context, long downloadId) {
        for (AdSessionInfo info : listenTasks) {
            // Ids are compared by value, and the first matching session ends the search, so if two
            // sessions share an id only the earlier one is handled.
            if (info.getDownloadId() == downloadId) {
                // For example, a fileName of "a.apk" gives the public Downloads folder path ending
                // in /a.apk, and a null fileName gives null.
                String apk = DownloadUtils.getDownloadPath(info.getFileName());
                AdStateDispatcher.getInstance().notifyDownloadFinished(info.getAdEntity(), apk);
                // Parsing a plain path gives a URI with no scheme, and installApk turns that into
                // a file URI.
                DownloadUtils.installApk(context, Uri.parse(apk));
                return;
            }
        }
    }

    static void processInstalled(Context context, AdSessionInfo info) {
        // The path is rebuilt from the session's file name, so it names the same file that
        // processDownloadFinish reported.
        AdStateDispatcher.getInstance().notifyInstalled(info.getAdEntity(), DownloadUtils.getDownloadPath(info.getFileName()));
    }

    static void processSubmitTask(Context context, AdSessionInfo info) {
        // The session needs an ad entity here, because its mPkgName is read.
        submitTask(info.getTask(), info.getAdEntity().mPkgName);
    }

    static void submitTask(CoinTask task, String pkgName) {
        // A session with no CoinTask submits nothing.
        if (task != null) {
            ManagerHolder.getInstance().getCoinManager().submitTask(task);
        }
    }
}
