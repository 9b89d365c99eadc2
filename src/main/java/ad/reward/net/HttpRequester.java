/*
 * Runs JSON POST requests, each on a new background thread. The outcome goes to an HttpCallback
 * through a Handler bound to the main looper. A 2xx reply has its whole body read as UTF-8 text
 * and passed to onSuccess. Any other status calls onFailure with the numeric code as a string, and
 * an IOException calls onFailure with "-1". AdDownloader also uses copy to stream files.
 */
package ad.reward.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequester {

    /**
     * POSTs params as JSON off the main thread; the callback runs on the main thread.
     */
    public static void request(final String url, final Map<String, ?> params, final HttpCallback callback) {
        // The Handler is created on the calling thread but bound to the main looper, so the
        // callback reaches the main thread even when request is called from a worker.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                // The map becomes the request body; for example {appId=x, screenWidth=1080} is
                // sent as {"appId":"x","screenWidth":1080}.
                out.write(new JSONObject(params).toString().getBytes("UTF-8"));
                out.close();
                final int code = conn.getResponseCode();
                // Integer division keeps only the hundreds digit: 200 and 204 give 2 and count as
                // success, while 304 gives 3 and goes to onFailure.
                if (code / 100 == 2) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), body);
                    final String text = body.toString("UTF-8");
                    // The body is read fully on the worker thread, and only the finished text is
                    // posted to the main thread.
                    main.post(() -> callback.onSuccess(text));
                } else {
                    final String message = conn.getResponseMessage();
                    main.post(() -> callback.onFailure(String.valueOf(code), message));
                }
                conn.disconnect();
            } catch (IOException e) {
                // Bad URLs, connection failures and read errors all end here, with code "-1" and
                // the exception text as the message.
                main.post(() -> callback.onFailure("-1", e.toString()));
            }
        }).start();
    }

    /**
     * Copies in to out and closes in.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Only in is closed; the caller still owns out and must close it.
        in.close();
    }
}
