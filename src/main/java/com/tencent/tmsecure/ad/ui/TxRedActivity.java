/*
 * Shows a translucent red-packet popup offering a coin reward. The main layout stays hidden until
 * onAdReady fills in the ad's titles and icon, optionally starts a close countdown and then
 * reveals it. Coin and countdown length come from intent extras. Both are read before any view is
 * set up. Click handling and ad state callbacks go to separate listener classes that take this
 * activity. onCreate registers them before it calls startBackgroundTask.
 */
package com.tencent.tmsecure.ad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tmsecure.ad.R;
import com.tencent.tmsecure.ad.util.AdStateDispatcher;

import java.util.Random;

// 红包
public class TxRedActivity extends BaseAdActivity {
  
  /**
   * Reward shown as "+N金币"; 0 keeps the label INVISIBLE, so it still takes up its space in the
   * layout.
   */
  private int coin = 0;
  /**
   * Countdown length in seconds; 0 or less means no RedCountdownTimer is started.
   */
  private int closeSecond = 0;
  private TextView coinView;
  private TextView numDownView;
  private LinearLayout mainLayout;
  private ImageView iconView;
  private TextView titleView, subTitleView;
  private Button installButton;
  /**
   * These two views are package-private, unlike the other views, so classes in this package can
   * reach them.
   */
  TextView countDownTextView;
  Button closeButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 透明无标题主题
    setTheme(android.R.style.Theme_Translucent_NoTitleBar);
    // Inflated after setTheme so the translucent, title-less theme applies to this layout.
    setContentView(R.layout.jl_activity_tx_red);
    // 设置弹出键盘之后显示全
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    readIntentExtras();

    showType = TxUiManage.AdShowType.TYPE_RED_POP;

    // 布局2
    mainLayout = findViewById(R.id.jl_red_main);
    // Kept hidden until onAdReady has an ad to show.
    mainLayout.setVisibility(View.GONE);

    coinView = findViewById(R.id.tv_red_item_coin);
    coinView.setText("+" + coin + "金币");
    coinView.setVisibility(coin > 0 ? View.VISIBLE : View.INVISIBLE);

    countDownTextView = findViewById(R.id.tvCountDown);
    numDownView = findViewById(R.id.tv_red_item_num_down);
    Random random = new Random();
    // nextInt(8888) returns 0..8887, so the displayed count ranges from 6658 to 15545.
    int num = 6658 + random.nextInt(8888);
    String des = "今日已有" + num + "人领取奖励";
    numDownView.setText(des);

    iconView = findViewById(R.id.iv_red_item_icon);
    titleView = findViewById(R.id.tv_red_item_title);
    subTitleView = findViewById(R.id.tv_red_item_sub_title);
    installButton = findViewById(R.id.btn_red_install);
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.jl_btn_scale);
    installButton.startAnimation(animation);
    installButton.setOnClickListener(new RedDownloadClickListener(this));
    closeButton = findViewById(R.id.btn_red_item_close);
    closeButton.setOnClickListener(new RedCloseClickListener(this));

    // The listener is registered before startBackgroundTask, so it is already in place when that
    // task runs.
    AdStateDispatcher.getInstance().setListener(new RedAdStateListener(this));
    startBackgroundTask();

  }

  /**
   * Missing extras default to 0. Any exception is printed and swallowed, which leaves coin and
   * closeSecond at 0.
   */
  private void readIntentExtras() {
    try {
      Intent intent = getIntent();
      if (null != intent) {
        coin = intent.getIntExtra("coin", 0);
        closeSecond = intent.getIntExtra("closeSecond", 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onAdReady() {
    titleView.setText(adEntity.mSubTitle);
    subTitleView.setText(adEntity.mMainTitle);
    RewardClickListener.loadIcon(iconView, adEntity.mIconUrl);
    if (closeSecond > 0) {
      // Converts seconds to milliseconds and ticks once a second. For example, closeSecond 5 gives
      // 5000 ms with about five ticks.
      new RedCountdownTimer(this, closeSecond * 1000, 1000L).start();
    }
    mainLayout.setVisibility(View.VISIBLE);
    AdStateDispatcher.getInstance().notifyAdDisplay(adEntity);
    // Marks the inherited display flag so the display is reported only once.
    displayReported = true;
  }
}
