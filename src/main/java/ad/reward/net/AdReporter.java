/*
 * Sends ad tracking hits. Each URL in the list gets the click's touch coordinates and click time
 * added as query parameters. The URLs are then requested one after another, in list order, on a
 * single background thread. The outcome of each request is only logged.
 */
package ad.reward.net;

import ad.reward.bean.AdBean;
import ad.reward.util.LogUtils;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AdReporter {

    /**
     * Requests each tracking URL off the main thread, with the touch and click time added.
     */
    public static void report(final List<String> urls, final AdBean info) {
        // A null or empty list starts no thread at all.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        new Thread(() -> {
            for (String url : urls) {
                // The three parameters are added after any query the tracking URL already carries.
                String full = Uri.parse(url).buildUpon()
                        .appendQueryParameter("touchX", info.touchX)
                        .appendQueryParameter("touchY", info.touchY)
                        .appendQueryParameter("clickTime", info.clickTime)
                        .toString();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
                    // getResponseCode sends the GET request; the response body is never read.
                    LogUtils.log("report", full + " " + conn.getResponseCode());
                    conn.disconnect();
                } catch (IOException e) {
                    // A failing URL is logged, and the loop goes on to the next one.
                    LogUtils.error("report " + full + " " + e);
                }
            }
        }).start();
    }
}
