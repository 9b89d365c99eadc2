/* Stand-in for the ad and coin service: the coin task that comes with a served ad. */
package com.tmsdk.module.coin;

public class CoinTask {
    public final int mTaskType;

    public CoinTask(int taskType) {
        mTaskType = taskType;
    }
}
