/*
 * Each test drives the app under Robolectric against the local server that Host.startServer starts
 * once for the class, then reads the result back from that server through Host.post. Users are
 * logged in either on screen with Ui.logIn or directly with Host.login and Host.main. The helper
 * data returns the "data" object of a reply, and text returns a TextView's current text. The
 * server stays up across tests, and each test uses its own mobile number, so sign-ins, coins and
 * cards recorded for one user are not seen by another.
 */
package com.pellevel.app.onboarding;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.ResultActivity;
import com.pellevel.app.activity.guide.ActivateActivity;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.view.mydatepicker.DPCManager;
import com.pellevel.app.view.mydatepicker.DPInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.pellevel.app.Host.find;
import static com.pellevel.app.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** First-login coins, the sign-in calendar, the new-user gift and activating a membership card. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * The body is empty, so the endpoint answers for the current session. A reply without a "data"
     * member yields null here, and the caller's next get then throws NullPointerException.
     */
    private static JsonObject data(String endpoint) throws Exception {
        return JsonParser.parseString(Host.post(endpoint, "")).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView, and a view that is not found
     * gives NullPointerException.
     */
    private static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The first login's coins go to the wallet; the drawer's calendar signs today in. */
    @Test
    public void firstLoginCoinsAndDailySignIn() throws Exception {
        Activity main = Ui.logIn("13800000111");
        // seen fails if the button draws nothing or if another view is topmost at its centre, so a
        // prompt that is covered does not pass.
        assertTrue(Ui.seen(Ui.shown(R.id.sign_btn)));
        assertEquals("首次登录赠送10金币，已为您存入钱包", text(R.id.sign_desc));
        find(R.id.sign_btn).performClick();
        Ui.assertToast("已成功存入钱包");
        // is_first 0 at the server proves the coins were claimed there, not only shown in a toast.
        assertEquals(0, data("isFirstLogin").get("is_first").getAsInt());

        main.findViewById(R.id.qiandao_id).performClick();
        assertEquals("签到", ((TextView) Ui.shown(R.id.commit_id)).getText().toString());
        find(R.id.commit_id).performClick();
        // The label changes only after the server replies, so the test runs the app until it
        // changes instead of checking at once.
        assertTrue(Host.await(() -> "已签到".equals(text(R.id.commit_id))));
        // One entry in getSign's day list and a sign count of 1 both show exactly one sign-in
        // recorded for this new user.
        assertEquals(1, data("getSign").getAsJsonArray("day").size());
        assertEquals(1, data("personInfo").get("sign").getAsInt());
    }

    /** A user who signed in today and took the coins gets neither prompt again. */
    @Test
    public void signedInUserIsNotAskedAgain() throws Exception {
        // The coins and today's sign-in are claimed directly at the server before the app starts,
        // so the app can only learn of them from the server.
        Host.login("13800000112");
        Host.post("firstLogin", "");
        Host.post("sign", "");
        Activity main = Host.main("13800000112");
        TextView signIn = main.findViewById(R.id.qiandao_id);
        assertTrue(Host.await(() -> "已签到".contentEquals(signIn.getText())));
        // The app runs 500 ms more so that a late prompt has time to appear before the test
        // asserts that sign_btn is absent.
        Host.run(500);
        assertNull(find(R.id.sign_btn));
        signIn.performClick();
        Ui.shown(R.id.commit_id);
        // the calendar circles today, a day of the device's present month
        Calendar today = Calendar.getInstance();
        boolean circled = false;
        // getDateInfo takes a 1-based month, but Calendar.MONTH is 0-based, hence the +1; March
        // has MONTH 2 and is requested as 3.
        for (DPInfo[] week : DPCManager.getInstance().getDateInfo(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1)) {
            // OR-ing over every day of every week makes circled true as soon as any day is both
            // today and decorated.
            for (DPInfo day : week) circled |= day.isToday && day.isDecorBG;
        }
        assertTrue(circled);
        // A second tap keeps the signed-in label and leaves the button unclickable, so a repeat
        // sign-in is not offered.
        find(R.id.commit_id).performClick();
        assertEquals("已签到", text(R.id.commit_id));
        assertFalse(find(R.id.commit_id).isClickable());
    }

    /** The new user's gift leads to the activation prompt and the card screen; the card activates. */
    @Test
    public void newUserGiftLeadsToActivatingACard() throws Exception {
        Host.server.addCard("PV130001", "135790", 1, 31);
        Ui.logIn("13800000131");
        // The gift's ImageView gets its drawable only after the picture loads, so the wait ensures
        // the dialog is filled in before its buttons are tapped.
        assertTrue(Host.await(() -> find(R.id.iv_bg) != null && ((android.widget.ImageView) find(R.id.iv_bg)).getDrawable() != null)); // the gift's picture arrived
        Ui.shown(R.id.tv_active).performClick();
        Ui.shown(R.id.tv_card_active_wallet).performClick();
        Ui.until(ActivateActivity.class);
        type(R.id.activate_phone, "13800000131");
        type(R.id.activate_sequence, "PV130001");
        type(R.id.activate_pwd, "135790");
        find(R.id.activate_submit).performClick();
        Ui.until(ResultActivity.class);
        assertEquals(View.VISIBLE, find(R.id.suess_LinearLayout).getVisibility());
        assertEquals("激活成功", text(R.id.suess_tv));
        JsonObject person = data("personInfo");
        // type 1 with is_expire 0 shows at the server that the membership is now active.
        assertEquals(1, person.get("type").getAsInt());
        assertEquals(0, person.get("is_expire").getAsInt());
    }

    /** Mine tab, its first function ("激活卡"), the card screen filled in and submitted. */
    private static void activate(Activity main, String mobile, String number, String keys) throws Exception {
        main.findViewById(R.id.mine).performClick();
        // The function list fills asynchronously, so the test waits for a child before it takes
        // child 0, whose rootview carries the click.
        RecyclerView functions = (RecyclerView) Ui.shown(R.id.recyclerview_vertical);
        assertTrue(Host.await(() -> functions.getChildCount() > 0));
        functions.getChildAt(0).findViewById(R.id.rootview).performClick();
        Ui.until(ActivateActivity.class);
        type(R.id.activate_phone, mobile);
        type(R.id.activate_sequence, number);
        type(R.id.activate_pwd, keys);
        find(R.id.activate_submit).performClick();
    }

    /** An empty field keeps the screen; a wrong key and a used card are refused by the server. */
    @Test
    public void activationRefusesEmptyFieldsWrongKeysAndUsedCards() throws Exception {
        Host.server.addCard("PV130002", "246802", 1, 31);
        Activity main = Host.main("13800000132");
        // The empty key is refused on the device with a toast, and the card screen stays, so the
        // key field can be typed into again right away.
        activate(main, "13800000132", "PV130002", "");
        Ui.assertToast("您输入的内容不能为空");
        type(R.id.activate_pwd, "111111");
        find(R.id.activate_submit).performClick();
        Ui.until(ResultActivity.class);
        assertEquals("卡号或密码错误", text(R.id.shibai_tv));
        Host.current.finish();

        // The correct number and key are posted as form fields, activating the card at the server,
        // so the app's next attempt meets a card that is already used.
        Host.post("activation", "mobile=13800000132&number=PV130002&keys=246802");
        Ui.until(MainActivity.class);
        activate(main, "13800000132", "PV130002", "246802");
        Ui.until(ResultActivity.class);
        assertEquals("该卡已被激活", text(R.id.shibai_tv));
    }
}
