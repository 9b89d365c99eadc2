/*
 * Handles the HTTP response to a reward video request made by JsBridgeHandler. On success the JSON
 * is parsed into a RewardVideoBean. If there is no bean or no video URL, a toast is shown and the
 * chapter is unlocked through the handler; otherwise RewardVideoActivity is started for a result
 * with the bean. Failures are only logged.
 */
package ad.reward.bridge;

import ad.reward.bean.RewardVideoBean;
import ad.reward.net.HttpCallback;
import ad.reward.util.LogUtils;
import ad.reward.util.ToastUtils;

import android.content.Intent;
import android.text.TextUtils;

import iwangzha.com.novel.activity.RewardVideoActivity;

public class RewardVideoCallback extends HttpCallback {

    public final JsBridgeHandler handler;

    public RewardVideoCallback(JsBridgeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(String jsonResult) {
        super.onSuccess(jsonResult);

        LogUtils.log("reward video", jsonResult);

        RewardVideoBean videoBean = RewardVideoBean.parse(jsonResult);

        //没有视频，直接展示一章
        if (videoBean == null || TextUtils.isEmpty(videoBean.videoUrl)) {
            ToastUtils.show(handler.fragment.getActivity(), "真幸运，直接为您开启下一章！");
            handler.onUnlockSuccess();
            return;
        }

        Intent intent = new Intent(handler.fragment.getActivity(), RewardVideoActivity.class);
        intent.putExtra("videoBean", videoBean);
        // The fragment's onActivityResult receives 4098 as the request code for this launch, which
        // tells it this result came from the video screen.
        handler.fragment.startActivityForResult(intent, 4098);
    }

    @Override
    public void onFailure(String code, String message) {
        super.onFailure(code, message);
        LogUtils.log("reward video", "onFailure: " + code + message);
    }
}
