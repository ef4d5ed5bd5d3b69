/*
 * Checks the bean wallet, profit, profit record and recharge record screens against the stub
 * server's lucreDetails and beanOrders rows. Every test runs as the logged-in teacher unless it
 * logs in again. Tests insert extra earnings first, build each screen directly and wait for texts
 * to appear, since the figures arrive after setup.
 */
package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.message.MessagesTest;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Every test in the class runs on a 400 by 1600 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class WalletTest {

    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theWalletShowsMyProfitsTotalAndRechargesWithAlipay() {
        // an earning added to the seeded 35 beans
        StubServerSupport.insert("lucreDetails", "id", "{\"userId\": 1, \"type\": \"10\", \"beans\": \"5\", \"remark\": \"系统奖励\"}");
        MyWalletActivity screen = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = screen.findViewById(R.id.bd_tv);
        // The balance 120贝豆 is awaited first; the profit line's 40贝豆 is the seeded 35 plus the
        // inserted 5.
        assertTrue(LoginSupport.idleUntil(() -> "120贝豆".equals(balance.getText().toString())));
        assertEquals("40贝豆", ((TextView) screen.findViewById(R.id.wdsy_tv)).getText().toString());
        ScreenText.tap(screen, R.id.wdsy_ll);
        // The profit screen is built from the intent the wallet started when its profit row was
        // tapped.
        MyProfitActivity profit = Robolectric.buildActivity(MyProfitActivity.class, LoginSupport.nextScreen(screen)).setup().get();
        TextView total = profit.findViewById(R.id.bds_tv);
        assertTrue(LoginSupport.idleUntil(() -> "40贝豆".equals(total.getText().toString())));
        // The rules list is read from the wallet screen, not the profit one, and must include a
        // 赠30贝豆 offer.
        RecyclerView rules = screen.findViewById(R.id.my_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(rules).contains("赠30贝豆")));
        // A device id is set on the telephony shadow before the payment row is chosen and 充值 is
        // tapped.
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ScreenText.tap(screen, R.id.zfb_rll);
        assertEquals("充值", ((TextView) screen.findViewById(R.id.cz_tv)).getText().toString());
        ScreenText.tap(screen, R.id.cz_tv);
        // the billing stand-in answers unpaid
        assertTrue(LoginSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        List<JsonObject> orders = StubServerSupport.rows("beanOrders");
        // The newest order is the last row, so earlier seeded orders don't matter; it must carry
        // payStyle "4" and status "0".
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("4", order.get("payStyle").getAsString());
        assertEquals("0", order.get("status").getAsString());
    }

    @Test
    public void profitByTypeOpensItsRecords() {
        // an earning added to the seeded ones (话题贴子 15 + 10, 系统奖励 10)
        StubServerSupport.insert("lucreDetails", "id", "{\"userId\": 1, \"type\": \"2\", \"beans\": \"5\", \"remark\": \"话题贴子获赞\"}");
        MyProfitActivity screen = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.child_guardian_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(list).contains("话题贴子")));
        // The 话题贴子 type sums to 15 + 10 + 5 = 30, shown as +30贝豆; adding 系统奖励 10 gives the total
        // of 40贝豆.
        assertTrue(MessagesTest.texts(list).contains("+30贝豆"));
        assertEquals("40贝豆", ((TextView) screen.findViewById(R.id.bds_tv)).getText().toString());

        // Type "2" is the inserted earning's type, so its record list must hold 话题贴子获赞 and not the
        // 系统奖励 entry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfitRecordActivity.class).putExtra("type", "2");
        ProfitRecordActivity records = Robolectric.buildActivity(ProfitRecordActivity.class, intent).setup().get();
        RecyclerView recordList = records.findViewById(R.id.msg_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(recordList).contains("话题贴子获赞")));
        assertTrue(!MessagesTest.texts(recordList).contains("系统奖励"));
    }

    @Test
    public void aUserWithNoEarningsHasNoProfit() {
        // A second login replaces the teacher from setup with an account that has no earnings,
        // whose total must read 0贝豆.
        LoginSupport.login("13800000002", LoginSupport.PASSWORD); // 李芳
        MyProfitActivity screen = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        TextView total = screen.findViewById(R.id.bds_tv);
        assertTrue(LoginSupport.idleUntil(() -> "0贝豆".equals(total.getText().toString())));
    }

    @Test
    public void rechargeRecordsListPaidOrders() {
        RechargeRecordActivity screen = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.msg_recycleview);
        // The seeded recharge order must appear in the list as +60贝豆.
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(list).contains("+60贝豆")));
    }
}
