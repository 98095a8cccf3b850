/*
 * Drives the monthly-ticket screens under Robolectric. AirRechargeCardNoForYuePiao handles a card
 * already read; for a card typed by number, GetYuePiaoInfo runs first, then
 * AirRechargeCardNoFillYuePiao. Both purchase screens are launched with the extras from
 * monthFields, and months are picked through pickMonth, which drives the screen's
 * DatePickerDialog. Each test checks the validation toasts, the month strings and the amount in
 * fen before waiting for UNKNOWN_SERVICE from TopUpTest.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config.PayService;
import app.util.AppConfig;
import server.StubServers;

/** Monthly tickets: for the card just read, and by number (GetYuePiaoInfo, then the purchase screen), with the month pickers. */
@RunWith(RobolectricTestRunner.class)
public class YuePiaoTest {
    /**
     * PayService is covered because the first test repoints PayService.serviceUrl.
     */
    @Rule
    public final StaticsRule statics = new StaticsRule(AppConfig.class, PayService.class);

    @Before
    public void setUp() {
        StubServers.start();
        AppConfig.userId = "u1";
        AppConfig.cityNo = "0315";
        // payType is emptied so that a method chosen in an earlier test does not count here.
        AppConfig.payType = "";
    }

    /**
     * Extras for both purchase screens; MONTHMONEY lists amounts separated by #, so the grids show
     * 50 and 80 in that order.
     */
    static Bundle monthFields() {
        Bundle b = new Bundle();
        b.putString("MONTHMONEY", "50#80");
        b.putString("MTSDATE", "20250101");
        b.putString("MTEDATE", "20250131");
        b.putString("YCDATE", "20251231");
        return b;
    }

    /**
     * Opens the picker by clicking the field, sets the date, confirms, and idles the main looper
     * so the field's value is updated before the caller asserts. The month is zero-based, so
     * passing 4 yields 202505.
     */
    static void pickMonth(TextView view, int year, int month) {
        view.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card just read: balances, amounts from MONTHMONEY, months picked, months × amount in fen; the verify service ends it. */
    @Test
    public void monthlyTicketForReadCardStopsAtVerify() throws Exception {
        AppConfig.cardNo = "3100123412341234123";
        Bundle b = monthFields();
        b.putString("MTMONTHBALANCE", "12");
        b.putString("MTTOTALBALANCE", "34");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirRechargeCardNoForYuePiao.class).putExtras(b);
        AirRechargeCardNoForYuePiao screen = Robolectric.buildActivity(AirRechargeCardNoForYuePiao.class, intent).setup().get();
        assertEquals("12", ((TextView) screen.findViewById(R.id.tv_yp_time)).getText().toString());
        assertEquals("34", ((TextView) screen.findViewById(R.id.tv_yp_allTime)).getText().toString());
        GridView grid = screen.findViewById(R.id.gv_money_recharge);
        // Cell 1 is the second MONTHMONEY amount, giving baseMoney "80" and monthMoneyType "1".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("80", screen.baseMoney);
        assertEquals("1", screen.monthMoneyType);
        screen.findViewById(R.id.rl_weixin).performClick();

        pickMonth(screen.findViewById(R.id.start_time_Tv), 2025, 4);
        // End month 2 is March, so 202503 lies before the start 202505 and commit refuses with the
        // end-after-start toast.
        pickMonth(screen.findViewById(R.id.end_time_Tv), 2025, 2);
        assertEquals("202505", screen.startDate);
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        assertTrue(ScreenRun.messages().contains("toast: 截至月份需大于起始月份"));

        // 202505 to 202507 counts May through July inclusive, three months, so 80 × 3 = 240 yuan,
        // or 24000 fen.
        pickMonth(screen.findViewById(R.id.end_time_Tv), 2025, 6);
        assertEquals("202507", screen.endDate);
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        TopUpTest.waitFor(TopUpTest.UNKNOWN_SERVICE);
        assertEquals(80 * 3 * 100, screen.amount);
        assertEquals("240", screen.orderMoney);

        PayService.serviceUrl = StubServers.app.url("/none"); // the backend does not answer: the spinner goes
        screen.findViewById(R.id.btn_airrecharge_commit).performClick();
        // A repeat commit with no backend must dismiss loadingDialog6 within 15000 ms.
        ScreenRun.run(15000, 0, () -> !screen.loadingDialog6.isShowing());
        assertFalse(screen.loadingDialog6.isShowing());
    }

    /** By number: the query for the card's month data is a hidden service and stops; the purchase screen then runs on the data it would pass. */
    @Test
    public void monthlyTicketByNumberStopsAtTheBackend() throws Exception {
        GetYuePiaoInfo query = Robolectric.buildActivity(GetYuePiaoInfo.class).setup().get();
        ((EditText) query.findViewById(R.id.et_cardNo)).setText("3100123412341234123");
        ((EditText) query.findViewById(R.id.et_cardNo_another)).setText("3100 1234 1234 1234 123");
        // The second entry carries grouping spaces yet still matches the first, and cardNo holds
        // the bare digits.
        query.findViewById(R.id.btn_getInfo).performClick();
        TopUpTest.waitFor(TopUpTest.UNKNOWN_SERVICE);
        assertEquals("3100123412341234123", query.cardNo);
        // The query screen stays open after the backend's answer instead of moving on.
        assertTrue(!query.isFinishing());

        // Opens the purchase screen with the month data plus the card number, as the query would
        // pass them.
        Bundle b = monthFields();
        b.putString("cardNo", query.cardNo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirRechargeCardNoFillYuePiao.class).putExtras(b);
        AirRechargeCardNoFillYuePiao screen = Robolectric.buildActivity(AirRechargeCardNoFillYuePiao.class, intent).setup().get();
        assertEquals(query.cardNo, ((TextView) screen.findViewById(R.id.tv_cardNo)).getText().toString());
        GridView grid = screen.findViewById(R.id.gv_money);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        screen.findViewById(R.id.rb2).performClick();
        // Commit before any months are picked gives the choose-months toast.
        screen.findViewById(R.id.btn_commit).performClick();
        assertTrue(ScreenRun.messages().contains("toast: 请选择起止月份"));

        // Zero-based months 10 and 1 give 202511 to 202602, four months across the year end: 50 ×
        // 4 × 100 = 20000 fen.
        pickMonth(screen.findViewById(R.id.tv_start_time), 2025, 10);
        pickMonth(screen.findViewById(R.id.tv_end_time), 2026, 1);
        assertEquals("202511", screen.startMonth);
        assertEquals("202602", screen.endMonth);
        screen.findViewById(R.id.btn_commit).performClick();
        TopUpTest.waitFor(TopUpTest.UNKNOWN_SERVICE);
        assertEquals(50 * 4 * 100, screen.amountFen);
    }
}
