/*
 * Runs a reward ad screen for either a video ad or an app ad, chosen by intent extras. onCreate
 * builds the layout and creates an 18 s or 10 s countdown but does not start it. onAdReady fills
 * in the ad content, attaches a SurfaceView for video ads and then starts the timer.
 * RewardCountDownTimer toggles the countdown, skip and shut controls. It also reports the ad
 * display if nothing has reported it yet. The cancelled flag changes what each tick and the finish
 * step do. onResume follows the download/install state: once the target package is installed it
 * either asks the user to tap to launch the app or reports closure and finishes. showTipDialog
 * builds a prompt whose text depends on the task status.
 */
package com.tencent.tmsecure.ad.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tmsecure.ad.R;
import com.tencent.tmsecure.ad.util.AdStateDispatcher;
import com.tencent.tmsecure.ad.util.BaseContentDialog;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tencent.tmsecure.ad.util.ToolUtil;

import java.util.Random;

public class TxRewardActivity extends BaseAdActivity implements View.OnClickListener {

    private RelativeLayout floatViewLayout;
    private RelativeLayout mainLayout;
    private RelativeLayout adLayout;

    private ImageView shutButton;
    /**
     * Package-private, like the media and surface fields, so classes in this package can reach it.
     */
    TextView skipView;
    private TextView countDownView;
    private RewardCountDownTimer countDownTimer;

    MediaPlayer mediaPlayer;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    private RelativeLayout webViewLayout;

    /**
     * Read by RewardCountDownTimer. When true, ticks hide the countdown, and in video mode
     * onFinish leaves the shut and skip views unchanged. volatile makes writes from another thread
     * visible to the timer callbacks.
     */
    volatile boolean cancelled = false;

