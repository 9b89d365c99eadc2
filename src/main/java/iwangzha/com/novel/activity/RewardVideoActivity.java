package iwangzha.com.novel.activity;

import ad.reward.bean.RewardVideoBean;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the reward video under the extra "videoBean". RESULT_OK once it has played to the end;
 * leaving before that keeps the default RESULT_CANCELED.
 */
public class RewardVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardVideoBean bean = (RewardVideoBean) getIntent().getSerializableExtra("videoBean");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        videoView.setOnCompletionListener(mp -> {
            setResult(RESULT_OK);
            finish();
        });
        videoView.setVideoURI(Uri.parse(bean.videoUrl));
        videoView.start();
    }
}
