/*
 * Starts the app. It publishes itself through JSBridge.mMainActivity and turns the query of any
 * opening deep link into a JSON string in MyApplication.MLinkValue. It then creates and shows the
 * splash dialog. The static fields hold values shared with other code. ShowNovelAd needs onCreate
 * to have run first, because it reaches the activity through JSBridge.mMainActivity.
 */
package demo;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ad.reward.util.SdkConfig;
import iwangzha.com.novel.NovelAllFragment;

import org.json.JSONObject;

/**
 * The app's start: hosts the game, with the splash over it while it loads.
 */
public class MainActivity extends FragmentActivity {
    public static SplashDialog mSplashDialog;
    public static String ad_userId = "";
    public static String ad_action = "";
    public static String ad_channel = "";
    public static int GetWXTokenAction = 0;
    public static int WXShareScene = 0;
    public static String WXPayOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before anything else, so other code can reach the activity through JSBridge.
        JSBridge.mMainActivity = this;
        Uri link = getIntent().getData();
        if (link != null) {
            JSONObject query = new JSONObject();
            try {
                // Each name maps to its first value; for example, ?a=1&b=2 gives
                // {"a":"1","b":"2"}.
                for (String name : link.getQueryParameterNames()) {
                    query.put(name, link.getQueryParameter(name));
                }
            } catch (Exception e) {
                // Keys put before a failure stay in the JSON.
                e.printStackTrace();
            }
            // Without a link, MLinkValue keeps its previous value.
            MyApplication.MLinkValue = query.toString();
        }
        // The dialog is kept in a static field so other code can update the splash and dismiss it.
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
    }

    /**
     * Opens the novel reader over the game for the user in ad_userId.
     */
    public static void ShowNovelAd() {
        // The user id must be set before the fragment builds its view, because NovelAllFragment
        // reads SdkConfig.getUserId() for its home URL. The fragment is added over the activity
        // content and put on the back stack, so back removes it.
        SdkConfig.setUserId(ad_userId);
        ((FragmentActivity) JSBridge.mMainActivity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NovelAllFragment()).addToBackStack(null).commit();
    }
}
