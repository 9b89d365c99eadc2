/*
 * Stand-in for the ad and coin service (not rebuilt, no networking): requestAd serves the ads put
 * in with put, one per request and in order, or null when it has none; the reports the screens
 * make are kept in reports as "event package".
 */
package com.tmsdk.module.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class AdManager {
    public final List<String> reports = new ArrayList<>();
    private final Map<Integer, Queue<StyleAdEntity>> ads = new HashMap<>();

    public synchronized void put(int adType, StyleAdEntity ad) {
        if (!ads.containsKey(adType)) {
            ads.put(adType, new LinkedList<StyleAdEntity>());
        }
        ads.get(adType).add(ad);
    }

    public synchronized StyleAdEntity requestAd(int adType) {
        Queue<StyleAdEntity> queue = ads.get(adType);
        return queue == null ? null : queue.poll();
    }

    private synchronized void report(String event, StyleAdEntity ad) {
        reports.add(event + " " + ad.mPkgName);
    }

    public void onAdDisplay(StyleAdEntity ad) {
        report("display", ad);
    }

    public void onAdClick(StyleAdEntity ad) {
        report("click", ad);
    }

    public void onAdAppDownloadStart(StyleAdEntity ad) {
        report("downloadStart", ad);
    }

    public void onAdAppDownloadSucceed(StyleAdEntity ad, String apk) {
        report("downloadSucceed", ad);
    }

    public void onAdAppInstall(StyleAdEntity ad) {
        report("install", ad);
    }

    public void onAdAppActive(StyleAdEntity ad) {
        report("active", ad);
    }

    public void reportStatus(StyleAdEntity ad, int status) {
        report("status" + status, ad);
    }
}
