/*
 * Checks two pay paths. One is WxPayHelper.pay backed by a PayTask whose paid flag the test sets;
 * the other is PayController.queryOrder answered by the stub backend. Both tests record callbacks
 * in the shared calls list and wait on ScreenRun until it grows.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.ScreenRun;
import com.tordevia.tangshan.StaticsRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.config.PayController;
import app.config.PayListener;
import app.util.AppConfig;
import app.util.WxPayHelper;
import server.StubServers;

/** Pay: Alipay through AlipayManager (unpaid unless the test pays) and PayController's backend calls. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Callbacks append "paid", "failed" or the listener's status text, and the assertions compare
     * the list's toString.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * PayTask goes to the rule along with AppConfig because the first test changes its static paid
     * flag through setPaid.
     */
    @Rule
    public final StaticsRule statics = new StaticsRule(AppConfig.class, PayTask.class);

    @Before
    public void setUp() {
        StubServers.start();
        AppConfig.userId = "u1";
    }

    @Test
    public void alipayPaysOnlyWhenPaid() throws Exception {
        OrderDetail activity = Robolectric.buildActivity(OrderDetail.class).setup().get();
        // PayTask starts out unpaid, so the fail callback runs and the pay_6001 toast appears.
        // After setPaid(true), the same call adds "paid", which gives "[failed, paid]".
        WxPayHelper.pay(activity, "1", () -> calls.add("paid"), () -> calls.add("failed"), "out_trade_no=O1");
        ScreenRun.run(10000, 0, () -> !calls.isEmpty());
        assertEquals("[failed]", calls.toString());
        assertTrue(ScreenRun.messages().contains("toast: " + activity.getString(R.string.pay_6001)));

        PayTask.setPaid(true);
        WxPayHelper.pay(activity, "1", () -> calls.add("paid"), () -> calls.add("failed"), "out_trade_no=O1");
        ScreenRun.run(10000, 0, () -> calls.size() == 2);
        assertEquals("[failed, paid]", calls.toString());
    }

    @Test
    public void payControllerHandsTheBackendReplyToItsListener() throws Exception {
        OrderDetail activity = Robolectric.buildActivity(OrderDetail.class).setup().get();
        PayController controller = new PayController(activity);
        controller.setListener(new PayListener() {
            @Override
            public void onStatusDetail(String statusCode, String detail) {
                calls.add(statusCode + " " + detail);
            }

            @Override
            public void onStatus(String statusCode) {
                calls.add(statusCode);
            }
        });
        // The unknown-service reply reaches onStatusDetail with code 3012 and the raw JSON reply
        // as the detail. The controller's loading dialog is already closed when the callback has
        // run.
        controller.queryOrder("O1", "x");
        ScreenRun.run(10000, 0, () -> !calls.isEmpty());
        assertEquals("[3012 {\"RETCODE\":\"9999\",\"RETMSG\":\"未知服务[]\"}]", calls.toString());
        assertTrue(!controller.loadingDialog.isShowing());
    }
}
