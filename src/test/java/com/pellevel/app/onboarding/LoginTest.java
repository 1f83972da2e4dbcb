package com.pellevel.app.onboarding;

import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pellevel.app.Host.find;
import static com.pellevel.app.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with the SMS code, what the login screen refuses, and the session check. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Reads the reply's numeric "code" field; check_token answers 1 while the stored token is a
     * session the server holds.
     */
    private static int code(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().get("code").getAsInt();
    }

    /** The code sent to the mobile logs the user in; the stored token is the server's session. */
    @Test
    public void logsInWithTheSmsCode() throws Exception {
        assertTrue(Ui.logIn("13800000071") instanceof MainActivity);
        assertTrue(SspPrefUtils.getBoolean("isLogin", false));
        assertEquals("13800000071", SspPrefUtils.getString("mobile", ""));
        assertEquals(1, code(Host.post("check_token", "")));
    }

    /** An empty or malformed mobile, an empty and a wrong code are refused; the agreement link opens it. */
    @Test
    public void loginScreenRefusesBadInputAndOpensTheAgreement() throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        Host.launch();
        Ui.until(LoginActivity.class);
        find(R.id.tv_code).performClick();
        Ui.assertToast("请输入手机号");
        // Ten digits is too short, so this toast differs from the one for the eleven-character
        // input with a letter below.
        type(R.id.et_phone, "1380000007");
        // tapAgain waits past the half second in which a repeated tap on tv_code is dropped.
        Ui.tapAgain(R.id.tv_code);
        Ui.assertToast("手机号格式不对");
        type(R.id.et_phone, "1380000007x");
        Ui.tapAgain(R.id.tv_code);
        Ui.assertToast("请输入正确的手机号");

        type(R.id.et_phone, "13800000072");
        find(R.id.cl_login).performClick();
        Ui.assertToast("请输入验证码");
        // No code was requested for this mobile, so any code is wrong here.
        type(R.id.et_code, "12345");
        Ui.tapAgain(R.id.cl_login);
        Ui.assertToast("验证码错误");
        assertTrue(Host.current instanceof LoginActivity);
        // A refused login stores no token.
        assertEquals("", SspPrefUtils.getString("token", ""));

        find(R.id.agreement).performClick();
        Ui.until(H5PayActivity.class);
        assertEquals(LoginActivity.USER_URL, shadowOf((WebView) find(R.id.ssp_web_wv)).getLastLoadedUrl());
    }

    /** A token the server no longer knows logs the user out to the login screen. */
    @Test
    public void anInvalidTokenLogsOut() throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        SspPrefUtils.setBoolean("read_protocol", true);
        SspPrefUtils.setString("token", "0123456789abcdef");
        SspPrefUtils.setBoolean("isLogin", true);
        Host.launch();
        Ui.until(LoginActivity.class);
        // Logging out clears the token and the login flag; the default true for isLogin makes a
        // missing key fail the check, so it must be stored as false.
        assertEquals("", SspPrefUtils.getString("token", ""));
        assertFalse(SspPrefUtils.getBoolean("isLogin", true));
    }
}
