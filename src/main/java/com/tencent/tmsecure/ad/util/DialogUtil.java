/*
 * Builds a two-button dialog but does not show it, so the caller must call show() on the result.
 * The confirm button opens this app's page in the system settings. context builds the dialog, and
 * activity launches the settings page and supplies the package name.
 */
package com.tencent.tmsecure.ad.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class DialogUtil {

    /**
     * A two-button dialog; confirm opens the app's settings page, where the permission is granted.
     */
    public static Dialog showSelectDialog(Context context, String title, String message, String confirm,
                                          String cancel, final Activity activity) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URI "package:<name>" selects which app's details page opens; here it
                        // is the activity's own package.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(cancel, null)
                .create();
    }
}
