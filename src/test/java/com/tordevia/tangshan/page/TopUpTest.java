/*
 * Covers the top-up screens under Robolectric: the two chooser screens, and a stored-value top-up
 * for the card already read (AirRechargeCardNo) and for a card typed in twice
 * (AirRechargeCardNoFill). It also covers the directly called pay request, the failure path when
 * the backend gives no answer, and UnionPay's night pause. setUp starts the servers and resets the
 * AppConfig fields the screens read, and each test then drives its screen with clicks. Several
 * chains are followed until ScreenRun.messages() holds UNKNOWN_SERVICE, the toast the backend's
 * answer ends in. After that, the fields the screen filled in along the way are asserted.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.ScreenRun;
import com.tordevia.tangshan.StaticsRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import app.config.PayService;
import app.net.ApiUrls;
import app.util.AppConfig;
import server.StubServers;

/** Choosing how to top up, and a stored-value top-up of a card just read and of a card by number. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    /**
     * Final toast of a chain that reaches the backend; YuePiaoTest and YearlyInspectionTest wait
     * for it too.
     */
    static final String UNKNOWN_SERVICE = "toast: 未知服务[]";
    /**
     * PayService is covered because noAnswerFromTheBackendReleasesTheScreen repoints
     * PayService.serviceUrl.
     */
    @Rule
    public final StaticsRule statics = new StaticsRule(AppConfig.class, PayService.class);

    @Before
    public void setUp() {
        StubServers.start();
        AppConfig.userId = "u1";
        AppConfig.cityNo = "0315";
        // payType is emptied and limitList cleared so that a payment choice or an amount list left
        // by an earlier test does not count here.
        AppConfig.payType = "";
        AppConfig.limitList.clear();
    }

    /**
     * Polls up to 15000 ms for a message entry equal to the given text, then asserts it, printing
     * the whole list so a timeout shows what did appear.
     */
    static void waitFor(String message) throws InterruptedException {
        ScreenRun.run(15000, 0, () -> ScreenRun.messages().contains(message));
        assertTrue(ScreenRun.messages().toString(), ScreenRun.messages().contains(message));
    }

    /** The two choosers lead to the NFC read (with the ticket kind) or to the by-number screens, and close. */
    @Test
    public void choosersOpenTheTopUpScreens() {
        SelectCardTypeActivity cardType = Robolectric.buildActivity(SelectCardTypeActivity.class).setup().get();
        // yue_piao on the card-type chooser must start AirRecharge with cardType "1" and finish
        // the chooser.
        cardType.findViewById(R.id.yue_piao).performClick();
        Intent intent = NfcJobsTest.started(cardType);
        assertEquals(AirRecharge.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("cardType"));
        assertTrue(cardType.isFinishing());

        SelectFillTypeActivity fillType = Robolectric.buildActivity(SelectFillTypeActivity.class).setup().get();
        // On the fill-type chooser, ke_piao leads to the by-number stored-value screen and
        // yue_piao to the monthly-ticket query.
        fillType.findViewById(R.id.ke_piao).performClick();
        assertEquals(AirRechargeCardNoFill.class.getName(), NfcJobsTest.started(fillType).getComponent().getClassName());
        fillType.findViewById(R.id.yue_piao).performClick();
        assertEquals(GetYuePiaoInfo.class.getName(), NfcJobsTest.started(fillType).getComponent().getClassName());
    }

    /** The card AirRecharge read: balance in yuan, server amounts, WeChat, commit; the backend's hidden verify service ends it. */
    @Test
    public void topUpOfReadCardStopsAtTheVerifyService() throws Exception {
        AppConfig.cardNo = "3100123412341234123";
        // cMoney is in fen: 1230 is shown as 12.3 yuan on the balance line.
        AppConfig.cMoney = "1230";
        // limitList supplies the amount cells, so the grid has exactly these two.
        AppConfig.limitList.addAll(Arrays.asList("20", "100"));
        AirRechargeCardNo screen = Robolectric.buildActivity(AirRechargeCardNo.class).setup().get();
        assertEquals("12.3", ((TextView) screen.findViewById(R.id.tv_airrecharge_balance)).getText().toString());
        assertEquals(AppConfig.cardNo, ((TextView) screen.findViewById(R.id.tv_airrecharge_cardno)).getText().toString());
        GridView grid = screen.findViewById(R.id.gv_money_recharge);
        assertEquals(2, grid.getAdapter().getCount());

        // Committing with no amount or payment chosen gives a toast; only its presence is checked,
        // not its text.
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        assertTrue(ScreenRun.messages().contains("toast: "));
        // Chooses position 1, the "100" cell; amount later reads 10000, which is 100 yuan in fen.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        screen.findViewById(R.id.rl_zhifubao).performClick();
        // After the rl_zhifubao row is tapped, commit still asks for a payment method.
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        assertTrue(ScreenRun.messages().contains("toast: 请选择支付方式"));
        screen.findViewById(R.id.rl_weixin).performClick();
        // With rl_weixin chosen, commit goes on to the backend.
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        waitFor(UNKNOWN_SERVICE);
        assertEquals(10000, screen.amount);
        // orderNo is still empty when the chain ends on the backend's answer, and the spinner has
        // been dismissed.
        assertEquals("", screen.orderNo);
        assertFalse(screen.loadingDialog3.isShowing());
    }

    /** By number: grouping, the two-entry and "310" checks, then the same chain; the saved-card star asks the backend too. */
    @Test
    public void topUpByNumberChecksTheNumberThenStopsAtVerify() throws Exception {
        AirRechargeCardNoFill screen = Robolectric.buildActivity(AirRechargeCardNoFill.class).setup().get();
        EditText first = screen.findViewById(R.id.etAirrechargeCardno);
        EditText second = screen.findViewById(R.id.etAirrechargeCardnoOther);
        // The field regroups input into blocks of four as it is typed, so 19 digits read 3100 1234
        // 1234 1234 123.
        first.setText("3100123412341234123");
        assertEquals("3100 1234 1234 1234 123", first.getText().toString());
        // The second entry differs only in its last digit, so commit rejects the pair as a
        // mismatch.
        second.setText("3100123412341234124");
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        assertTrue(ScreenRun.messages().contains("toast: 两次输入的卡号不一致，请重新输入"));
        // Entries that match but do not start with 310 are refused as cards of another system.
        first.setText("2100123412341234123");
        second.setText("2100123412341234123");
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        assertTrue(ScreenRun.messages().contains("toast: 非本系统卡，不可以充值"));

        first.setText("3100123412341234123");
        second.setText("3100123412341234123");
        GridView grid = screen.findViewById(R.id.gv_money);
        // With limitList cleared in setUp, the by-number screen still offers three amount cells of
        // its own.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // First cell, then rb2 as the payment method; amount ends as 3000 fen, so the first cell
        // is 30 yuan.
        screen.findViewById(R.id.rb2).performClick();
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        waitFor(UNKNOWN_SERVICE);
        // cardNo holds the bare digits, without the grouping spaces shown in the field.
        assertEquals("3100123412341234123", screen.cardNo);
        assertEquals(3000, screen.amount);

        // The same toast already appeared in this test, so the message count before the star click
        // is handed to NfcJobsTest.waitFor with the text.
        int shown = ScreenRun.messages().size();
        screen.findViewById(R.id.collect).performClick();
        NfcJobsTest.waitFor(UNKNOWN_SERVICE, shown);
        // The saved-card list stays empty once the backend has answered the star click.
        assertTrue(screen.cards.isEmpty());
    }

    /** payApply on the pay server accepts the app's sign string and returns the WeChat pay data; confirming then stops at the backend. */
    @Test
    public void payApplyIsSignedAndAnswered() throws Exception {
        AppConfig.cardNo = "3100123412341234123";
        AppConfig.cMoney = "0";
        AppConfig.payType = "3";
        AirRechargeCardNo screen = Robolectric.buildActivity(AirRechargeCardNo.class).setup().get();
        screen.orderNo = "O-1";
        // Calls the pay request directly, skipping the clicks, with the same order number as
        // orderNo and the payApplySecond endpoint.
        screen.requestPayOrder("1", "1", "O-1", ApiUrls.payApplySecond);
        waitFor(UNKNOWN_SERVICE);

        // The pay server files each accepted order under the third-party number it returned;
        // finding it by thirdOrderNo shows the signed request was accepted.
        Map<String, String> order = StubServers.monthly.payOrders.get(screen.thirdOrderNo);
        assertNotNull(screen.thirdOrderNo, order);
        assertEquals("O-1", order.get("outOrderNo"));
        assertEquals("1", order.get("amount"));
        // payData holds the WeChat pay data the pay server sent back, including its prepayid
        // field.
        assertTrue(screen.payData, screen.payData.contains("\"prepayid\""));
    }

    /** The backend does not answer (a network error): each screen's spinner goes, and a confirm that gets nothing says so. */
    @Test
    public void noAnswerFromTheBackendReleasesTheScreen() throws Exception {
        AppConfig.cardNo = "3100123412341234123";
        AppConfig.cMoney = "0";
        // Sends every backend call to a path with no service behind it, so each call fails.
        PayService.serviceUrl = StubServers.app.url("/none");
        AirRechargeCardNo screen = Robolectric.buildActivity(AirRechargeCardNo.class).setup().get();
        GridView grid = screen.findViewById(R.id.gv_money_recharge);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        screen.findViewById(R.id.rl_weixin).performClick();
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        // After the failed call the spinner must go; this polls up to 15000 ms for that.
        ScreenRun.run(15000, 0, () -> !screen.loadingDialog3.isShowing());
        assertFalse(screen.loadingDialog3.isShowing());
        screen.requestPayOrder("1", "1", "O-2", ApiUrls.payApplySecond);
        // A direct pay request on the same screen ends on the server-timeout toast.
        waitFor("toast: 连接服务器超时，请稍后再试");

        // The by-number screen must release its own spinner, loadingDialog4, on the same failure.
        AirRechargeCardNoFill byNumber = Robolectric.buildActivity(AirRechargeCardNoFill.class).setup().get();
        ((EditText) byNumber.findViewById(R.id.etAirrechargeCardno)).setText(AppConfig.cardNo);
        ((EditText) byNumber.findViewById(R.id.etAirrechargeCardnoOther)).setText(AppConfig.cardNo);
        GridView amounts = byNumber.findViewById(R.id.gv_money);
        amounts.performItemClick(amounts.getAdapter().getView(0, null, amounts), 0, 0);
        byNumber.findViewById(R.id.rb2).performClick();
        byNumber.findViewById(R.id.btn_airrecharge_commit).performClick();
        ScreenRun.run(15000, 0, () -> !byNumber.loadingDialog4.isShowing());
        assertFalse(byNumber.loadingDialog4.isShowing());
    }

    /** UnionPay pauses from 22:50 to 00:10 local time. */
    @Test
    public void unionPayPausesAtNight() throws Exception {
        // The JVM default zone is shared by the whole run, so it is saved here and restored in
        // finally.
        TimeZone zone = TimeZone.getDefault();
        AppConfig.cMoney = "0";
        try {
            AirRechargeCardNo screen = Robolectric.buildActivity(AirRechargeCardNo.class).setup().get();
            // The zone is changed after setup, so the hour that counts is the one read when the
            // row is clicked.
            TimeZone.setDefault(zoneWhereHourIs(12));
            screen.findViewById(R.id.rl_yinlian).performClick();
            assertEquals("4", AppConfig.payType);
            assertEquals("yinlian", screen.payChannel);

            AppConfig.payType = "";
            TimeZone.setDefault(zoneWhereHourIs(23));
            // At 23:00, inside the 22:50 to 00:10 pause, rb3 stays unchecked, payType stays empty
            // and the unUse_yinlian text is toasted.
            screen.findViewById(R.id.rb3).performClick();
            assertEquals("", AppConfig.payType);
            assertFalse(((android.widget.RadioButton) screen.findViewById(R.id.rb3)).isChecked());
            assertTrue(ScreenRun.messages().contains("toast: " + screen.getString(R.string.unUse_yinlian)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Builds a whole-hour zone whose current local hour is hour. Example: at UTC hour 3, asking
     * for 23 gives ((23 - 3) % 24 + 24) % 24 = 20, which is shifted to -4, giving Etc/GMT+4.
     */
    static TimeZone zoneWhereHourIs(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The double modulo keeps the offset in 0 to 23 even when hour - utc is negative.
        int offset = ((hour - utc) % 24 + 24) % 24;
        // Offsets above 14 are moved down by 24, because Etc/GMT zones exist only from 12 hours
        // behind to 14 ahead of UTC.
        if (offset > 14) {
            offset -= 24;
        }
        // Etc/GMT names invert the sign, so a zone ahead of UTC is written with a minus.
        return TimeZone.getTimeZone("Etc/GMT" + (offset >= 0 ? "-" : "+") + Math.abs(offset));
    }
}
