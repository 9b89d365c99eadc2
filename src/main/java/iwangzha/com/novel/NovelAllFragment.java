/*
 * Hosts the reader's web page in an XwebView, with a ReadAdTipView pinned along the bottom. The
 * tip view stays hidden until showReadAdTip. JsBridgeHandler gets this fragment and the WebView
 * and receives each page call as a Message. The public methods here show the reward and info
 * dialogs, tell the page about an unlock, go back, and stack a new fragment for another page. An
 * OK result for request 4098 also counts as an unlock.
 */
package iwangzha.com.novel;

import ad.reward.bridge.AdTipCallback;
import ad.reward.bridge.JsBridgeHandler;
import ad.reward.net.ApiUrls;
import ad.reward.util.SdkConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import iwangzha.com.novel.widget.ReadAdTipView;
import iwangzha.com.novel.widget.XwebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader page. The page calls window.novel.postMessage(method, params, callback);
 * JsBridgeHandler does the work. The argument "url" names the page, else the reader's home.
 */
public class NovelAllFragment extends Fragment {
    XwebView webView;
    ReadAdTipView tipView;
    JsBridgeHandler handler;

    public NovelAllFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        webView = new XwebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Exposes this fragment to page scripts as window.novel. Only postMessage carries
        // @JavascriptInterface, so it is the only method the page can call.
        webView.addJavascriptInterface(this, "novel");
        // The handler is created before any page loads, so postMessage never sees a null handler.
        handler = new JsBridgeHandler(this, webView);
        tipView = new ReadAdTipView(context);
        tipView.setAdTipListener(new AdTipCallback(tipView));
        // The tip starts hidden; showReadAdTip makes it visible.
        tipView.setVisibility(View.GONE);
        root.addView(webView);
        // The tip is added after the WebView, so it draws on top, pinned to the bottom at its own
        // height.
        root.addView(tipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        Bundle args = getArguments();
        // With arguments, as startNextPage gives, the "url" argument is loaded as it is. Without
        // them, the home page is loaded with the ids added; for example, appId a1 and userId u9
        // give .../novel/index.html?appId=a1&userId=u9.
        webView.loadUrl(args != null ? args.getString("url") : Uri.parse(ApiUrls.NOVEL_PAGE).buildUpon()
                .appendQueryParameter("appId", SdkConfig.getAppId())
                .appendQueryParameter("userId", SdkConfig.getUserId())
                .toString());
        return root;
    }

    @JavascriptInterface
    public void postMessage(String method, String params, String callback) {
        Bundle data = new Bundle();
        data.putString("method", method);
        data.putString("params", params);
        data.putString("callback", callback);
        Message msg = handler.obtainMessage();
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public void showRewardDialog() {
        // The positive button asks the handler for the reward ad; the negative one just closes the
        // dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage("观看一段视频，免费解锁本章")
                .setPositiveButton("观看", (dialog, which) -> handler.requestRewardAd())
                .setNegativeButton("取消", null)
                .show();
    }

    public void showReadAdTip() {
        // Sets the tip view, hidden since onCreateView, to VISIBLE.
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * @param params {"title": .., "content": ..}
     */
    public void showTxcDialog(String params) {
        // params must be a JSON object string; anything else throws IllegalArgumentException from
        // json().
        JSONObject o = json(params);
        new AlertDialog.Builder(getActivity())
                .setTitle(o.optString("title"))
                .setMessage(o.optString("content"))
                .setPositiveButton("确定", null)
                .show();
    }

    public void unlockSuccess() {
        // Calls the page's global unlockSuccess() function through a javascript: URL.
        webView.loadUrl("javascript:unlockSuccess()");
    }

    public void nextGoBack() {
        // Back goes through the page's history first. At the first page, the fragment itself is
        // popped off the back stack that ShowNovelAd or startNextPage added it to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * @param params {"url": the page to open}
     */
    public void startNextPage(String params) {
        Bundle args = new Bundle();
        // A missing "url" key gives an empty string, which the new fragment then loads as its
        // page.
        args.putString("url", json(params).optString("url"));
        NovelAllFragment next = new NovelAllFragment();
        next.setArguments(args);
        // getId() is the container this fragment sits in, so the new page is stacked in the same
        // place and back pops it.
        getFragmentManager().beginTransaction().add(getId(), next).addToBackStack(null).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4098: RewardVideoActivity, sent by RewardVideoCallback
        if (requestCode == 4098 && resultCode == Activity.RESULT_OK) {
            // Any other request code or result does nothing here.
            handler.onUnlockSuccess();
        }
    }

    private static JSONObject json(String params) {
        try {
            return new JSONObject(params);
        } catch (JSONException e) {
            // Bad JSON becomes an unchecked exception that carries the raw text, so callers need
            // no try block.
            throw new IllegalArgumentException(params, e);
        }
    }
}
