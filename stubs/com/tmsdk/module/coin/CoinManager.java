/* Stand-in for the ad and coin service (not rebuilt): submitTask keeps each submitted task in submitted. */
package com.tmsdk.module.coin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoinManager {
    public final List<CoinTask> submitted = new CopyOnWriteArrayList<>();

    public boolean submitTask(CoinTask task) {
        return submitted.add(task);
    }
}
