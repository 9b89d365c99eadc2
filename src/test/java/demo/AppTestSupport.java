package demo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the app as the launcher does and reads what the game and analytics were sent. */
public class AppTestSupport {

    public static MainActivity launch(Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Runs the main looper until done holds, waiting for background threads and a frame at a time. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    /** The scripts sent to the game, in order. */
    public static String js() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : logs("ConchJNI")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    public static String adCallback(int status, String action, String channel) {
        return "CallBackJS(\"{\\\"come\\\":\\\"ad\\\",\\\"data\\\":{\\\"status\\\":" + status + ",\\\"action\\\":\\\"" + action
                + "\\\",\\\"channel\\\":\\\"" + channel + "\\\"}}\")";
    }
}
