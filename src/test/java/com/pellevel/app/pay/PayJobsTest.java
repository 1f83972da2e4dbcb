/*
 * End-to-end tests of paying: each one logs a user in, reaches a screen by taps, drives the pay
 * dialog, then compares what is shown with the orders purchase_history returns. Alipay attempts
 * are left to end on the result screen as failed. For WeChat, the pay button first gives a toast;
 * the test then marks the order paid with markPaid and sends a success response through
 * weChatAnswers. The view helpers search the current activity's popups before its screen, so a
 * dialog's control wins over one beneath it. outside consumes the intents the app starts, one per
 * call.
 */
package com.pellevel.app.pay;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.AddressActivity;
import com.pellevel.app.activity.ConsumeRecordActivity;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.activity.MyWalletActivity;
import com.pellevel.app.activity.PayResultActivity;
import com.pellevel.app.activity.RankActivity;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.activity.RechargeActivity;
import com.pellevel.app.activity.TermsActivity;
import com.pellevel.app.activity.VideoConsumeListActivity;
import com.pellevel.app.activity.WebViewActivity;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying VIP, packages and coins, orders, the wallet and the web shop, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Runs once before the class's tests.
     */
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Logs in, launches, and opens the product centre from the drawer's VIP entry. */
    private static void openProductCentre(String mobile) throws Exception {
        Host.main(mobile);
        Host.current.findViewById(R.id.ll_vip_icon).performClick();
        // runUntil waits at most 3000 ms for the product centre; the extra second lets its lists
        // load before the tests look for packages.
        Host.runUntil(RechangeVIPActivity.class, 3000);
        Host.run(1000);
    }

    /** The shown view with this id on the current screen or its popups (newest first). */
    private static View view(int id) {
        // Because popups come first, a same-id view in a dialog wins over the screen beneath, and
        // a view that is present but not shown is skipped.
        for (View root : roots()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("not on screen: " + id + "\n" + Host.screen());
    }

    /** The current activity's popups, newest first, then its screen. */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        // A popup's context can be a ContextWrapper around the activity, so base contexts are
        // unwrapped until an Activity or a non-wrapper is reached, and only windows of the current
        // activity are kept.
        for (View w : Host.windows()) {
            Context c = w.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // Inserting at index 0 reverses the order windows arrive in, so the last one listed is
            // searched first; the activity's own decor view is skipped here and appended at the
            // end.
            if (c == Host.current && w != Host.current.getWindow().getDecorView()) roots.add(0, w);
        }
        roots.add(Host.current.getWindow().getDecorView());
        return roots;
    }

    /** Clicks the (nearest clickable parent of the) shown text. */
    private static void click(String text) {
        for (View root : roots()) {
            View v = find(root, text);
            // Walks up through the parents until one has a click listener; the walk ends at the
            // root, whose parent is not a View.
            for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // hasOnClickListeners sees only listeners set for clicks, so a control that reacts
                // to touches alone is not found, and the search moves on to the next root.
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no control shows " + text + "\n" + Host.screen());
    }

    private static boolean shows(String text) {
        for (View root : roots()) if (find(root, text) != null) return true;
        return false;
    }

    private static View find(View v, String text) {
        // isShown also checks ancestors, so the search of a hidden subtree stops here.
        if (!v.isShown()) return null;
        // The whole text must match exactly, so "30金币" does not match "+30金币"; walletTopUp checks
        // for both separately.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first match.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The user's orders as the server keeps them, newest first. */
    private static JsonArray orders() throws Exception {
        return JsonParser.parseString(Host.post("purchase_history", "page=1")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("list");
    }

    /** WeChat, as it answers a payment: its response handed to the app's WXPayEntryActivity. */
    private static void weChatAnswers(int errCode) {
        // errCode 0 is the success code; every call in this class passes 0.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.pellevel.app";
        // Addressed by package and class, the response is started in the app's WXPayEntryActivity
        // by MMessageActV2.send, as it would be when coming from WeChat.
        args.targetClassName = "com.pellevel.app.wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // toBundle writes the response fields into the same bundle that send delivers.
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    }

    /** Clicks the control and returns the toast it shows. */
    private static String toastOf(int id) throws Exception {
        view(id).performClick();
        // The toast shows after this run. If the click showed none, the latest toast is an older
        // one, so the caller's comparison fails instead.
        Host.run(500);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user's pause: ButtonUtils drops a second click on the same control within half a second (wall time). */
    private static void pause() throws InterruptedException {
        Thread.sleep(500);
    }

    /** The page the app handed outside (to WeChat, Alipay or a browser), if any. */
    private static String outside() {
        // Each call removes the intent it returns, so successive calls see the next intent and
        // null once none remain; webShop relies on this to show that a link stayed inside.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void vipByAlipayEndsUnpaid() throws Exception {
        openProductCentre("13800017001");
        click("《会员服务协议》");
        // The agreement link opens TermsActivity, and back returns to the product centre.
        assertTrue(Host.run(300) instanceof TermsActivity);
        Host.current.onBackPressed();
        Host.run(300);
        assertTrue(shows("年度会员")); // the preselected package, in view beside 月度会员
        view(R.id.vip_buy_btn).performClick();
        Host.run(300);
        // The preselected yearly package sets the pay button to 198.00.
        assertEquals("确认支付 198.00元", text(R.id.btn_pay_commit));
        view(R.id.rl_zfb).performClick();
        view(R.id.btn_pay_commit).performClick();
        // The Alipay attempt ends on the result screen; runUntil allows up to 60000 ms for it.
        assertTrue(Host.runUntil(PayResultActivity.class, 60000) instanceof PayResultActivity);
        assertEquals("支付失败", text(R.id.tv_pay_status));
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals("年度会员", order.get("name").getAsString());
        // The newest order is the yearly package, still unpaid with pay_status 0.
        assertEquals(0, order.get("pay_status").getAsInt());
    }

    @Test
    public void vipByWeChatPaidAtTheServer() throws Exception {
        openProductCentre("13800017002");
        view(R.id.vip_buy_btn).performClick();
        Host.run(300);
        // The order exists at the server before the toast, so it is the newest in the list read
        // next.
        assertEquals("请安装微信客户端后，完成支付", toastOf(R.id.btn_pay_commit));
        String num = orders().get(0).getAsJsonObject().get("order_num").getAsString();
        assertTrue(Host.server.markPaid(num));
        weChatAnswers(0);
        assertTrue(Host.runUntil(PayResultActivity.class, 3000) instanceof PayResultActivity);
        assertEquals("支付成功", text(R.id.tv_pay_status));
        view(R.id.btn_close).performClick();
        assertTrue(Host.run(500) instanceof MainActivity);
        // A relaunch reloads the user's data, so the expiry date shown is the one from the new
        // membership.
        Host.launch();
        Host.runUntil(MainActivity.class, 5000);
        Host.run(1000);
        // The expected expiry is 365 days from now. The L keeps the product in long, since 365 ×
        // 86400000 = 31536000000 is larger than int can hold.
        String year = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365 * 86400000L));
        assertEquals(year, ((TextView) Host.current.findViewById(R.id.exceed_time)).getText().toString());
    }

    @Test
    public void packageToAnAddress() throws Exception {
        openProductCentre("13800017003");
        click("实物套餐");
        Host.run(300);
        click("点读绘本套装");
        assertTrue(Host.runUntil(AddressActivity.class, 2000) instanceof AddressActivity);
        Host.run(500);
        // The empty form is refused field by field: first the name, then the phone, then the
        // address, each checked after the field before it is filled.
        assertEquals("用户名不能为空", toastOf(R.id.tv_buy));
        ((EditText) view(R.id.et_user_name)).setText("王小明");
        // Without the pause, the next tap on tv_buy would be dropped.
        pause();
        assertEquals("手机号不能为空", toastOf(R.id.tv_buy));
        ((EditText) view(R.id.et_phone)).setText("13800017003");
        ((EditText) view(R.id.et_detail_address)).setText("长安街1号");
        pause();
        assertEquals("地址不能为空", toastOf(R.id.tv_buy));
        // The address field opens a picker, and its default selection, taken with OK, fills in
        // province, city and district.
        view(R.id.et_address).performClick();
        Host.run(300);
        click("OK");
        assertEquals("北京市北京市东城区", text(R.id.et_address));
        view(R.id.tv_buy).performClick();
        Host.run(1000);
        view(R.id.rl_zfb).performClick();
        view(R.id.btn_pay_commit).performClick();
        assertTrue(Host.runUntil(PayResultActivity.class, 60000) instanceof PayResultActivity);
        assertEquals("支付失败", text(R.id.tv_pay_status));
        JsonObject saved = JsonParser.parseString(Host.post("address", "id=11")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("user_info");
        assertEquals("东城区", saved.get("county").getAsString());
        assertEquals("点读绘本套装", orders().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void ordersPagedAndPaid() throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        Host.login("13800017004");
        // Eleven orders are created directly, and only the newest is paid, so the list starts with
        // one paid order followed by unpaid ones.
        for (int i = 0; i < 11; i++) Host.post("add_order", "pay_type=android_pay&id=1");
        assertTrue(Host.server.markPaid(orders().get(0).getAsJsonObject().get("order_num").getAsString()));
        openProductCentre("13800017004");
        click("订单管理");
        assertTrue(Host.runUntil(ConsumeRecordActivity.class, 2000) instanceof ConsumeRecordActivity);
        Host.run(500);
        assertTrue(shows("交易成功"));
        assertTrue(shows("去支付")); // the next order, in view under the first
        RecyclerView list = (RecyclerView) view(R.id.recyclerview);
        // The first page shows 10 orders plus one more adapter item. Scrolling to position 10
        // loads page 2 with its single remaining order, giving 11 + 1.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(10);
        Host.run(1000);
        assertEquals(11 + 1, list.getAdapter().getItemCount());
        click("去支付");
        Host.run(300);
        view(R.id.rl_zfb).performClick();
        view(R.id.btn_pay_commit).performClick();
        assertTrue(Host.runUntil(PayResultActivity.class, 60000) instanceof PayResultActivity);
        assertEquals("支付失败", text(R.id.tv_pay_status));
        view(R.id.btn_close).performClick();
        assertTrue(Host.run(500) instanceof MainActivity);
    }

    @Test
    public void walletTopUp() throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        Host.login("13800017005");
        Host.launch();
        Host.runUntil(MainActivity.class, 5000);
        Host.run(1000);
        Host.current.findViewById(R.id.mine).performClick();
        Host.run(300);
        click("我的钱包");
        assertTrue(Host.runUntil(MyWalletActivity.class, 2000) instanceof MyWalletActivity);
        Host.run(500);
        // The balance is read first so that the expected balance after the top-up can be computed,
        // for example 10 becoming 40.
        int gold = Integer.parseInt(text(R.id.tv_gold_num));
        // Without a chosen amount, the commit is refused.
        assertEquals("请选择充值金额", toastOf(R.id.tv_recharge_commit));
        click("30金币");
        pause();
        view(R.id.tv_recharge_commit).performClick();
        Host.run(300);
        assertEquals("请安装微信客户端后，完成支付", toastOf(R.id.btn_pay_commit));
        assertTrue(Host.server.markPaid(orders().get(0).getAsJsonObject().get("order_num").getAsString()));
        weChatAnswers(0);
        assertTrue(Host.runUntil(PayResultActivity.class, 3000) instanceof PayResultActivity);
        view(R.id.btn_close).performClick();
        assertTrue(Host.run(500) instanceof MyWalletActivity);
        assertEquals(String.valueOf(gold + 30), text(R.id.tv_gold_num));
        view(R.id.ll_transactionrecord).performClick();
        assertTrue(Host.runUntil(VideoConsumeListActivity.class, 2000) instanceof VideoConsumeListActivity);
        Host.run(500);
        // Both exact texts must appear in the records: the item "30金币" and the amount "+30金币".
        assertTrue(shows("30金币") && shows("+30金币"));
    }

    @Test
    public void olderRechargeScreen() throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        Host.login("13800017006");
        Host.launch();
        Host.runUntil(MainActivity.class, 5000);
        // RechargeActivity is started directly with Host.start, not reached by a tap.
        Host.start(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        Host.run(1000);
        assertEquals("13800017006", text(R.id.tv_name));
        assertEquals("会员未开通", text(R.id.tv_vip_tips));
        click("年度会员 198.00 元");
        Host.run(300);
        assertEquals("请安装微信客户端后，完成支付", toastOf(R.id.btn_pay_commit));
        // The WeChat attempt already created one order; this second attempt by Alipay adds
        // another, which is why two orders are expected.
        click("年度会员 198.00 元");
        Host.run(300);
        view(R.id.rl_zfb).performClick();
        view(R.id.btn_pay_commit).performClick();
        assertTrue(Host.runUntil(PayResultActivity.class, 60000) instanceof PayResultActivity);
        assertEquals("支付失败", text(R.id.tv_pay_status));
        assertEquals(2, orders().size());
    }

    @Test
    public void webShop() throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        Host.login("13800017007");
        Host.launch();
        Host.runUntil(MainActivity.class, 5000);
        Host.run(1000);
        Host.current.findViewById(R.id.mine).performClick();
        Host.run(300);
        click("商城");
        assertTrue(Host.runUntil(WebViewActivity.class, 2000) instanceof WebViewActivity);
        WebView web = (WebView) view(R.id.ssp_web_wv);
        assertEquals(Host.server.url() + "files/h5/shop.html", shadowOf(web).getLastLoadedUrl());
        // The shop page is loaded from the local server's URL with a Referer header.
        assertEquals("http://store.example/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true return means the app handles the URL itself: the WeChat and Alipay links and the
        // Alipay continue page are handed out as intents, while a plain shop link returns false,
        // stays in the WebView and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", outside());
        // Only the started intent is checked here, not the return value.
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?appId=20000067");
        assertEquals("alipays://platformapi/startApp?appId=20000067", outside());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/h5Continue.htm?h5_route_token=1"));
        assertEquals("https://mclient.alipay.com/h5Continue.htm?h5_route_token=1", outside());
        assertFalse(client.shouldOverrideUrlLoading(web, "http://store.example/goods/1"));
        assertEquals(null, outside());
        view(R.id.rl_back).performClick();
        Host.run(300);
        click("关于产品");
        Host.run(500);
        view(R.id.product_hz).performClick();
        assertTrue(Host.runUntil(H5PayActivity.class, 2000) instanceof H5PayActivity);
        String page = "http://www.reading-app.example";
        view(R.id.iv_right_btn).performClick();
        Host.run(300);
        view(R.id.ll_copy_link).performClick();
        Host.run(100);
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getText().toString());
        // The pause lets the second tap on the menu button through.
        pause();
        view(R.id.iv_right_btn).performClick();
        Host.run(300);
        view(R.id.ll_open_web).performClick();
        assertEquals(page, outside());
        web = (WebView) view(R.id.ssp_web_wv);
        // Inside H5PayActivity, an http link is loaded in place with its scheme and host as the
        // Referer, while a weixin link is handed out.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/item/2"));
        assertEquals("http://shop.example/item/2", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://shop.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business/?t=1"));
        assertEquals("weixin://dl/business/?t=1", outside());
        // Two backs leave H5PayActivity and then the product page.
        Host.current.onBackPressed();
        Host.run(300).onBackPressed();
        Host.run(300);
        view(R.id.tab_index).performClick();
        view(R.id.first_page_rank).performClick();
        Host.runUntil(RankActivity.class, 2000);
        Host.run(500);
        click("好饿的毛毛虫");
        assertTrue(Host.runUntil(H5PayActivity.class, 2000) instanceof H5PayActivity);
        view(R.id.tv_buy).performClick();
        Host.run(300);
        // On the rank item's page, the buy button starts nothing outside.
        assertEquals(null, outside());
    }

}
