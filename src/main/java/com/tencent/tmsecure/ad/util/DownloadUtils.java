package com.tencent.tmsecure.ad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownloadUtils {

    /**
     * Where AdDownloadTask saves fileName: the public Downloads folder. Null when there is no file
     * name yet.
     */
    public static String getDownloadPath(String fileName) {
        if (fileName == null) {
            return null;
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).getPath();
    }

    /**
     * Hands the apk to the system installer. A plain path is taken as a file.
     */
    public static void installApk(Context context, Uri uri) {
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
