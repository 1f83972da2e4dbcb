/*
 * Builds a partner's commission on the server by having an invited friend place and pay orders,
 * then checks the partner centre's totals, the invite records' paging and the withdrawal form.
 * friendPays leaves the friend logged in, so a test logs the partner in again before opening the
 * centre. The withdrawal is checked on the client for name, amount and the available sum, and on
 * the server for its least amount. A successful withdrawal lowers the available money and adds one
 * record to the withdrawal tab.
 */
package com.pellevel.app.mine;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.ApplyMoneyActivity;
import com.pellevel.app.activity.PartnerCenterActivity;
import com.pellevel.app.activity.StatusResultActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The partner centre: commission, invite and withdrawal records with paging, withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class PartnerCentreTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** A friend the partner invited pays for the goods (a seed id); the partner earns commission. */
    private static void friendPays(String friend, String partner, int goods) throws Exception {
        // The partner is given status 1 and made the friend's inviter before the order is placed.
        Host.server.setPartnerStatus(partner, 1);
        Host.server.setInviter(friend, partner);
        Host.login(friend);
        // The order number is read from data.order_num of the add_order reply, and markPaid on
        // that number must succeed for the commission to exist.
        String order = new JsonParser().parse(Host.post("add_order", "id=" + goods)).getAsJsonObject()
                .getAsJsonObject("data").get("order_num").getAsString();
        assertTrue(Host.server.markPaid(order));
    }

    private static String shown(int id) {
        // Reads the text of a TextView on the current screen; a view of another type fails the
        // cast.
        return ((TextView) Host.find(id)).getText().toString();
    }

    /** The records shown on a tab of the centre (0 invites, 1 withdrawals). */
    private static SwipeRecyclerView records(int tab) {
        // The tab index is taken as the position in the fragment manager's list, so the fragments
        // must be added in tab order.
        return ((FragmentActivity) Host.current).getSupportFragmentManager().getFragments().get(tab)
                .getView().findViewById(R.id.recyclerview);
    }

    private static int count(SwipeRecyclerView list) {
        // getOriginAdapter is the BaseQuickAdapter that the SwipeRecyclerView wraps, so this
        // counts the loaded records, whether laid out or not.
        return ((BaseQuickAdapter<?, ?>) list.getOriginAdapter()).getData().size();
    }

    @Test
    public void commissionIsShownPagedAndWithdrawn() throws Exception {
        // Twelve paid orders of goods 3 give 12 × 39.80 = 477.60, all of it available; the same
        // friend counts as one invite.
        for (int i = 0; i < 12; i++) friendPays("13800001804", "13800001803", 3);
        Ui.mine("13800001803");
        Host.tap("邀请分享");
        assertTrue(Ui.tap(R.id.iv_invitepartner_btn) instanceof PartnerCenterActivity);
        assertEquals("477.60", shown(R.id.tv_money));
        assertEquals("477.60", shown(R.id.tv_available_money));
        assertEquals("1", shown(R.id.tv_invite_num));
        SwipeRecyclerView invites = records(0);
        // Only a first page of 10 records loads; a fling to the bottom loads the remaining 2,
        // making 12.
        assertEquals(10, count(invites));
        assertTrue(invites.getChildCount() > 1); // the records one under another
        invites.fling(0, 8000);
        Host.run(1500);
        assertEquals(12, count(invites));

        assertTrue(Ui.tap(R.id.tv_commit) instanceof ApplyMoneyActivity);
        Ui.tap(R.id.tv_commit);
        // The name is checked first.
        assertEquals("收款人姓名不能为空", Ui.toast());
        Host.type(R.id.et_name, "李四");
        Host.type(R.id.et_account, "lisi@example.com");
        Host.type(R.id.et_money, ".");
        Ui.tap(R.id.tv_commit);
        // A lone dot is not read as an amount.
        assertEquals("请输入提款金额", Ui.toast());
        Host.type(R.id.et_money, "500");
        Ui.tap(R.id.tv_commit);
        // 500 is more than the 477.60 available, so it is refused on the client.
        assertEquals("超出本次可提现金额", Ui.toast());
        // Under the server's least amount: refused there, the failure screen shows.
        Host.type(R.id.et_money, "50");
        assertTrue(Ui.tap(R.id.tv_commit) instanceof StatusResultActivity);
        // 50 passes the client's check but the server requires at least 100.00, so the failure
        // screen opens with that toast.
        assertEquals("最低提现100.00元", Ui.toast());
        Ui.tap(R.id.btn_status_close);

        Host.type(R.id.et_money, "200");
        assertTrue(Ui.tap(R.id.tv_commit) instanceof StatusResultActivity);
        assertNotNull(Host.text("提现申请成功"));
        assertTrue(Ui.tap(R.id.btn_status_close) instanceof PartnerCenterActivity);
        // The 200 withdrawal leaves 477.60 − 200 = 277.60 available and one record on the
        // withdrawal tab.
        assertEquals("277.60", shown(R.id.tv_available_money));
        assertEquals(1, count(records(1)));
    }

    @Test
    public void withdrawalNeedsMoreThanTheLeastAmount() throws Exception {
        Host.server.setPartnerStatus("13800001805", 1);
        Ui.mine("13800001805");
        Host.tap("邀请分享");
        Ui.tap(R.id.iv_invitepartner_btn);
        Ui.tap(R.id.tv_commit);
        // With nothing earned, tapping withdraw only toasts the available 0.00 and stays on the
        // centre, whose withdrawal tab shows its empty image.
        assertEquals("可提现金额0.00元", Ui.toast());
        assertTrue(count(records(1)) == 0 && Host.find(R.id.iv_invate_history_empty) != null);
        Ui.tap(R.id.rl_back);

        // One order of goods 1 earns 3.00; friendPays logs the friend in, so the partner is logged
        // in again.
        friendPays("13800001806", "13800001805", 1);
        Host.login("13800001805");
        Ui.tap(R.id.iv_invitepartner_btn);
        assertEquals("3.00", shown(R.id.tv_available_money));
        Ui.tap(R.id.tv_commit);
        // 3.00 is under the 100 needed, so the centre refuses with a toast before any form opens.
        assertEquals("返利金额大于100才能提现额", Ui.toast());
        assertTrue(Host.current instanceof PartnerCenterActivity);
    }
}
