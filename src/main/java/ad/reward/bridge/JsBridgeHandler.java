/*
 * Receives messages that carry a method name, a JSON params string and a callback name, and routes
 * them to ad and reading actions for a web page. handleMessage reads the three strings from the
 * message's Bundle and passes them to dispatch, which switches on the method name. Page-level
 * actions are forwarded to the fragment only when it is a NovelAllFragment. Ad data is parsed into
 * an AdBean stamped with the web view's touch position and the current time, and its tracking URLs
 * are sent through AdReporter. Reward video requests go out through HttpRequester, and
 * RewardVideoCallback reads the response and calls back into onUnlockSuccess.
 */
package ad.reward.bridge;

import ad.reward.bean.AdBean;
import ad.reward.net.AdReporter;
import ad.reward.net.ApiUrls;
import ad.reward.net.HttpRequester;
import ad.reward.net.RequestParams;
import ad.reward.util.AdDownloader;
import ad.reward.util.ClickUtils;
import ad.reward.util.DeepLinkUtils;
import ad.reward.util.LogUtils;
import ad.reward.util.SdkConfig;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import iwangzha.com.novel.NovelAllFragment;
import iwangzha.com.novel.widget.XwebView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler extends Handler {
    public Fragment fragment;
    public XwebView webView;

    public JsBridgeHandler(Fragment fragment, XwebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any of the three values is null if the sender left it out of the Bundle; a null method
        // makes the String switch throw NullPointerException, which the catch below logs.
        Bundle bundle = msg.getData();
        String method = bundle.getString("method");
        String params = bundle.getString("params");
        String callback = bundle.getString("callback");
        try {
            dispatch(method, params, callback);
        } catch (Exception e) {
            // Exceptions from the dispatched action are only logged here, so they do not propagate
            // out of handleMessage.
            LogUtils.error(e.getMessage());
        }
    }

    /**
     * Method names that match no case fall to default and do nothing. Display and data actions run
     * directly, while the tap-driven actions first pass ClickUtils.canClick, so a call that check
     * rejects is dropped.
     */
    public final void dispatch(String method, String params, String callback) {
        switch (method) {
            case "showReadAdTip":
                showReadAdTip();
                return;

            case "setAdParams":
                sendAdParams();
                return;

            case "adExposeParams":
                reportAdExpose(params);
                return;

            case "startDownload":
                if (ClickUtils.canClick()) {
                    startDownload(params);
                }
                return;

            case "showTxcDialog":
                if (ClickUtils.canClick()) {
                    // The dialog is shown and the next page is started with the same params, both
                    // under a single click check.
                    showTxcDialog(params);
                    startNextPage(params);
                }
                return;

            case "startNextPage":
                if (ClickUtils.canClick()) {
                    startNextPage(params);
                }
                return;

            case "nextGoBack":
                if (ClickUtils.canClick()) {
                    nextGoBack();
                }
                return;

            case "showReadVideoAd":
                if (ClickUtils.canClick()) {
                    showRewardVideo(params);
                }
                return;

            default:
                return;
        }
    }

    public final void sendAdParams() {
        // The parameters collected from the activity are serialized to JSON and handed to the page
        // by calling its getAdParams function through a javascript: URL, giving for example
        // javascript:getAdParams({...}).
        Map<String, ?> adParams = RequestParams.build(fragment.getActivity());
        String jsonString = new JSONObject(adParams).toString();
        LogUtils.log("adparams---" + jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            String format = String.format("javascript:%s(%s)", "getAdParams", jsonString);
            webView.loadUrl(format);
        }
    }

    /**
     * 请求激励视频广告
     */
    public final void requestRewardAd() {
        // The response goes to RewardVideoCallback, which either opens the video screen or unlocks
        // the chapter at once.
        HttpRequester.request(ApiUrls.REWARD_VIDEO, RequestParams.build(SdkConfig.getAppId(), SdkConfig
                .getUserId(), fragment.getActivity()), new RewardVideoCallback(this));
    }

    /**
     * 根据type显示奖励弹窗或请求激励视频广告
     *
     * @param params JSON参数，type为1时显示弹窗
     */
    public void showRewardVideo(final String params) {
        try {
            // Invalid JSON, or a missing or non-integer type, raises JSONException, which is
            // printed, and nothing is shown.
            JSONObject jsonObject = new JSONObject(params);
            int alertType = jsonObject.getInt("type");
            // A type of 1 shows the reward dialog; any other number, such as 0 or 2, requests a
            // reward video instead.
            if (alertType == 1) {
                showRewardDialog();
            } else {
                requestRewardAd();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示奖励弹窗
     */
    public final void showRewardDialog() {
        // When the fragment is not a NovelAllFragment the request is ignored; the other
        // fragment-forwarding methods below follow the same rule.
        if (fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) fragment).showRewardDialog();
        }
    }

    /**
     * 阅读广告曝光上报
     *
     * @param params 广告JSON参数
     */
    public void reportAdExpose(String params) {
        LogUtils.log("download--广告上报");
        // The parsed bean also carries the touch position and click time, and these are reported
        // together with the expose tracking URLs.
        AdBean info = parseAdBean(params);
        if (info == null) {
            return;
        }
        LogUtils.log("download--广告上报--params---" + params);
        AdReporter.report(info.exposeTrackUrls, info);
    }

    /**
     * 显示阅读广告提示
     */
    public final void showReadAdTip() {
        if (fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) fragment).showReadAdTip();
        }
    }

    public final void showTxcDialog(String params) {
        if (fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) fragment).showTxcDialog(params);
        }
    }

    /**
     * 通知解锁成功
     */
    public final void onUnlockSuccess() {
        // Called by RewardVideoCallback when the response has no playable video.
        if (fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) fragment).unlockSuccess();
        }
    }

    /**
     * 开始下载，并定位点击位置信息
     *
     * @param json json params
     */
    public void startDownload(String json) {
        LogUtils.log("download--开始下载--params---" + json);
        // An empty string, unparseable JSON or a true result from reportDownloadClick each end the
        // call before AdDownloader is reached.
        if (TextUtils.isEmpty(json)) return;
        AdBean info = parseAdBean(json);
        if (info == null) {
            return;
        }
        if (reportDownloadClick(info)) {
            return;
        }
        // reloadPage is passed as a callback, so the page reloads when AdDownloader invokes it.
        AdDownloader.getInstance().download(fragment.getActivity(), info, this::reloadPage);
    }

    /**
     * Passed to AdDownloader.download as a method reference.
     */
    private void reloadPage() {
        webView.reload();
    }

    /**
     * Returns null when AdBean.parse gives null. Otherwise it sets touchX and touchY from the web
     * view's recorded touch, and clickTime as epoch milliseconds, each converted with
     * String.valueOf.
     */
    public final AdBean parseAdBean(String json) {
        AdBean info = AdBean.parse(json);
        if (info == null) {
            return null;
        }
        info.touchX = String.valueOf(webView.getTouchX());
        info.touchY = String.valueOf(webView.getTouchY());
        info.clickTime = String.valueOf(System.currentTimeMillis());
        return info;
    }

    /**
     * An actionType of 0 reports the click tracking URLs. An actionType of 1 first tries the deep
     * link: if the link is empty or DeepLinkUtils.open returns false, the click tracking URLs are
     * reported instead, so exactly one of the two happens. The download tracking URLs are then
     * reported as well. Any other type reports nothing.
     */
    public final boolean reportDownloadClick(AdBean info) {
        int actionType = info.actionType;
        List<String> clkUrls = null;
        if (actionType == 0) {
            clkUrls = info.clickTrackUrls;
        } else if (actionType == 1) {
            LogUtils.log("广告下载上报>>>>>>>>>>>>>>>");
            String deepLink = info.deepLink;
            // The isEmpty check short-circuits, so an empty deep link never reaches
            // DeepLinkUtils.open.
            if (!TextUtils.isEmpty(deepLink) && DeepLinkUtils.open(fragment.getActivity(), deepLink)) {
                LogUtils.log("广告下载上报>>>>>>>>>>>>>>>deeplink");
            } else {
                LogUtils.log("广告下载上报>>>>>>>>>>>>>>>clkTrack");
                AdReporter.report(info.clickTrackUrls, info);
            }
            clkUrls = info.downloadTrackUrls;
        } else {
            return false;
        }
        // This sends the click URLs for type 0 and the download URLs for type 1.
        AdReporter.report(clkUrls, info);
        return false;
    }

    public final void nextGoBack() {
        if (fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) fragment).nextGoBack();
        }
    }

    /**
     * 开始下一页
     *
     * @param params 下一页参数
     */
    public final void startNextPage(String params) {
        if (fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) fragment).startNextPage(params);
        }
    }
}
