/*
 * Robolectric tests that call JSBridge's static entry points as the game does and check their
 * effects. These are the splash dialog, the JSCallNative dispatch, WeChat requests collected in
 * WXAPIFactory.SENT, toasts, and scripts logged under "ConchJNI". Before each test, SENT is
 * emptied and MyApplication.MLinkValue is reset, so lastSent and the mlink checks see only that
 * test's calls.
 */
package demo;

import static demo.AppTestSupport.adCallback;
import static demo.AppTestSupport.await;
import static demo.AppTestSupport.js;
import static demo.AppTestSupport.launch;
import static demo.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import iwangzha.com.novel.NovelAllFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    @Before
    public void clear() {
        WXAPIFactory.SENT.clear();
        MyApplication.MLinkValue = "";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaseReq lastSent() {
        // Throws IndexOutOfBoundsException when nothing was sent, so each test must have sent a
        // request before calling it.
        return WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
    }

    @Test
    public void startShowsTheSplashThatTheGameDrives() throws Exception {
        launch();
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());
        JSBridge.setTips(new JSONArray("[\"tip one\",\"tip two\"]"));
        // A progress of 57.9 is shown as "57%", so the fraction is cut off rather than rounded.
        JSBridge.loading(57.9);
        JSBridge.setFontColor("#FF8800");
        JSBridge.bgColor("#000000");
        idle();
        System.out.println("Screen: splash showing=" + splash.isShowing() + ", tips=[" + splash.tipsView.getText()
                + "], percent=" + splash.percentView.getText());
        assertEquals("tip one\ntip two", splash.tipsView.getText().toString());
        assertEquals("57%", splash.percentView.getText().toString());
        assertEquals(Color.parseColor("#FF8800"), splash.tipsView.getCurrentTextColor());
        // The background colour is set on the tip view's parent, not on the tip view itself.
        assertEquals(Color.BLACK, ((ColorDrawable) ((View) splash.tipsView.getParent()).getBackground()).getColor());
        JSBridge.showTextInfo(false);
        idle();
        // showTextInfo(false) hides the percent view with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, splash.percentView.getVisibility());
        JSBridge.hideSplash();
        idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void jsCallNativeDispatchesEachCall() throws Exception {
        // The deep link's query values, room=12 and from=share, are what GetMlinkValue sends
        // below.
        MainActivity main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("ttdfw://open?room=12&from=share")));
        // InterHall returns an empty string and sets MyApplication.interHallSuccess.
        assertEquals("", JSBridge.JSCallNative("{\"fun\":\"InterHall\",\"data\":\"[]\"}"));
        assertTrue(MyApplication.interHallSuccess);

        JSBridge.JSCallNative("{\"fun\":\"GetMlinkValue\",\"data\":\"[]\"}");
        JSBridge.JSCallNative("{\"fun\":\"GetMlinkValue\",\"data\":\"[]\"}");
        idle();
        assertTrue(js().contains("CallBackJS(\"{\\\"come\\\":\\\"mlink\\\",\\\"data\\\":{\\\"room\\\":\\\"12\\\",\\\"from\\\":\\\"share\\\"}}\")"));
        // The first call sends the link's values and the last sends an empty data object, so the
        // test expects the values to be given once.
        assertTrue(js().endsWith("CallBackJS(\"{\\\"come\\\":\\\"mlink\\\",\\\"data\\\":{}}\")\n"));

        JSBridge.JSCallNative("{\"fun\":\"ShowAD\",\"data\":\"{\\\"type\\\":\\\"url\\\",\\\"url\\\":\\\"https://example.com/p\\\"}\"}");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The "url" type opens WebViewActivity with the extra key "URL". The reward screen's web
        // activity uses "Url" instead.
        assertEquals("https://example.com/p", web.getStringExtra("URL"));

        JSBridge.JSCallNative("{\"fun\":\"ShowAD\",\"data\":\"{\\\"type\\\":\\\"sdk\\\",\\\"channel\\\":\\\"novel\\\",\\\"userId\\\":\\\"u7\\\"}\"}");
        idle();
        // The "sdk" type with the "novel" channel puts NovelAllFragment in the content view and
        // stores the user id in SdkConfig.
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof NovelAllFragment);
        assertEquals("u7", ad.reward.util.SdkConfig.getUserId());

        JSBridge.JSCallNative("{\"fun\":\"BindWX\",\"data\":\"[]\"}");
        idle();
        SendAuth.Req auth = (SendAuth.Req) lastSent();
        assertEquals("snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact", auth.scope);
        assertEquals("none", auth.state);
        // BindWX sends the same kind of auth request as GetWXToken but sets GetWXTokenAction to 2
        // instead of 1.
        assertEquals(2, MainActivity.GetWXTokenAction);

        int sent = WXAPIFactory.SENT.size();
        // Input that is not JSON returns an empty string and sends no request.
        assertEquals("", JSBridge.JSCallNative("not json"));
        assertEquals(sent, WXAPIFactory.SENT.size());
    }

    @Test
    public void getWxTokenSendsTheAuthRequest() {
        launch();
        JSBridge.GetWXToken();
        idle();
        assertEquals("none", ((SendAuth.Req) lastSent()).state);
        assertEquals(1, MainActivity.GetWXTokenAction);
    }

    @Test
    public void shareMsgToWxSendsTheWebpage() {
        launch();
        JSBridge.ShareMsgToWX("{\"url\":\"https://example.com/s\",\"title\":\"T\",\"description\":\"D\",\"scene\":1}");
        idle();
        SendMessageToWX.Req req = (SendMessageToWX.Req) lastSent();
        assertEquals("https://example.com/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("T", req.message.title);
        assertEquals("D", req.message.description);
        assertNotNull(req.message.thumbData);
        assertEquals(1, req.scene);
        // The transaction id must start with "webpage", and a thumbnail is always attached.
        assertTrue(req.transaction.startsWith("webpage"));

        JSBridge.ShareMsgToWX("not json");
        idle();
        // Input that is not JSON shows an error toast instead of sending anything.
        assertEquals("分享链接出错啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyForWxPaySendsThePayRequest() {
        launch();
        JSBridge.ApplyForWxPay("{\"payInfo\":{\"appid\":\"a\",\"mch_id\":\"m\",\"prepay_id\":\"p\",\"nonce_str\":\"n\","
                + "\"timeStamp\":\"t\",\"sign\":\"s\"},\"otherInfo\":{\"orderId\":\"o1\"}}");
        PayReq pay = (PayReq) lastSent();
        // Each payInfo field maps onto the PayReq, and packageValue is the fixed "Sign=WXPay".
        assertEquals("a m p n t s Sign=WXPay", pay.appId + " " + pay.partnerId + " " + pay.prepayId + " "
                + pay.nonceStr + " " + pay.timeStamp + " " + pay.sign + " " + pay.packageValue);
        assertEquals("o1", MainActivity.WXPayOrderId);

        // When payInfo lacks the remaining fields, nothing new is sent, the stored order id stays
        // "o1", and a toast is shown.
        JSBridge.ApplyForWxPay("{\"payInfo\":{\"appid\":\"a\"},\"otherInfo\":{\"orderId\":\"o2\"}}");
        idle();
        assertEquals(1, WXAPIFactory.SENT.size());
        assertEquals("o1", MainActivity.WXPayOrderId);
        assertEquals("支付信息有误，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showAdHaixingReportsTheVideoToTheGame() throws Exception {
        launch();
        // Called before ShowAd so the haixing channel has a video to report on.
        RewardVideoAD.serve();
        JSBridge.ShowAd("{\"userId\":\"u1\",\"action\":\"sign\",\"channel\":\"haixing\"}");
        await(() -> js().contains(adCallback(1, "sign", "haixing")));
        assertEquals("安卓海星广告 {海星广告展示=视频展示完成}", logs("JAnalytics").get(0).msg);

        JSBridge.ShowAd("{\"userId\":\"u1\",\"action\":\"box\",\"channel\":\"haixing\"}");
        // For this second request the game gets status 0 for "box".
        await(() -> js().contains(adCallback(0, "box", "haixing")));

        // With no action and no channel, only a toast is shown.
        JSBridge.ShowAd("{\"userId\":\"u1\"}");
        idle();
        assertEquals("奖励正在搬运中！", ShadowToast.getTextOfLatestToast());
    }
}
