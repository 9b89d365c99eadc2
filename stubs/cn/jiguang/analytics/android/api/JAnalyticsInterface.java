/* Stand-in for an analytics service (not rebuilt): onEvent logs the event under the tag "JAnalytics". */
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {
    public static void onEvent(Context context, CountEvent event) {
        Log.i("JAnalytics", event.id + " " + event.values);
    }
}
