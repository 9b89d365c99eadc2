/*
 * Robolectric tests drive NovelAllFragment through postMessage, the same bridge call its page
 * makes, and check what follows: URLs loaded into the WebView, reports that reach a local HTTP
 * server, started activities, dialogs and toasts. The server runs off the test thread and shares
 * static state with the tests: it queues report URIs in hits, and for the reward-video path it
 * returns the code and body the test set beforehand. Each test first opens MainActivity, sets the
 * ad user id, shows the reader and takes the fragment shown in the content view.
 */
package iwangzha.com.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.reward.bean.RewardVideoBean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import demo.MainActivity;

import iwangzha.com.novel.activity.RewardVideoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NovelAllFragmentTest {
    static String base;
    /**
     * Filled by the server thread with each request URI, path plus query, except APK downloads and
     * the reward-video call; tests poll it with timeouts.
     */
    static final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
    /**
     * Written by the test thread and read by the server thread, or the other way for videoAsk,
     * hence volatile.
     */
    static volatile int videoCode;
    static volatile String videoReply;
    static volatile String videoAsk;

    MainActivity activity;
    NovelAllFragment reader;

    @BeforeClass
    public static void startServer() throws Exception {
        // the pom's surefire settings point novel.api.base at this machine
        base = System.getProperty("novel.api.base");
        // Binds loopback on the port of base, so requests the app sends to base reach this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", java.net.URI.create(base).getPort()), 0);
        server.createContext("/", ex -> {
            byte[] body = "APK".getBytes();
            int code = 200;
            // The reward-video call keeps the request body for the test to inspect and replies
            // with the code and body the test chose.
            if (ex.getRequestURI().getPath().equals("/reward/video")) {
                ByteArrayOutputStream ask = new ByteArrayOutputStream();
                ex.getRequestBody().transferTo(ask);
                videoAsk = ask.toString();
                code = videoCode;
                body = videoReply.getBytes();
            } else if (!ex.getRequestURI().getPath().endsWith(".apk")) {
                hits.add(ex.getRequestURI().toString());
            }
            // The length is the body's byte count; for "APK" that is 3.
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @Before
    public void openReader() {
        // hits is static, so reports left over from an earlier test are dropped.
        hits.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set before ShowNovelAd so the loaded page URL carries userId=u42.
        MainActivity.ad_userId = "u42";
        MainActivity.ShowNovelAd();
        // Lets the fragment transaction posted by ShowNovelAd run before top() looks it up.
        idle();
        reader = top();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, now, on the test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's call, as the WebView makes it; waits out the debounce first. */
    static void js(NovelAllFragment page, String method, String params) throws Exception {
        Thread.sleep(600);
        page.postMessage(method, params, "cb");
        // Runs the main-thread work the call posted before the caller asserts.
        idle();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Checks up to 250 times, 20 ms apart (about 5 seconds), idling each time so results
        // posted from background threads are delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static HashSet<String> paths(int n) throws Exception {
        HashSet<String> got = new HashSet<>();
        for (int i = 0; i < n; i++) {
            // Only the path is kept and a set is returned, so query strings and arrival order do
            // not matter.
            got.add(Uri.parse(hits.poll(5, TimeUnit.SECONDS)).getPath());
        }
        Thread.sleep(200);
        // After a 200 ms grace period any further hit fails the test, so each expected report must
        // arrive exactly once.
        assertNull(hits.poll());
        return got;
    }

    static HashSet<String> set(String... paths) {
        return new HashSet<>(Arrays.asList(paths));
    }

    String lastUrl(NovelAllFragment page) {
        // The shadow records javascript: calls as loads too, so this is also the last script sent
        // to the page.
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    NovelAllFragment top() {
        return (NovelAllFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void setAdParamsSendsTheAdParamsToThePage() throws Exception {
        assertEquals(base + "/novel/index.html?appId=ttdfw&userId=u42", lastUrl(reader));
        js(reader, "setAdParams", "");
        String url = lastUrl(reader);
        assertTrue(url, url.startsWith("javascript:getAdParams({"));
        // Index 23 skips "javascript:" (11 chars) plus "getAdParams(" (12 chars); dropping the
        // last char removes ")".
        JSONObject params = new JSONObject(url.substring(23, url.length() - 1));
        assertEquals(activity.getPackageName(), params.getString("packageName"));
        assertEquals("android", params.getString("os"));
    }

    @Test
    public void adExposeReportsEachExposeUrlOnceWithTouchAndTime() throws Exception {
        // The touch point given here, 12 and 34, is what the expose report later carries.
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        // A parameter that is not JSON must send no report; the count of hits below would fail
        // otherwise.
        js(reader, "adExposeParams", "not an ad");
        // org.json accepts unquoted keys and single quotes, as the page's JS-style objects use.
        js(reader, "adExposeParams", "{actionType:0, exposeTrackUrls:['" + base + "/e1', '" + base + "/e2?a=b']}");
        String first = hits.poll(5, TimeUnit.SECONDS);
        // The first report is /e1 with the touch data appended; paths then proves /e2 is the only
        // other one.
        assertTrue(first, first.contains("touchX=12.0&touchY=34.0&clickTime=1"));
        assertEquals(set("/e2"), paths(1));
    }

    /**
     * The download URL ends in .apk, so fetching it adds nothing to hits.
     */
    String ad(int actionType, String deepLink) {
        return "{actionType:" + actionType + ", deepLink:'" + deepLink + "', clickTrackUrls:['" + base
                + "/c'], downloadTrackUrls:['" + base + "/d'], downloadUrl:'" + base + "/app.apk'}";
    }

    /** Waits for the download that the page asked for: it reloads the page and opens the installer. */
    void downloaded(int reloads) throws Exception {
        // The reload count is cumulative over the test, so callers pass 1, 2, 3, 4 for successive
        // downloads.
        waitFor(() -> shadowOf(reader.webView).getReloadInvocations() == reloads);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file must hold the server's body, proving the download was saved whole.
        assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void startDownloadReportsOrOpensByActionTypeThenDownloads() throws Exception {
        js(reader, "startDownload", ad(0, ""));
        // Action type 0 sends only the click report before downloading.
        assertEquals(set("/c"), paths(1));
        downloaded(1);

        // a deep link that no app takes falls back to the click report; the installer is there
        ComponentName installer = new ComponentName("installer", "installer.Install");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, apk);
        // With activity checking on, starting an intent that nothing resolves throws, which is how
        // the unresolved deep link is detected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        js(reader, "startDownload", ad(1, "book://1"));
        assertEquals(set("/c", "/d"), paths(2));
        downloaded(2);

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "book.app";
        app.activityInfo.name = "book.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("book://1")), app);
        js(reader, "startDownload", ad(1, "book://1"));
        assertEquals("book://1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(set("/d"), paths(1));
        downloaded(3);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Action type 2 downloads without any report, as the empty queue afterwards shows.
        js(reader, "startDownload", ad(2, ""));
        downloaded(4);
        assertNull(hits.poll());
    }

    @Test
    public void showReadVideoAdUnlocksAfterTheVideoOrAtOnce() throws Exception {
        // A 500 reply must only be logged: no video screen, no toast and no script sent to the
        // page.
        videoCode = 500;
        videoReply = "";
        js(reader, "showReadVideoAd", "{type:2}");
        waitFor(() -> ShadowLog.getLogsForTag("reward video").stream()
                .anyMatch(l -> l.msg.startsWith("onFailure: 500")));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(lastUrl(reader).startsWith("http"));

        videoCode = 200;
        videoReply = "{videoUrl:'" + base + "/v.mp4'}";
        js(reader, "showReadVideoAd", "{type:1}");
        // Type 1 first asks the reader in a dialog; the positive button starts the video request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("u42", new JSONObject(videoAsk).getString("userId"));
        Intent watch = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RewardVideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(base + "/v.mp4", ((RewardVideoBean) watch.getSerializableExtra("videoBean")).videoUrl);
        // Leaving with back before the video ends gives RESULT_CANCELED.
        Activity quit = Robolectric.buildActivity(RewardVideoActivity.class, watch).setup().get();
        quit.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(quit).getResultCode());
        Activity video = Robolectric.buildActivity(RewardVideoActivity.class, watch).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        // The VideoView is the first child of the screen's root; firing its completion listener
        // stands for the video ending.
        shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        // The result is delivered to MainActivity by hand; the fragment answers by calling
        // unlockSuccess on the page.
        shadowOf(activity).receiveResult(watch, Activity.RESULT_OK, null);
        assertEquals("javascript:unlockSuccess()", lastUrl(reader));

        videoReply = "{}";
        // Clears the last URL so the check below proves a new unlockSuccess call was sent.
        reader.webView.loadUrl("about:blank");
        // A reply without videoUrl unlocks at once with a toast instead of a video.
        js(reader, "showReadVideoAd", "{type:2}");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("真幸运，直接为您开启下一章！", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:unlockSuccess()", lastUrl(reader));
    }

    @Test
    public void showReadAdTipShowsTheTipAndAToggleSetsStatus20() throws Exception {
        assertEquals(View.GONE, reader.tipView.getVisibility());
        js(reader, "showReadAdTip", "");
        assertEquals(View.VISIBLE, reader.tipView.getVisibility());
        // The tip view holds its text at child 0 and the toggle at child 1.
        CheckBox toggle = (CheckBox) reader.tipView.getChildAt(1);
        toggle.performClick();
        // After one click the toggle hides and the text changes to a saved message.
        assertEquals(View.GONE, toggle.getVisibility());
        assertEquals("已保存您的选择", ((TextView) reader.tipView.getChildAt(0)).getText().toString());
    }

    @Test
    public void txcDialogAndStartNextPageOpenAPageAndNextGoBackGoesBack() throws Exception {
        // The dialog shows content as its message, and the url opens in a new fragment on top.
        js(reader, "showTxcDialog", "{title:'T', content:'C', url:'" + base + "/b.html'}");
        assertEquals("C", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        NovelAllFragment b = top();
        assertNotSame(reader, b);
        assertEquals(base + "/b.html", lastUrl(b));
        // b's WebView has no history, so nextGoBack pops b and reader is on top again.
        js(b, "nextGoBack", "");
        assertSame(reader, top());

        js(reader, "startNextPage", "{url:'" + base + "/c.html'}");
        NovelAllFragment c = top();
        assertEquals(base + "/c.html", lastUrl(c));
        shadowOf(c.webView).setCanGoBack(true);
        // When the WebView can go back, nextGoBack goes back once inside it and keeps the
        // fragment.
        js(c, "nextGoBack", "");
        assertEquals(1, shadowOf(c.webView).getGoBackInvocations());
        assertSame(c, top());
    }
}
