/*
 * Connects the game's JavaScript layer to native Android features: splash-screen updates, a
 * string-command dispatcher, WX login, share and pay requests, and rewarded video ads from two
 * providers. Most entry points move their work onto the UI thread through m_Handler or
 * mMainActivity.runOnUiThread before touching views or SDKs; the top of JSCallNative (including
 * its "url" branch), ShowAd's field updates and ApplyForWxPay run on the caller's thread. Results
 * go back to JS through ConchJNI.RunJS("CallBackJS(...)") with one JSON string argument whose
 * "come" field names the source, "mlink" or "ad". State is shared through static fields on
 * MainActivity and MyApplication: ShowAd stores user, action and channel there first, and the ad
 * callbacks read action and channel later and echo them. mMainActivity must be non-null before any
 * method that uses it is called.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.app.code.activity.ttdfw.R;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tmsecure.ad.ui.TxUiManage;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tmsdk.module.ad.StyleAdEntity;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Status codes sent as the "status" field of each "ad" message to JS. ShowJLAd can emit all
     * seven, while ShowHXAd reports only LOAD_FAIL, DISPLAY and CLICK.
     */
    public static final int AD_RESULT_LOAD_FAIL = 0;
    public static final int AD_RESULT_DISPLAY = 1;
    public static final int AD_RESULT_CLICK = 2;
    public static final int AD_RESULT_DOWNLOAD_START = 3;
    public static final int AD_RESULT_DOWNLOAD_FINISH = 4;
    public static final int AD_RESULT_DOWNLOAD_INSTALL = 5;
    public static final int AD_RESULT_APP_ACTIVE = 6;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread calls the splash helpers below. It is created once, when the class loads.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Activity used as the Context for intents, toasts and SDK calls, and as the target of
     * runOnUiThread; it is static, so every method here shares the same instance.
     */
    public static Activity mMainActivity;

    /**
     * Returns at once; the dialog changes only when the main thread runs the posted task, and the
     * same holds for every splash helper below.
     */
    public static void hideSplash(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    /**
     * color must be a form Color.parseColor accepts, such as "#FF8800" or "#80FF8800". Parsing
     * happens inside the posted runnable, so a bad value throws IllegalArgumentException on the
     * main thread rather than in the caller.
     */
    public static void setFontColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    /**
     * Copies the JSON array into a String[] in the same order on the main thread. getString turns
     * non-string entries into text, so [1,"a"] becomes {"1","a"}, and an empty array passes an
     * empty String[].
     */
    public static void setTips(final JSONArray tips){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] newTips = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++)
                    {
                        newTips[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(newTips);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes the same color formats as setFontColor, with the same rule that parsing happens on the
     * main thread.
     */
    public static void bgColor(final String color){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    /**
     * The int cast truncates toward zero, so 45.9 shows as 45 and -0.5 as 0; values outside 0 to
     * 100 are passed on unchanged.
     */
    public static void loading(final double percent){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }

    public static void showTextInfo(final boolean show){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);
            }
        });
    }

    /**
     * Expects {"fun": name, "data": payload} and dispatches on fun; unknown names do nothing.
     * getString turns an object payload into its JSON text, which is parsed again below. Always
     * returns "", so results reach JS only through CallBackJS, and any JSONException is printed
     * and swallowed.
     */
    public static String JSCallNative(String paramsJSON){
        try {
            JSONObject params = new JSONObject(paramsJSON);
            String fun = params.getString("fun");
            String data_str = params.getString("data");
            JSONObject data = null;
            // A payload whose text is exactly "[]" means no arguments and leaves data null; any
            // other text must be a JSON object's text, or the catch drops the whole call.
            if (!"[]".equals(data_str)){
                data = new JSONObject(data_str);
            }
            if("InterHall".equals(fun)){
                // Only sets the flag, on the caller's thread; nothing is sent back to JS.
                MyApplication.interHallSuccess = true;
            }
            else if("GetMlinkValue".equals(fun)){
                // Sends {"come":"mlink","data":{...}}, with an empty object as data when nothing
                // is stored.
                mMainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        JSONObject callbackData = new JSONObject();
                        JSONObject mlinkData = new JSONObject();
                        try {
                            callbackData.put("come", "mlink");
                            if ("".equals(MyApplication.MLinkValue)){
                                callbackData.put("data", mlinkData);
                            }else {
                                callbackData.put("data", new JSONObject(MyApplication.MLinkValue));
                            }
                            // pass the payload as a properly escaped JS string literal
                            ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(callbackData.toString()) + ")");
                            // Cleared only after RunJS, so each stored value is delivered once. If
                            // MLinkValue is not a JSON object's text, the constructor throws first
                            // and the value stays for the next request.
                            MyApplication.MLinkValue = "";
                        } catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if("ShowAD".equals(fun)){
                // This branch needs a payload; a missing type, or for "sdk" a missing channel or
                // userId, raises JSONException before anything is shown.
                String type = data.getString("type");
                if ("sdk".equals(type)){
                    String channel = data.getString("channel");
                    // userId is stored for every "sdk" request, but only channel "novel" shows an
                    // ad; other channels just update ad_userId.
                    MainActivity.ad_userId = data.getString("userId");
                    if ("novel".equals(channel)){
                        mMainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.ShowNovelAd();
                            }
                        });
                    }
                }else if("url".equals(type)){
                    // Starts WebViewActivity with the address under the extra key "URL", straight
                    // from the caller's thread.
                    String url = data.getString("url");
                    Intent intent = new Intent(mMainActivity, WebViewActivity.class);
                    intent.putExtra("URL",url);
                    mMainActivity.startActivity(intent);
                }
            }
            else if("BindWX".equals(fun)){
                mMainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The request is the same as in GetWXToken except for this flag, 2 here
                        // and 1 there, so code reading GetWXTokenAction when the auth response
                        // arrives can tell the two requests apart.
                        MainActivity.GetWXTokenAction = 2;
                        IWXAPI api = WXAPIFactory.createWXAPI(mMainActivity, "YOUR_WX_APP_ID", false);
                        api.registerApp("YOUR_WX_APP_ID");
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
                        req.state = "none";
                        // sendReq returns once the request is handed off; the authorization result
                        // is not available in this method.
                        api.sendReq(req);
                    }
                });
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return "";
    }

    public static void GetWXToken(){
        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.GetWXTokenAction = 1;
                IWXAPI api = WXAPIFactory.createWXAPI(mMainActivity, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
                req.state = "none";
                api.sendReq(req);
            }
        });
    }

    /**
     * Expects {"url","title","description","scene"}. The scene value is stored in
     * MainActivity.WXShareScene as well as set on the request. A missing key or a non-integer
     * scene raises JSONException, and the user gets a short toast instead of a share.
     */
    public static void ShareMsgToWX(final String jsonStr){
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(jsonStr);
                    String url = data.getString("url");
                    String title = data.getString("title");
                    String description = data.getString("description");
                    int scene = MainActivity.WXShareScene = data.getInt("scene");
                    IWXAPI api =  WXAPIFactory.createWXAPI(mMainActivity, "YOUR_WX_APP_ID", false);
                    api.registerApp("YOUR_WX_APP_ID");
                    WXWebpageObject webPage = new WXWebpageObject();
                    webPage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webPage);
                    msg.title = title;
                    msg.description = description;
                    // The thumbnail is the bundled send_img drawable scaled to 150x150 pixels with
                    // filtering; the original is recycled only after createScaledBitmap has read
                    // it.
                    Bitmap thumb = BitmapFactory.decodeResource(mMainActivity.getResources(), R.drawable.send_img);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                    thumb.recycle();
                    // Passing true makes bmpToByteArray recycle thumbBmp, so thumbBmp must not be
                    // used after this line.
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Gives an id such as "webpage" followed by the current time in milliseconds.
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = scene;
                    api.sendReq(req);
                } catch (JSONException e){
                    e.printStackTrace();
                    // This catch already runs on the UI thread, so runOnUiThread runs the toast at
                    // once instead of queueing it.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mMainActivity, "分享链接出错啦", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Encodes bmp as PNG and returns the bytes. PNG is lossless and ignores the quality value of
     * 100. When needRecycle is true, the bitmap is recycled after compression, so callers must not
     * touch it afterwards. The bytes are copied out before close, which has no effect on a
     * ByteArrayOutputStream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects {"payInfo":{appid,mch_id,prepay_id,nonce_str,timeStamp,sign},"otherInfo":{orderId}}
     * and runs on the caller's thread. All six payInfo fields are read before anything is stored,
     * so a missing one ends in a toast and leaves WXPayOrderId unchanged.
     */
    public static void ApplyForWxPay(final String jsonStr){
        try {
            JSONObject data = new JSONObject(jsonStr);

            JSONObject payInfo = data.getJSONObject("payInfo");
            String appId = payInfo.getString("appid");
            String partnerId = payInfo.getString("mch_id");
            String prepayId = payInfo.getString("prepay_id");
            String nonceStr = payInfo.getString("nonce_str");
            String timeStamp = payInfo.getString("timeStamp");
            String sign = payInfo.getString("sign");

            JSONObject otherInfo = data.getJSONObject("otherInfo");
            // The order id is stored before the request is sent, so it is in place before the pay
            // result can come back. If otherInfo or orderId is missing, no request is sent.
            MainActivity.WXPayOrderId = otherInfo.getString("orderId");

            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            // Only packageValue is fixed here; every other field is copied from payInfo unchanged.
            req.packageValue = "Sign=WXPay";
            req.sign = sign;

            IWXAPI api = WXAPIFactory.createWXAPI(mMainActivity,"YOUR_WX_APP_ID");
            api.sendReq(req);
        }catch (JSONException e){
            e.printStackTrace();
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mMainActivity, "支付信息有误，请联系客服", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * Expects {"userId","action","channel"}. The values are saved on MainActivity before dispatch
     * because the ad callbacks read ad_action and ad_channel when they fire. "jingling" goes to
     * ShowJLAd and "haixing" to ShowHXAd; any other channel stores the fields and shows nothing. A
     * missing key stops parsing there, so fields set before it keep their new values, and a toast
     * is shown.
     */
    public static void ShowAd(String params){
        try{
            JSONObject data = new JSONObject(params);
            MainActivity.ad_userId = data.getString("userId");
            MainActivity.ad_action = data.getString("action");
            String channel = data.getString("channel");
            MainActivity.ad_channel = channel;
            if (channel.equals("jingling")){
                ShowJLAd();
            } else if (channel.equals("haixing")){
                ShowHXAd();
            }
        }catch (JSONException e){
            e.printStackTrace();
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mMainActivity, "奖励正在搬运中！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows a video ad through TxUiManage on the UI thread. The listener turns its events into
     * CallBackJS messages shaped {"come":"ad","data":{"status":code,"action":...,"channel":...}}.
     * action and channel are read when each callback runs, so a later ShowAd call changes what an
     * earlier ad reports.
     */
    public static void ShowJLAd(){
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TxUiManage.showVideoAd(mMainActivity, 0, false, false, new AdStateListener() {

                    // Printed in the log lines of the callbacks that have no string argument of
                    // their own to log.
                    public int logMarker = 1111;
                    @Override
                    public void onAdDisplay(StyleAdEntity styleAdEntity) {
                        Log.d("onAdDisplay", ""+logMarker);

                    }

                    @Override
                    public void onAdClick(StyleAdEntity styleAdEntity) {
                        Log.d("onAdClick", ""+logMarker);
                        // Each event builds its message on the UI thread. For example, a click
                        // with action "x" and channel "jingling" sends status 2 with those two
                        // strings inside data, and the whole object goes to JS as one quoted
                        // string.
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject ad_data = new JSONObject();
                                try {
                                    ad_data.put("status", AD_RESULT_CLICK);
                                    ad_data.put("action", MainActivity.ad_action);
                                    ad_data.put("channel", MainActivity.ad_channel);
                                    JSONObject video_message = new JSONObject();
                                    video_message.put("come", "ad");
                                    video_message.put("data", ad_data);
                                    ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadStart(StyleAdEntity styleAdEntity) {
                        // Download start, finish and install send statuses 3, 4 and 5, and
                        // onAppActive sends 6; all use the same message shape as a click and
                        // differ only in status.
                        Log.d("onDownloadStart", ""+logMarker);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject ad_data = new JSONObject();
                                try {
                                    ad_data.put("status", AD_RESULT_DOWNLOAD_START);
                                    ad_data.put("action", MainActivity.ad_action);
                                    ad_data.put("channel", MainActivity.ad_channel);
                                    JSONObject video_message = new JSONObject();
                                    video_message.put("come", "ad");
                                    video_message.put("data", ad_data);
                                    ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadFinished(StyleAdEntity styleAdEntity, String s) {
                        Log.d("onDownloadFinished", s);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject ad_data = new JSONObject();
                                try {
                                    ad_data.put("status", AD_RESULT_DOWNLOAD_FINISH);
                                    ad_data.put("action", MainActivity.ad_action);
                                    ad_data.put("channel", MainActivity.ad_channel);
                                    JSONObject video_message = new JSONObject();
                                    video_message.put("come", "ad");
                                    video_message.put("data", ad_data);
                                    ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onInstalled(StyleAdEntity styleAdEntity, String s) {
                        Log.d("onInstalled", s);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject ad_data = new JSONObject();
                                try {
                                    ad_data.put("status", AD_RESULT_DOWNLOAD_INSTALL);
                                    ad_data.put("action", MainActivity.ad_action);
                                    ad_data.put("channel", MainActivity.ad_channel);
                                    JSONObject video_message = new JSONObject();
                                    video_message.put("come", "ad");
                                    video_message.put("data", ad_data);
                                    ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAppActive(StyleAdEntity styleAdEntity) {
                        Log.d("onAppActive", ""+logMarker);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject ad_data = new JSONObject();
                                try {
                                    ad_data.put("status", AD_RESULT_APP_ACTIVE);
                                    ad_data.put("action", MainActivity.ad_action);
                                    ad_data.put("channel", MainActivity.ad_channel);
                                    JSONObject video_message = new JSONObject();
                                    video_message.put("come", "ad");
                                    video_message.put("data", ad_data);
                                    ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onLoadFail(String s) {
                        // Sends status 0; unlike ShowHXAd's failure path, no analytics event is
                        // recorded.
                        Log.d("onLoadFail", s);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject ad_data = new JSONObject();
                                try {
                                    ad_data.put("status", AD_RESULT_LOAD_FAIL);
                                    ad_data.put("action", MainActivity.ad_action);
                                    ad_data.put("channel", MainActivity.ad_channel);
                                    JSONObject video_message = new JSONObject();
                                    video_message.put("come", "ad");
                                    video_message.put("data", ad_data);
                                    ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    @Override
                    public void onClosed(TaskStatus taskStatus) {
                        Log.d("onClosed", ""+taskStatus);
                        // Only a close whose status equals TaskStatus.DISPLAY sends status 1 and
                        // records the analytics event. Any other close only logs, so JS hears
                        // nothing for it.
                        if (taskStatus.equals(TaskStatus.DISPLAY)){
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject ad_data = new JSONObject();
                                    try {
                                        ad_data.put("status", AD_RESULT_DISPLAY);
                                        ad_data.put("action", MainActivity.ad_action);
                                        ad_data.put("channel", MainActivity.ad_channel);
                                        JSONObject video_message = new JSONObject();
                                        video_message.put("come", "ad");
                                        video_message.put("data", ad_data);
                                        ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                        CountEvent event=new CountEvent("安卓精灵广告");
                                        event.addKeyValue("精灵广告流程", "视频展示完成");
                                        JAnalyticsInterface.onEvent(mMainActivity, event);
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates a RewardVideoAD on the UI thread and calls loadAD. Only onReward (status 1),
     * onADClick (2) and onFailed (0) reach JS; the other callbacks only log. An exception thrown
     * while building or loading the ad is printed and swallowed, and JS gets no message for it.
     */
    public static void ShowHXAd(){
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    RewardVideoAD rewardVideoAD = new RewardVideoAD(mMainActivity, new RewardVideoADListener() {
                        @Override
                        public void onADLoad() {
                            Log.d("HXAD","onADLoad");
                        }

                        @Override
                        public void onVideoCached() {
                            Log.d("HXAD","onVideoCached");
                        }

                        @Override
                        public void onADShow() {
                            Log.d("HXAD","onADShow");
                        }

                        @Override
                        public void onADExpose() {
                            Log.d("HXAD","onADExpose");
                        }

                        @Override
                        public void onReward() {
                            // For this channel the reward event, not video completion or close, is
                            // what reports DISPLAY. It records the analytics event on the current
                            // thread, then sends status 1 from the UI thread.
                            Log.d("HXAD","onReward");
                            CountEvent event=new CountEvent("安卓海星广告");
                            event.addKeyValue("海星广告展示", "视频展示完成");
                            JAnalyticsInterface.onEvent(mMainActivity, event);
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject ad_data = new JSONObject();
                                    try {
                                        ad_data.put("status", AD_RESULT_DISPLAY);
                                        ad_data.put("action", MainActivity.ad_action);
                                        ad_data.put("channel", MainActivity.ad_channel);
                                        JSONObject video_message = new JSONObject();
                                        video_message.put("come", "ad");
                                        video_message.put("data", ad_data);
                                        ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onADClick() {
                            Log.d("HXAD","onADClick");
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject ad_data = new JSONObject();
                                    try {
                                        // Reports clicks with status 2 in the same message shape
                                        // that ShowJLAd uses.
                                        ad_data.put("status", AD_RESULT_CLICK);
                                        ad_data.put("action", MainActivity.ad_action);
                                        ad_data.put("channel", MainActivity.ad_channel);
                                        JSONObject video_message = new JSONObject();
                                        video_message.put("come", "ad");
                                        video_message.put("data", ad_data);
                                        ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("HXAD","onVideoComplete");
                        }

                        @Override
                        public void onADClose() {
                            Log.d("HXAD","onADClose");
                        }

                        @Override
                        public void onSuccess(int i) {
                            Log.d("HXAD","onSuccess");
                        }

                        @Override
                        public void onFailed(int i, AdError adError) {
                            // Records its analytics event first, then sends status 0; the error
                            // code and AdError are not passed to JS.
                            Log.d("HXAD","onFailed");
                            CountEvent event=new CountEvent("安卓海星广告");
                            event.addKeyValue("海星广告流程", "视频加载失败");
                            JAnalyticsInterface.onEvent(mMainActivity, event);
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject ad_data = new JSONObject();
                                    try {
                                        ad_data.put("status", AD_RESULT_LOAD_FAIL);
                                        ad_data.put("action", MainActivity.ad_action);
                                        ad_data.put("channel", MainActivity.ad_channel);
                                        JSONObject video_message = new JSONObject();
                                        video_message.put("come", "ad");
                                        video_message.put("data", ad_data);
                                        ConchJNI.RunJS("CallBackJS(" + JSONObject.quote(video_message.toString()) + ")");
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        @Override
                        public void onSkippedVideo() {
                            Log.d("HXAD","onSkippedVideo");
                        }

                        @Override
                        public void onPreload() {
                            Log.d("HXAD","onPreload");
                        }
                    });
                    rewardVideoAD.loadAD();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes a request id from the prefix plus the current time in milliseconds: "webpage" at 1234
     * ms gives "webpage1234", and null gives "1234". Two calls with the same prefix in the same
     * millisecond get equal ids.
     */
    public static String buildTransaction(String type){
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns its argument unchanged, so 7 gives 7.
     */
    public static int callWithBackTest(int type) {
        return type;
    }

    public static Map callWithBackTest(Object type, int value) {
        Map map = new Map() {
            @Override
            public int size() {
                return 0;
            }

            @NonNull
            @Override
            public Collection values() {
                return null;
            }

            @Override
            public void putAll(Map m) {

            }

            @Override
            public Object put(Object key, Object val) {
                return null;
            }

            @Override
            public void clear() {

            }

            @Override
            public boolean containsKey(Object key) {
                return false;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @NonNull
            @Override
            public Set entrySet() {
                return null;
            }

            @Override
            public Object get(Object key) {
                return null;
            }

            @NonNull
            @Override
            public Set keySet() {
                return null;
            }

            @Override
            public Object remove(Object key) {
                return null;
            }

            @Override
            public boolean containsValue(Object value) {
                return false;
            }
        };

        map.put("object", type);
        map.put("value", value);

        return map;
    }

    /**
     * Returns "" whatever MyApplication.MLinkValue holds; the stored value is delivered through
     * the "GetMlinkValue" command of JSCallNative instead.
     */
    public static String GetMlinkValue(){
        return "";
    }
}