    /**
     * These three defaults apply until readIntentExtras replaces them. onAdReady also sets
     * isExitConfirm to false when the ad has no download URL.
     */
    boolean isVideoType = true;
    boolean isExitConfirm = true;
    private boolean isForceOpen = true;
    private int coin = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jl_activity_tx_reward);
        // 设置弹出键盘之后显示全
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        readIntentExtras();
        // Must follow readIntentExtras; before it, isVideoType would still hold its default true,
        // so the type would always be TYPE_VIDEO.
        showType = isVideoType ? TxUiManage.AdShowType.TYPE_VIDEO : TxUiManage.AdShowType.TYPE_APP;

        mainLayout = findViewById(R.id.jl_reward_main);
        mainLayout.setVisibility(View.VISIBLE);
        countDownView = findViewById(R.id.tvCountDown);
        // 视频时间 18s 其他时间10s
        if (isVideoType) {
            // 18000 ms with 1000 ms ticks. Each tick shows whole seconds left by integer division,
            // so 17999 ms displays 17.
            countDownTimer = new RewardCountDownTimer(18 * 1000, 1000);
        } else {
            countDownTimer = new RewardCountDownTimer(10 * 1000, 1000);
        }
        skipView = findViewById(R.id.tvSkip);
        skipView.setOnClickListener(this);
        shutButton = findViewById(R.id.shut);
        // The shut button uses its own listener instead of this activity's onClick.
        shutButton.setOnClickListener(new RewardClickListener(this));
        // 广告容器
        adLayout = findViewById(R.id.ad_rl);
        // The ad container and the transparent overlay both fall through to handleAdClick in
        // onClick.
        adLayout.setOnClickListener(this);
        // 透明覆盖
        floatViewLayout = findViewById(R.id.fl_view_layout);
        floatViewLayout.setOnClickListener(this);

        AdStateDispatcher.getInstance().setListener(new RewardAdStateListener(this));
        startBackgroundTask();

    }

    @Override
    public void onClick(View v) {
        // Skip does not close the screen. It reveals the shut button and the click-catching
        // overlay, and hides itself.
        if (v.getId() == R.id.tvSkip) {
            shutButton.setVisibility(View.VISIBLE);
            floatViewLayout.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.GONE);// 隐藏
        } else {
            // Any other registered view, such as adLayout or floatViewLayout, counts as an ad
            // click.
            handleAdClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they don't update views after destroy. countDownTimer is assigned
        // in onCreate, so there is no null check.
        countDownTimer.cancel();
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Releases the player even when it is not playing. mediaPlayer stays null unless a
            // video player was assigned.
            mediaPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                // Only paused here, not released, so the same player is still there when the
                // activity resumes.
                mediaPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return after a finished download, checks whether the ad's package is now installed
        // and, if so, passes the download record to processInstalled.
        if (taskStatus == TaskStatus.DOWNLOAD_FINISH && downloadRecord != null && adEntity != null) {
            if (ToolUtil.isPkgInstalled(getApplicationContext(), adEntity.mPkgName)) {
                TxUiManage.processInstalled(getApplicationContext(), downloadRecord);
            }
        }

        if (taskStatus == TaskStatus.INSTALL || taskStatus == TaskStatus.ACTIVE) {
            if (isForceOpen) {
                // The launch prompt view is looked up once, only when a download record exists.
                // Later resumes reuse rootLayout.
                if (null == rootLayout && null != downloadRecord) {
                    rootLayout = findViewById(R.id.rl_notify_open);
                    rootLayout.setOnClickListener(new RewardLaunchClickListener(this));
                }
                if (null != rootLayout) {

                    rootLayout.setVisibility(View.VISIBLE);
                    showProgress("请点击屏幕,启动目标应用以获得积分", true);
                }
            } else {
                // Without force-open, the task is reported closed as ACTIVE and the screen
                // finishes instead of asking for a launch.
                AdStateDispatcher.getInstance().notifyClosed(TaskStatus.ACTIVE);
                finishSafely();
            }
        }

    }

    /**
     * Any extra that is missing keeps its default. Exceptions are printed and ignored, so the
     * defaults from the field declarations stay.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (null != intent) {
                coin = intent.getIntExtra("coin", 0);
                isVideoType = intent.getBooleanExtra("isVideoType", true);
                isExitConfirm = intent.getBooleanExtra("isExitConfirm", true);
                isForceOpen = intent.getBooleanExtra("isForceOpen", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAdReady() {
        TextView subTitle = findViewById(R.id.item_ad_big_pic_sub_title);
        ImageView icon = findViewById(R.id.item_ad_big_pic_icon);
        Button midBtn = findViewById(R.id.item_ad_big_pic_btn);
        TextView title = findViewById(R.id.item_ad_big_pic_title);
        title.setText(adEntity.mMainTitle);
        subTitle.setText(adEntity.mSubTitle);
        RewardClickListener.loadIcon(icon, adEntity.mIconUrl);

        // 自定义
        TextView midTitle = findViewById(R.id.item_ad_big_pic_middle_title);
        TextView subMidTitle = findViewById(R.id.item_ad_big_pic_sub_middle_title);
        ImageView midPic = findViewById(R.id.item_ad_big_pic_middle_icon);
        TextView numDownView = findViewById(R.id.num_down);
        Button midButton = findViewById(R.id.item_ad_big_pic_middle_btn);
        TextView midCoin = findViewById(R.id.item_ad_big_pic_middle_coin);
        Random random = new Random();
        // Same count range as the red-packet screen: 6658 to 15545.
        numDownView.setText("今日已有" + (6658 + random.nextInt(8888)) + "人领取奖励");
        midTitle.setText(adEntity.mMainTitle);
        subMidTitle.setText(adEntity.mSubTitle);
        midCoin.setText("+" + coin + "金币");
        // INVISIBLE rather than GONE keeps the layout spacing when the reward is 0.
        midCoin.setVisibility(coin > 0 ? View.VISIBLE : View.INVISIBLE);
        RewardClickListener.loadIcon(midPic, adEntity.mIconUrl);
        // With no pivot given, the scale runs from the view's top-left corner, from 95% to full
        // size.
        Animation scaleAnimation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f);
        // 创建一个RotateAnimation对象，参数含义依次为旋转开始的角度，旋转到的最终角度，
        // 旋转中心点X坐标的确定方式，旋转中心点X坐标，旋转中心点Y坐标的确定方式，旋转中心点Y坐标
        Animation rotateAnimation = new RotateAnimation(-5f, 5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The scale pulses over 1 s, while the rotation swings between -5° and 5° every 100 ms.
        // Both reverse forever, so the button pulses and shakes until the view goes away.
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        rotateAnimation.setDuration(100);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        // false lets each animation keep its own interpolator inside the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);

        midButton.startAnimation(animationSet);

        if (!TextUtils.isEmpty(adEntity.mDownloadUrl)) {
            midButton.setText("下载领取更多金币");
        } else {
            midButton.setText("查看领金币");
            // Without a download URL there is nothing to install, so the exit confirmation is
            // switched off.
            isExitConfirm = false;
        }

        if (isVideoType) {
            // 创建SurfaceView
            surfaceView = new SurfaceView(this);
            // 添加到布局中
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(params);
            webViewLayout = findViewById(R.id.fl_web_view_layout);
            webViewLayout.setVisibility(View.INVISIBLE);
            // Clears earlier children so repeated calls don't stack several SurfaceViews.
            webViewLayout.removeAllViews();
            // 添加视频
            webViewLayout.addView(surfaceView);
            // 绑定SurfaceHolder
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
            // 设置SurfaceHolder.Callback
            surfaceHolder.addCallback(new VideoSurfaceCallback(this));
            webViewLayout.setVisibility(View.VISIBLE);
        } else {
            // Non-video ads simulate a skip click to show the overlay at once. The shut button is
            // then hidden again, and the timer's onFinish shows it after 10 s.
            onClick(skipView);
            shutButton.setVisibility(View.GONE);
        }
        // The countdown starts only here, so it runs from when the ad content is ready rather than
        // from onCreate.
        countDownTimer.start();
        adLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Picks the prompt by status. DISPLAY and any status not listed keep the default
     * download-and-install tip.
     */
    public void showTipDialog(Context context, TaskStatus status) {
        String tip = "亲，下载安装能获取更多金币哦~";
        if (status == TaskStatus.DISPLAY) {
            tip = "亲，下载安装能获取更多金币哦~";
        } else if (status == TaskStatus.DOWNLOAD_START) {
            tip = "亲，您有应用正在下载？\n   安装能获得更多的金币哦";
        } else if (status == TaskStatus.DOWNLOAD_FINISH) {
            tip = "亲，您已经下载确定不安装吗？\n   安装能获得更多的金币哦";
        }
        BaseContentDialog dialog = new BaseContentDialog(context, true);
        // A transparent window background lets the inflated custom layout define the dialog's
        // visible shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = View.inflate(context, R.layout.jl_dialog_tip_layout, null);
        TextView titleView = view.findViewById(R.id.dialog_title);
        titleView.setText(tip);
        TextView coinView = view.findViewById(R.id.dialog_coin);
        coinView.setText("+" + coin + "金币");
        // Unlike the main screen, a zero reward collapses the coin label entirely with GONE.
        coinView.setVisibility(coin > 0 ? View.VISIBLE : View.GONE);

        Button confirmButton = view.findViewById(R.id.dialog_b_space);

        // Both button listeners receive this activity and the dialog they belong to.
        confirmButton.setOnClickListener(new DialogConfirmClickListener(this, dialog));

        Button cancelButton = view.findViewById(R.id.dialog_b_cancel);
        cancelButton.setOnClickListener(new DialogCancelClickListener(this, dialog));
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * Inner, non-static class, so it reads and changes the activity's views and flags directly.
     */
    class RewardCountDownTimer extends CountDownTimer {

        public RewardCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Video mode: when not cancelled, the skip view replaces the shut button. Non-video
            // mode always shows the shut button and hides skip.
            if (isVideoType) {
                countDownView.setVisibility(View.GONE);
                if (!cancelled) {
                    shutButton.setVisibility(View.GONE);
                    skipView.setVisibility(View.VISIBLE);
                }
            } else {
                countDownView.setVisibility(View.GONE);
                shutButton.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.GONE);
            }

            // Reports the display only if nothing has already set displayReported, so the display
            // is sent once.
            if (!displayReported) {
                AdStateDispatcher.getInstance().notifyAdDisplay(adEntity);
                displayReported = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // While not cancelled, each tick keeps the shut button hidden and shows the whole
            // seconds left. Once cancelled, the countdown is hidden instead.
            if (!cancelled) {
                countDownView.setVisibility(View.VISIBLE);
                shutButton.setVisibility(View.GONE);
                countDownView.setText(millisUntilFinished / 1000 + "");
            } else {
                countDownView.setVisibility(View.GONE);
            }
        }
    }


}
