/*
 * Tests family sharing and the child profile through the screens, then checks the server's side
 * through reply. The account tests reach AddNewAccountActivity through the drawer's account
 * manager, logged in as 13800000091. That same number is reused as the child's mobile to get the
 * registered-mobile refusal. SMS codes are read from the test server after the app's send
 * succeeds. The profile tests log in fresh numbers, fill the prompt that tv_use opens, and check
 * the stored fields and the field-by-field refusals.
 */
package com.pellevel.app.onboarding;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.AccountListActivity;
import com.pellevel.app.activity.AddNewAccountActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pellevel.app.Host.find;
import static com.pellevel.app.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Family sharing (child accounts) and the child's profile. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Posts to the endpoint with an empty body and parses the JSON reply, so a test can see what
     * the server stored.
     */
    private static JsonObject reply(String endpoint) throws Exception {
        return JsonParser.parseString(Host.post(endpoint, "")).getAsJsonObject();
    }

    /** The drawer's account manager, its add row; a role picked in the role popup when asked. */
    private static void openAddScreen(boolean pickRole) throws Exception {
        Activity main = Host.main("13800000091");
        main.findViewById(R.id.ll_account_manager).performClick();
        Ui.until(AccountListActivity.class);
        Ui.shown(R.id.footer_rootview).performClick();
        Ui.until(AddNewAccountActivity.class);
        // The role is optional here so that the refusal test can submit once with no role.
        if (pickRole) pickRole();
    }

    private static void pickRole() throws Exception {
        find(R.id.rl_avator).performClick();
        // The role list fills in after the popup opens, so the test waits for a row, picks the
        // first and closes the popup.
        RecyclerView roles = (RecyclerView) Ui.shown(R.id.recyclerview);
        assertTrue(Host.await(() -> roles.getChildCount() > 0));
        roles.getChildAt(0).performClick();
        find(R.id.iv_close).performClick();
    }

    private static void sendCode(String mobile) throws Exception {
        type(R.id.et_phone, mobile);
        find(R.id.tv_code).performClick();
        // The toast confirms the code was sent before a test asks the server for it.
        Ui.assertToast("验证码已发送");
    }

    /** A child account added with its SMS code shows in the reloaded list and is deleted from it. */
    @Test
    public void addsAndDeletesAChildAccount() throws Exception {
        openAddScreen(true);
        type(R.id.et_nickname, "Kid");
        sendCode("13800000092");
        type(R.id.et_code, Host.server.smsCode("13800000092"));
        find(R.id.cl_add_commit).performClick();
        Ui.until(AccountListActivity.class);
        Ui.assertToast("添加成功");
        TextView phone = (TextView) Ui.shown(R.id.tv_phone);
        assertEquals("13800000092", phone.getText().toString());
        // The add-account footer must still be present beneath the child's row.
        assertTrue(find(R.id.footer_rootview) != null); // "+ 添加账号" right under the child
        // The server's child list must hold the new mobile as its first entry.
        assertEquals("13800000092", reply("sonList").getAsJsonArray("data").get(0).getAsJsonObject().get("mobile").getAsString());

        find(R.id.tv_content_right).performClick();
        Ui.shown(R.id.tv_delete).performClick();
        Ui.assertToast("删除成功");
        // The row disappears only after the list reloads, so the test polls for it.
        assertTrue(Host.await(() -> find(R.id.tv_phone) == null));
        // Deletion must also empty the server's list.
        assertEquals(0, reply("sonList").getAsJsonArray("data").size());
    }

    /** The add screen asks for a role, a nickname and the code; a registered mobile is refused. */
    @Test
    public void addingRefusesMissingFieldsAndARegisteredMobile() throws Exception {
        openAddScreen(false);
        sendCode("13800000091");
        find(R.id.cl_add_commit).performClick();
        Ui.assertToast("请编辑家人角色");
        pickRole();
        // Repeat presses of one commit button go through Ui.tapAgain; per Ui.tap's note, the app
        // drops a second tap of one control within 500 ms.
        Ui.tapAgain(R.id.cl_add_commit);
        Ui.assertToast("用户昵称不能为空");
        type(R.id.et_nickname, "Kid");
        Ui.tapAgain(R.id.cl_add_commit);
        Ui.assertToast("验证码不能为空");
        type(R.id.et_code, Host.server.smsCode("13800000091"));
        Ui.tapAgain(R.id.cl_add_commit);
        // The number belongs to the logged-in parent, so the server refuses it and the add screen
        // stays open.
        Ui.assertToast("该手机号已注册");
        assertTrue(Host.current instanceof AddNewAccountActivity);
    }

    /** The new user's profile prompt takes sex, nickname and age; the avatar reopens it filled in. */
    @Test
    public void childProfileIsStoredAndShownAgain() throws Exception {
        Activity main = Ui.logIn("13800000101");
        Ui.shown(R.id.tv_use).performClick();
        Ui.shown(R.id.ll_chat_addinfo_girl).performClick();
        type(R.id.et_name, "Mia");
        find(R.id.tv_middle_age).performClick();
        find(R.id.tv_commit).performClick();
        Ui.assertToast("提交成功");
        JsonObject profile = reply("personal").getAsJsonObject("data");
        assertEquals("Mia", profile.get("name").getAsString());
        // Choosing the girl option stores baby_sex 2, and the middle age option stores baby_age 1.
        assertEquals(2, profile.get("baby_sex").getAsInt());
        assertEquals(1, profile.get("baby_age").getAsInt());

        TextView mineName = main.findViewById(R.id.tv_user_name);
        // The Mine tab's name updates after the submit, so the test polls for "Mia".
        assertTrue(Host.await(() -> "Mia".contentEquals(mineName.getText())));
        main.findViewById(R.id.iv_avator).performClick();
        // Reopening the prompt through the avatar must show the stored nickname.
        assertEquals("Mia", ((EditText) Ui.shown(R.id.et_name)).getText().toString());
    }

    /** The profile needs the sex, the nickname and the age group, in that order. */
    @Test
    public void childProfileRefusesMissingFields() throws Exception {
        Ui.logIn("13800000102");
        Ui.shown(R.id.tv_use).performClick();
        View commit = Ui.shown(R.id.tv_commit);
        // Each commit is refused for the first missing field, in order: sex, then nickname, then
        // age group.
        commit.performClick();
        Ui.assertToast("请选择宝宝性别");
        find(R.id.ll_chat_addinfo_boy).performClick();
        commit.performClick();
        Ui.assertToast("请填写宝宝昵称");
        type(R.id.et_name, "Leo");
        commit.performClick();
        Ui.assertToast("请选择儿童年龄段");
        // After the three refused commits, the server's is_improve field must still read 1.
        assertEquals(1, reply("personal").getAsJsonObject("data").get("is_improve").getAsInt());
    }
}
