/*
 * Robolectric tests that drive the reward screen and the red pop screen from their two entry
 * points, JSBridge.ShowAd with a JSON request and TxUiManage.showVideoAd. They check what each
 * screen shows, which events reach an AdStateListener, which scripts reach the game through the
 * "ConchJNI" log, and which activities and downloads get started. Each test first stores a
 * StyleAdEntity with ad(), then builds the screen from the intent that the main activity was asked
 * to start. Frames stay paused, so time moves only through advance, tap and await.
 */
package com.tencent.tmsecure.ad.ui;

import static demo.AppTestSupport.adCallback;
import static demo.AppTestSupport.await;
import static demo.AppTestSupport.js;
import static demo.AppTestSupport.launch;
import static demo.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmsecure.ad.R;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.ManagerHolder;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tmsdk.module.ad.StyleAdEntity;

import demo.JSBridge;
import demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /** Records what an ad screen tells its listener, one "event detail" line each. */
    static class Recorder implements AdStateListener {
        /**
         * Kept in call order, because tests compare the whole list's toString, for example
         * "[display, click]", so the order and exact wording matter.
         */
        final List<String> events = new ArrayList<>();

        public void onAdDisplay(StyleAdEntity e) { events.add("display"); }
        public void onAdClick(StyleAdEntity e) { events.add("click"); }
        public void onDownloadStart(StyleAdEntity e) { events.add("downloadStart"); }
        public void onDownloadFinished(StyleAdEntity e, String apk) { events.add("downloadFinished " + apk); }
        /**
         * Unlike downloadFinished, which records the apk path it is given, this records the ad's
         * package name.
         */
        public void onInstalled(StyleAdEntity e, String apk) { events.add("installed " + e.mPkgName); }
        public void onAppActive(StyleAdEntity e) { events.add("active"); }
        public void onLoadFail(String s) { events.add("loadFail"); }
        /**
         * The status is printed through its toString, so a click-driven close reads "closed
         * CLICK".
         */
        public void onClosed(TaskStatus status) { events.add("closed " + status); }
    }

    /** The screens' buttons animate for ever: frames then come only as the clock moves on. */
    @Before
    public void pauseFrames() {
        // Without this, idling the main looper would keep running frames for the endless
        // animations. With it, frames come only when the clock is moved on explicitly.
        ShadowChoreographer.setPaused(true);
    }

    private static StyleAdEntity ad(TxUiManage.AdShowType type, String downloadUrl, String jumpUrl) {
        StyleAdEntity ad = new StyleAdEntity();
        ad.mMainTitle = "Main";
        ad.mSubTitle = "Sub";
        ad.mPkgName = "com.example.game";
        ad.mDownloadUrl = downloadUrl;
        ad.mJumpUrl = jumpUrl;
        // Stored under the show type's ordinal, so the ad must be put before the screen of that
        // type is started. Each test calls this again before every screen it opens.
        ManagerHolder.getInstance().getAdManager().put(type.ordinal(), ad);
        return ad;
    }

    /** Builds the reward screen that the main activity was asked to start, and waits for its ad. */
    private static ActivityController<TxRewardActivity> rewardScreen(MainActivity main) throws Exception {
        // Runs pending main-thread work so the start request has been made before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        final ActivityController<TxRewardActivity> screen = Robolectric.buildActivity(TxRewardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // A screen that has no ad to show may finish instead of showing ad_rl, so either outcome
        // ends the wait.
        await(() -> screen.get().findViewById(R.id.ad_rl).getVisibility() == View.VISIBLE || screen.get().isFinishing());
        return screen;
    }

    /** Moves the clock on in one step, not frame by frame, past the endless button animations. */
    private static void advance(long millis) {
        // advanceBy jumps the uptime clock, and idle then runs everything due by then. For
        // example, advance(18000) passes a whole countdown in one step.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the middle of a view as a finger does, so the tap goes to whichever view takes it. */
    private static void tap(View v) {
        // Lets pending layout and frames run first, so the location and size read below are real.
        advance(100);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre in window coordinates: a view at (20, 300) that is 200 by 40 gives (120, 320).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root lets the hit test pick the view on top, whereas performClick
        // would reach v even when something covers it.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The pressed look asks for a frame, and the click waits behind it.
        advance(100);
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showAdJinglingPlaysTheRewardVideoForTheGame() throws Exception {
        MainActivity main = launch();
        ad(TxUiManage.AdShowType.TYPE_VIDEO, null, null);
        JSBridge.ShowAd("{\"userId\":\"u1\",\"action\":\"sign\",\"channel\":\"jingling\"}");
        // For the jingling channel, ShowAd starts the same reward screen, filled from the
        // TYPE_VIDEO ad stored just above.
        TxRewardActivity screen = rewardScreen(main).get();
        assertEquals("Main", text(screen, R.id.item_ad_big_pic_title));
        assertEquals("Sub", text(screen, R.id.item_ad_big_pic_sub_middle_title));
        assertEquals("+0金币", text(screen, R.id.item_ad_big_pic_middle_coin));
        // One second after the screen appears, the countdown shows 17.
        advance(1000);
        assertEquals("17", text(screen, R.id.tvCountDown));
        // Moves past the countdown so that skip and shut can end the video.
        advance(18000);
        screen.findViewById(R.id.tvSkip).performClick();
        screen.findViewById(R.id.shut).performClick();
        // Status 1 for this action and channel reaches the game only after the screen is shut.
        await(() -> js().contains(adCallback(1, "sign", "jingling")));
        assertTrue(screen.isFinishing());
        assertEquals("安卓精灵广告 {精灵广告流程=视频展示完成}", logs("JAnalytics").get(0).msg);

        // No new ad is put first, so this screen is expected to finish at once, and the game gets
        // status 0 for "box".
        JSBridge.ShowAd("{\"userId\":\"u1\",\"action\":\"box\",\"channel\":\"jingling\"}");
        assertTrue(rewardScreen(main).get().isFinishing());
        await(() -> js().contains(adCallback(0, "box", "jingling")));
    }

    @Test
    public void rewardScreenCloseTipAndJump() throws Exception {
        MainActivity main = launch();
        Recorder recorder = new Recorder();
        ad(TxUiManage.AdShowType.TYPE_VIDEO, "https://example.com/a.apk", null);
        // Coin 5 is what the close dialog below shows as "+5金币".
        TxUiManage.showVideoAd(main, 5, true, true, recorder);
        TxRewardActivity screen = rewardScreen(main).get();
        screen.findViewById(R.id.tvSkip).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shut).getVisibility());
        screen.findViewById(R.id.shut).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("+5金币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_coin)).getText().toString());
        // Cancelling the dialog keeps the screen open. By then the recorder holds display and
        // click, but no close yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_b_cancel).performClick();
        assertEquals("[display, click]", recorder.events.toString());
        screen.findViewById(R.id.shut).performClick();
        // The second shut followed by dialog_b_space ends the screen, and the close comes third
        // with status CLICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_b_space).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("closed CLICK", recorder.events.get(2));

        ad(TxUiManage.AdShowType.TYPE_VIDEO, null, "https://example.com/land");
        TxUiManage.showVideoAd(main, 5, true, true, recorder);
        screen = rewardScreen(main).get();
        // With a jump URL and no download URL, the button opens TxWebViewActivity. The URL goes
        // under the extra "Url", and the screen closes as a click.
        tap(screen.findViewById(R.id.item_ad_big_pic_btn));
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(TxWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/land", web.getStringExtra("Url"));
        assertEquals("closed CLICK", recorder.events.get(recorder.events.size() - 1));
        assertTrue(screen.isFinishing());
    }

    /** Hands the screen's video its surface, as the window does once the video's view is laid out. */
    private static void surfaceCreated(TxRewardActivity screen) {
        // Each registered callback gets the screen's own holder, as the window would give it once
        // the video view is laid out.
        for (SurfaceHolder.Callback callback : shadowOf(screen.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(screen.surfaceHolder);
        }
    }

    @Test
    public void rewardVideoLoadsWithoutHoldingTheScreenAndClosesWhenItCannot() throws Exception {
        MainActivity main = launch();
        StyleAdEntity video = ad(TxUiManage.AdShowType.TYPE_VIDEO, null, null);
        video.mVideoUrl = "https://example.com/v.mp4";
        // MediaInfo gives a 15000 ms duration and a 2000 ms preparation delay, so playback can
        // start only after the clock moves 2000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(video.mVideoUrl)),
                new ShadowMediaPlayer.MediaInfo(15000, 2000));
        TxUiManage.showVideoAd(main, 0, false, false, new Recorder());
        TxRewardActivity screen = rewardScreen(main).get();
        long before = SystemClock.uptimeMillis();
        surfaceCreated(screen);
        // An unchanged clock shows that creating the surface did not wait out the preparation on
        // the main thread.
        assertEquals(before, SystemClock.uptimeMillis());
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(screen.mediaPlayer).getState());
        // the user leaves and comes back while the video still loads, on a player as strict as a device's
        shadowOf(screen.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Creating the surface a second time while the player is still PREPARING must not make the
        // strict player fail the screen.
        surfaceCreated(screen);
        advance(2000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).getState());
        assertFalse(screen.isFinishing());

        video = ad(TxUiManage.AdShowType.TYPE_VIDEO, null, null);
        video.mVideoUrl = "https://example.com/gone.mp4";
        // A data source that throws on load must make the screen finish as soon as its surface
        // exists.
        ShadowMediaPlayer.addException(DataSource.toDataSource(main, Uri.parse(video.mVideoUrl)), new IOException("unreachable"));
        TxUiManage.showVideoAd(main, 0, false, false, new Recorder());
        screen = rewardScreen(main).get();
        surfaceCreated(screen);
        assertTrue(screen.isFinishing());
    }

    /** On a phone-sized screen the middle box clears the ad bar, so a tap on it is its own. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rewardScreenDownloadReachesTheGame() throws Exception {
        MainActivity main = launch();
        // Both permissions are granted so the download can be queued from the tap.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ad(TxUiManage.AdShowType.TYPE_VIDEO, "https://example.com/a.apk", null);
        // The apostrophe in the action checks that it reaches the game's callback script
        // unchanged.
        JSBridge.ShowAd("{\"userId\":\"u1\",\"action\":\"today's\",\"channel\":\"jingling\"}");
        final TxRewardActivity screen = rewardScreen(main).get();
        screen.findViewById(R.id.tvSkip).performClick();
        // A real tap is used here, not performClick, because on this screen size the middle button
        // is not covered by the ad bar.
        tap(screen.findViewById(R.id.item_ad_big_pic_middle_btn));
        await(() -> TxUiManage.listenTasks.contains(screen.downloadRecord));
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // The queued DownloadManager request must carry the ad's download URL.
        assertEquals(Uri.parse("https://example.com/a.apk"),
                shadowOf(shadowOf(dm).getRequest(screen.downloadRecord.getDownloadId())).getUri());
        await(() -> js().contains(adCallback(3, "today's", "jingling")));
        int click = js().indexOf(adCallback(2, "today's", "jingling"));
        // The click status 2 must have been sent, and sent before status 3.
        assertTrue(click >= 0 && click < js().indexOf(adCallback(3, "today's", "jingling")));
    }

    @Test
    public void finishedDownloadAndInstallLeadToLaunch() throws Exception {
        MainActivity main = launch();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ad(TxUiManage.AdShowType.TYPE_VIDEO, "https://example.com/b.apk", null);
        JSBridge.ShowAd("{\"userId\":\"u1\",\"action\":\"open\",\"channel\":\"jingling\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The game's request, started as a screen that makes the user launch the installed app.
        main.startActivity(shadowOf(main).getNextStartedActivity().putExtra("isForceOpen", true));
        ActivityController<TxRewardActivity> controller = rewardScreen(main);
        final TxRewardActivity screen = controller.get();
        screen.findViewById(R.id.ad_rl).performClick();
        // Waits until the record is registered and downloading has ended, so the id read next
        // belongs to the queued request.
        await(() -> TxUiManage.listenTasks.contains(screen.downloadRecord) && !screen.downloading);
        long id = screen.downloadRecord.getDownloadId();

        // The completion broadcast for that id makes the screen report status 4 and open the
        // package installer with the apk MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js().contains(adCallback(4, "open", "jingling")));
        assertEquals("application/vnd.android.package-archive", shadowOf(main.getApplication()).getNextStartedActivity().getType());

        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
        // Gives the package manager a launcher activity for the ad's package, so the later launch
        // can resolve it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The package-added broadcast for com.example.game leads to status 5.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js().contains(adCallback(5, "open", "jingling")));

        // The open overlay appears only when the screen resumes after the install.
        controller.pause().resume();
        View overlay = screen.findViewById(R.id.rl_notify_open);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Tapping the overlay launches the game, submits the screen's coin task, sends status 6,
        // and reports the package as active.
        overlay.performClick();
        assertEquals(launcher, shadowOf(main.getApplication()).getNextStartedActivity().getComponent());
        assertTrue(ManagerHolder.getInstance().getCoinManager().submitted.contains(screen.coinTask));
        assertTrue(js().contains(adCallback(6, "open", "jingling")));
        await(() -> ManagerHolder.getInstance().getAdManager().reports.contains("status9 com.example.game"));
        assertTrue(ManagerHolder.getInstance().getAdManager().reports.contains("active com.example.game"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void redScreenShowsTheCoinsAndCloses() throws Exception {
        Recorder recorder = new Recorder();
        // Set before the screen is built, since the red screen reports to this static listener
        // rather than to one passed in.
        BaseAdActivity.adStateListener = recorder;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxRedActivity.class)
                .putExtra("coin", 30).putExtra("closeSecond", 3);
        ad(TxUiManage.AdShowType.TYPE_RED_POP, null, null);
        final TxRedActivity red = Robolectric.buildActivity(TxRedActivity.class, intent).setup().get();
        await(() -> red.findViewById(R.id.jl_red_main).getVisibility() == View.VISIBLE);
        assertEquals("+30金币", text(red, R.id.tv_red_item_coin));
        // The subtitle is shown in the title view and the main title in the subtitle view.
        assertEquals("Sub", text(red, R.id.tv_red_item_title));
        assertEquals("Main", text(red, R.id.tv_red_item_sub_title));
        advance(1000);
        // With closeSecond 3, the close button is still hidden after one second.
        assertEquals(View.GONE, red.findViewById(R.id.btn_red_item_close).getVisibility());
        // Three seconds in total close the screen on its own, reported as a close with status
        // DISPLAY.
        advance(2000);
        assertTrue(red.isFinishing());
        assertEquals("[display, closed DISPLAY]", recorder.events.toString());

        // The same intent is reused with only closeSecond changed. With 0, the close button is
        // visible at once.
        intent.putExtra("closeSecond", 0);
        ad(TxUiManage.AdShowType.TYPE_RED_POP, null, null);
        final TxRedActivity closed = Robolectric.buildActivity(TxRedActivity.class, intent).setup().get();
        await(() -> closed.findViewById(R.id.jl_red_main).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.btn_red_item_close).getVisibility());
        closed.findViewById(R.id.btn_red_item_close).performClick();
        assertTrue(closed.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ad(TxUiManage.AdShowType.TYPE_RED_POP, "https://example.com/red.apk", null);
        final TxRedActivity install = Robolectric.buildActivity(TxRedActivity.class, intent).setup().get();
        await(() -> install.findViewById(R.id.jl_red_main).getVisibility() == View.VISIBLE);
        // Installing finishes the screen at once, while the download goes on without it.
        install.findViewById(R.id.btn_red_install).performClick();
        assertTrue(install.isFinishing());
        await(() -> TxUiManage.listenTasks.contains(install.downloadRecord) && !install.downloading);
        // The event list is the failure message, so a mismatch shows what was recorded.
        assertTrue(recorder.events.toString(), recorder.events.contains("click") && recorder.events.contains("downloadStart"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, install.downloadRecord.getDownloadId()));
        shadowOf(Looper.getMainLooper()).idle();
        // The finished download reports a path beginning with "/".
        assertTrue(recorder.events.get(recorder.events.size() - 1).startsWith("downloadFinished /"));
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }
}
