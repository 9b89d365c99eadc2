/*
 * One shared holder whose AdManager and CoinManager are created when the class loads. Every caller
 * of the getters therefore works with the same two instances for the life of the process.
 */
package com.tencent.tmsecure.ad.util;

import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.coin.CoinManager;

/**
 * Holds the ad service's managers for the whole app.
 */
public class ManagerHolder {
    private static final ManagerHolder INSTANCE = new ManagerHolder();
    private final AdManager adManager = new AdManager();
    private final CoinManager coinManager = new CoinManager();

    public static ManagerHolder getInstance() {
        return INSTANCE;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public CoinManager getCoinManager() {
        return coinManager;
    }
}
