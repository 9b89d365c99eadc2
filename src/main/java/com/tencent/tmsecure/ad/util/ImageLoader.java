package com.tencent.tmsecure.ad.util;

/**
 * Held by each ad screen for its impression and click images; the screens load nothing through it.
 */
public class ImageLoader {
}
