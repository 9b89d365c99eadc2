/*
 * Small static helpers: whether a path exists, a string's MD5 as hex text, and whether a package
 * is installed.
 */
package com.tencent.tmsecure.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ToolUtil {

    public static boolean fileIsExists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger(1, digest) reads the bytes as a positive number, and %032x pads with
            // leading zeros, so a digest that begins with a zero byte still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // The Java platform must provide MD5 and UTF-8, so a checked exception here is not
            // expected; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isPkgInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
