/*
 * Base activity for ad screens. Subclasses implement onAdReady, which runOnMainThread posts to the
 * main looper. A click goes through handleAdClick: an APK already downloaded is installed;
 * otherwise display and click are each reported once, and then either a download starts (after a
 * runtime permission check on Android 6+) or the jump URL opens in TxWebViewActivity and the
 * screen finishes. The download runs on a worker thread as AdDownloadTask, which enqueues it with
 * the system DownloadManager, records it in an AdSessionInfo for TxUiManage, and polls its status.
 * The static listener and taskStatus are shared by every instance, and onCreate resets taskStatus
 * to INIT.
 */
package com.tencent.tmsecure.ad.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.tencent.tmsecure.ad.util.AdSessionInfo;
import com.tencent.tmsecure.ad.util.AdStateDispatcher;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.DialogUtil;
import com.tencent.tmsecure.ad.util.DownloadUtils;
import com.tencent.tmsecure.ad.util.ImageLoader;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tencent.tmsecure.ad.util.ToolUtil;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinTask;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdActivity extends Activity {

    /**
     * Shared by all ad screens; the state listeners in this package forward each event to it
     * whenever it is non-null.
     */
    protected static AdStateListener adStateListener;
    /**
     * Latest ad state, written by the state listeners on each event and passed to notifyClosed
     * when a screen closes.
     */
    protected static TaskStatus taskStatus = TaskStatus.INIT;
    protected Context context;
    protected ImageLoader impressionStats;
    protected ImageLoader clickStats;
    protected StyleAdEntity adEntity = null;
    protected CoinTask coinTask = null;
    /**
     * Filled by AdDownloadTask once a download is enqueued; the reward listener may create a bare
     * one earlier for video ads.
     */
    protected AdSessionInfo downloadRecord = null;
    /**
     * Set only when a click starts a download or permission request; handleAdClick ignores further
     * clicks for 2000 ms after it.
     */
    protected long lastClickTime;
    /**
     * Built by buildRequest as "<md5 of URL>_<millis>.apk"; null until the first download of this
     * instance.
     */
    protected String downloadFileName = null;
    /**
     * Written by the download worker thread and read on the UI thread, hence volatile; true from
     * just before enqueue until polling ends.
     */
    protected volatile boolean downloading = false;
    /**
     * Together with clickReported, keeps display and click to one report each per activity
     * instance.
     */
    protected volatile boolean displayReported = false;
    protected volatile boolean clickReported = false;
    protected RelativeLayout rootLayout = null;
    protected TxUiManage.AdShowType showType = TxUiManage.AdShowType.TYPE_APP;
    Dialog permissionDialog = null;

    /**
     * Lets code on any thread trigger onAdReady while the subclass still updates views on the UI
     * thread.
     */
    final synchronized void runOnMainThread() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAdReady();
            }
        });
    }

    protected abstract void onAdReady();


    /**
     * Entry point for every ad tap; a null adEntity makes it a no-op.
     */
    public void handleAdClick() {
        if (adEntity == null) {
            return;
        }

        //防抖动：下载中或2秒内重复点击时只做提示
        if (System.currentTimeMillis() - lastClickTime > 2000 && !downloading) {

            // A file already present under downloadFileName is installed directly, with no reports
            // and no new download.
            String localUrl = DownloadUtils.getDownloadPath(downloadFileName);
            if (!downloading && ToolUtil.fileIsExists(localUrl)) {
                DownloadUtils.installApk(getApplicationContext(), Uri.parse(localUrl));
            } else {
                // Display is reported before click, so the listeners see DISPLAY and then CLICK
                // even when the first thing the user does is tap.
                if (!displayReported) {
                    //第一次点击广告首先上报展示
                    AdStateDispatcher.getInstance().notifyAdDisplay(adEntity);
                    displayReported = true;
                }

                if (!clickReported) {
                    //仅上报一次
                    AdStateDispatcher.getInstance().notifyAdClick(adEntity);
                    clickReported = true;
                }


                // A download URL takes precedence over a jump URL; an entity with neither gets
                // only the reports.
                if (!TextUtils.isEmpty(adEntity.mDownloadUrl)) {
                    // Stamped before the permission request, so a second tap within 2 s is
                    // debounced while the system dialog is up.
                    lastClickTime = System.currentTimeMillis();

                    // From Android 6 permissions are granted at runtime; older versions hold them
                    // from install and download at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestStoragePermissions();
                    } else {
                        startDownload();
                    }
                } else if (!TextUtils.isEmpty(adEntity.mJumpUrl)) {
                    Log.e("TxBaseActivity", "------mAdEntity.mJumpUrl : " + adEntity.mJumpUrl);
                    Intent intent = new Intent(context, TxWebViewActivity.class);
                    intent.putExtra("Url", adEntity.mJumpUrl);
                    intent.putExtra("Title", adEntity.mSubTitle);
                    startActivity(intent);

                    // The jump path counts as done on click: the coin task is submitted and the
                    // close is reported with CLICK before the web page is shown.
                    TxUiManage.submitTask(coinTask, adEntity.mPkgName);
                    AdStateDispatcher.getInstance().notifyClosed(TaskStatus.CLICK);

                    finishSafely();
                }
            }
        } else {
            // Reached on a repeat tap within 2000 ms or while a download is still running; for
            // example a tap 1500 ms after the last only shows this message.
            showProgress("正在下载中...", false);
        }

    }

    protected void startBackgroundTask() {
        new BackgroundTask(this).start();
    }

    protected void reportAdStatus(int status) {
        new ReportStatusTask(this, status).start();
    }

    /**
     * Several paths (timer, buttons, listeners) may call this together; synchronized plus the
     * isFinishing check means finish runs once, and any exception is only logged.
     */
    protected synchronized void finishSafely() {
        try {
            if (!isFinishing()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        impressionStats = new ImageLoader();
        clickStats = new ImageLoader();
        // taskStatus is static, so without this reset a new screen would start with the state left
        // by the previous one.
        taskStatus = TaskStatus.INIT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the ad closes only through its own controls.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1024 is the code used by requestStoragePermissions; another code or any denied
        // permission shows the dialog asking the user to grant storage access.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            // 用户授予了权限
            startDownload();
        } else {
            // 用户拒绝授予权限
            DialogUtil.showSelectDialog(context, "温馨提示", "需授权读写手机存储权限", "去授权", "取消", this).show();
        }
    }

    /**
     * Requests only the permissions not yet held, out of storage write and phone state; with both
     * already held the download starts at once, otherwise the answer arrives in
     * onRequestPermissionsResult with code 1024.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void requestStoragePermissions() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        Log.d("TxBaseActivity", "  checkSelfPermission lackedPermission.size() =" + lackedPermission.size());

        if (lackedPermission.size() == 0) {
            startDownload();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Needs a non-null adEntity; shows the start message and then runs the download on a new
     * thread so the UI thread is not blocked.
     */
    public void startDownload() {
        Log.e("TxBaseActivity", "开始下载" + adEntity.mSubTitle + " 包名:" + adEntity.mPkgName);
        showProgress("开始下载" + adEntity.mSubTitle + "...", false);
        new Thread(new AdDownloadTask(context, adEntity)).start();
    }

    /**
     * Only PERMISSION_DENIED entries fail the check, so an empty array counts as all granted.
     */
    protected boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posting to the main looper lets worker threads call this as well.
     */
    protected void showProgress(String label, boolean cancelable) {
        new Handler(getMainLooper()).post(new ProgressTask(this, label, cancelable));
    }

    private synchronized void notifyDownloadStart(Context context) {
        new Handler(getMainLooper()).post(new NotifyStartTask(this, context));
    }

    /**
     * Worker-thread job that enqueues one download and then blocks polling it; it writes
     * downloading, downloadFileName and downloadRecord on the enclosing activity.
     */
    public class AdDownloadTask implements Runnable {
        private Context context;
        private StyleAdEntity adEntity;

        public AdDownloadTask(Context context, StyleAdEntity adEntity) {
            this.context = context;
            this.adEntity = adEntity;
        }

        @Override
        public void run() {
            startDownloadTask();
        }

        private long startDownloadTask() {
            // Listeners hear of the download start before the request is enqueued.
            AdStateDispatcher.getInstance().notifyDownloadStart(adEntity);

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // Set before enqueue, so handleAdClick starts debouncing from this point.
            downloading = true;
            // buildRequest also sets downloadFileName, which the record below and later clicks
            // read.
            DownloadManager.Request request = buildRequest(adEntity.mDownloadUrl);
            request.setTitle(adEntity.mSubTitle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //支持显示多媒体文件
                request.allowScanningByMediaScanner();
                //设置允许显示通知栏
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            // The record ties the download id and file name to the ad and coin task before polling
            // starts.
            long id = downloadManager.enqueue(request);
            downloadRecord = new AdSessionInfo();
            downloadRecord.setStartTime(System.currentTimeMillis());
            downloadRecord.setDownloadId(id);
            downloadRecord.setFileName(downloadFileName);
            downloadRecord.setAdEntity(adEntity);
            downloadRecord.setTask(coinTask);
            TxUiManage.addToListenList(downloadRecord);

            monitorDownload(id, downloadManager);

            return id;
        }

        /**
         * After a 200 ms start delay, queries the row every 100 ms; running and paused keep
         * looping, any other status clears downloading and returns, and success also calls
         * processDownloadFinish. The thread stays busy for the whole download.
         */
        private void monitorDownload(long id, DownloadManager downloadManager) {
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Thread.sleep(200);

                try {
                    while (true) {
                        Thread.sleep(100);
                        Cursor cursor = downloadManager.query(query);

                        // A null cursor or an absent row is just retried on the next tick.
                        if (cursor != null && cursor.moveToFirst()) {
                            int stateIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            int state = cursor.getInt(stateIdx);
                            Log.v("TxBaseActivity", "Download-state:" + state);

                            switch (state) {
                                case DownloadManager.STATUS_RUNNING:
                                    int totalIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                                    int totalSize = cursor.getInt(totalIdx);

                                    int doneIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                    int doneSize = cursor.getInt(doneIdx);
                                    Log.v("TxBaseActivity", "Download-total_size:" + totalSize + " bytes_so_far:" + doneSize);

                                    break;
                                case DownloadManager.STATUS_PAUSED:
                                    break;
                                default:
                                    // 其余状态（成功、失败、等待）结束监听
                                    downloading = false;
                                    if (state == DownloadManager.STATUS_SUCCESSFUL) {
                                        //下载完成
                                        TxUiManage.processDownloadFinish(getApplicationContext(), id);
                                    }
                                    cursor.close();
                                    return;
                            }
                        }

                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    // A failure while polling also clears downloading, so clicks are no longer
                    // held back by it.
                    downloading = false;
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The millisecond suffix gives each download of the same URL a fresh name, e.g.
         * "<md5>_<millis>.apk", saved to the public Downloads folder.
         */
        private DownloadManager.Request buildRequest(String uri) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
            String md5 = ToolUtil.getMD5(adEntity.mDownloadUrl);
            long time = System.currentTimeMillis();
            downloadFileName = md5 + "_" + time + ".apk";
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);
            return request;
        }
    }
}
