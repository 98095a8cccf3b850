/*
 * Drives the order screens against the stub backend: the list that groups orders under cards, the
 * newer paged list with its type filter and refresh, and both order detail screens. The static
 * helpers build test orders in two ways, as Order objects set field by field or as
 * QueryOrderBean.ORDER beans parsed from JSON, and open a detail screen with the order as its
 * "order" extra. Every backend call comes back as an unknown service. So each test waits on the
 * stub's serviceCalls counter or on ScreenRun's recorded messages, then checks how the screen
 * closed its loading dialog, header or footer.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.ScreenRun;
import com.tordevia.tangshan.StaticsRule;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.QueryOrderBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.order.OrderExpandableAdapter;
import app.util.AppConfig;
import server.StubServers;

/** The order lists and the order details. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The rule is given the three classes whose static fields these tests write: AppConfig's user
     * and city, TransactionRecords' card list, page number and flags, and
     * AirRechargeCardNoFill.orderSubmitted.
     */
    @Rule
    public final StaticsRule statics = new StaticsRule(AppConfig.class, TransactionRecords.class, AirRechargeCardNoFill.class);

    @Before
    public void setUp() {
        // The stub backend is started before any screen is built, so the first call made by a
        // screen's setup already reaches it.
        StubServers.start();
        // The user and city ids are set here, before any screen opens, because the screens read
        // them from AppConfig.
        AppConfig.userId = "u1";
        AppConfig.cityNo = "0315";
    }

    /**
     * The order number is "O-" plus the state, so orders can be told apart by state: order("2",
     * "T2") gives "O-2", which the row-tap check expects in the opened intent. Only the state and
     * the third-party number vary; pay type "3" and supply type "0" are fixed.
     */
    static Order order(String state, String thirdOrderNo) {
        Order o = new Order();
        o.setOrderNo("O-" + state);
        o.setOrderMoney("50");
        o.setCardNo("3100123412341234123");
        o.setOrderTime("20250301101500");
        o.setPayTime("");
        o.setFinishTime("");
        o.setOrderType("1");
        o.setOrderState(state);
        o.setPayType("3");
        o.setSupplyType("0");
        o.setSupplyTime("");
        o.setThirdOrderNo(thirdOrderNo);
        return o;
    }

    /**
     * Builds the same order as JSON, using the upper-case keys that Gson maps onto the ORDER bean.
     * The number is "N-" plus the state, so row("0", "1") gives "N-0", which the recharge detail
     * test reads back from tv_order_no.
     */
    static QueryOrderBean.ORDER row(String state, String type) {
        return new Gson().fromJson("{\"ORDERNO\":\"N-" + state + "\",\"ORDERSTATE\":\"" + state + "\",\"ORDERTYPE\":\"" + type
                + "\",\"PAYTYPE\":\"3\",\"ORDERMONEY\":\"50\",\"CARDNO\":\"3100123412341234123\",\"THIRDORDERNO\":\"T1\","
                + "\"ORDERTIME\":\"20250301101500\",\"PAYTIME\":\"\",\"FINISHTIME\":\"\",\"SUPPLYTYPE\":\"0\"}", QueryOrderBean.ORDER.class);
    }

    /**
     * Runs the screen through setup with the order as its serializable "order" extra, so the
     * returned screen has already filled its views from that order.
     */
    static OrderDetail detail(Order o) {
        return Robolectric.buildActivity(OrderDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class).putExtra("order", o)).setup().get();
    }

    /**
     * Cards as groups: the card list is a hidden service and stops; back on the screen with no card open nothing
     * loads; expanding a card asks for its orders; rows, "more" and a row tap.
     */
    @Test
    public void cardGroupsAndTheirOrders() throws Exception {
        // The empty "from" and "cardNo" extras open the list with no card chosen, so the first
        // load is the card list, which the hidden service ends with UNKNOWN_SERVICE.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TransactionRecords.class).putExtra("from", "").putExtra("cardNo", "");
        ActivityController<TransactionRecords> page = Robolectric.buildActivity(TransactionRecords.class, start).setup();
        TransactionRecords screen = page.get();
        TopUpTest.waitFor(TopUpTest.UNKNOWN_SERVICE);
        assertFalse(screen.loadingDialog.isShowing());
        // Pausing and resuming with no card open must not start a load that would show the loading
        // dialog again.
        page.pause().resume();
        assertFalse(screen.loadingDialog.isShowing());

        // The card is added straight to the static filteredCards list and the adapter is told the
        // data changed, because the card-list call never returns a card.
        TransactionRecords.filteredCards.add(new Gson().fromJson("{\"CARDNO\":\"3100123412341234123\",\"NICKNAME\":\"\"}", CardsBean.class));
        screen.adapter.notifyDataSetChanged();
        ExpandableListView list = screen.findViewById(R.id.recordsList);
        int before = StubServers.app.serviceCalls.get();
        // Expanding group 0 stores its card number in clickedCardNo and sends that card's order
        // query, which the wait sees as a rise in serviceCalls.
        list.expandGroup(0);
        assertEquals("3100123412341234123", TransactionRecords.clickedCardNo);
        ScreenRun.run(15000, 0, () -> StubServers.app.serviceCalls.get() > before);

        List<Order> orders = new ArrayList<>(Arrays.asList(order("1", "T1"), order("2", "T2")));
        screen.orderGroups.add(orders);
        // With two orders and a visible count of 12, group 0 has four children: index 0 is not
        // checked, the orders sit at 1 and 2, and an empty string at 3 is the "show more" row.
        screen.adapter.setVisibleCount(12);
        screen.adapter.notifyDataSetChanged();
        OrderExpandableAdapter adapter = screen.adapter;
        assertEquals(4, adapter.getChildrenCount(0));
        assertEquals(orders.get(0), adapter.getChild(0, 1));
        assertEquals(orders.get(1), adapter.getChild(0, 2));
        assertEquals("", adapter.getChild(0, 3));

        // The child view is built with no recycled view. Its order time shows only the date part,
        // and tapping its content area starts a screen carrying that Order under "order".
        View row = adapter.getChildView(0, 2, false, null, list);
        assertEquals("2025-03-01", ((TextView) row.findViewById(R.id.order_orderTime)).getText().toString());
        row.findViewById(R.id.content).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("O-2", ((Order) opened.getSerializableExtra("order")).getOrderNo());

        int more = StubServers.app.serviceCalls.get();
        // Clicking "show more" sets the static page to 2 and sets isAppending before the next
        // page's call goes out; the wait confirms that call was made.
        adapter.getChildView(0, 3, true, null, list).findViewById(R.id.show_more).performClick();
        assertEquals(2, TransactionRecords.pageNo);
        assertTrue(TransactionRecords.isAppending);
        ScreenRun.run(15000, 0, () -> StubServers.app.serviceCalls.get() > more);
        assertTrue(StubServers.app.serviceCalls.get() > more);
    }

    /**
     * The new list: loads on resume, the type filter reloads, pull to refresh and load-more ask again; each answer is
     * the hidden service's, which closes the header or footer, and a failed next page leaves the page count as it was.
     */
    @Test
    public void newListFiltersAndRefreshes() throws Exception {
        // Setup runs the screen's resume load, and the failure of that load is the first recorded
        // message.
        TransactionRecordsNew screen = Robolectric.buildActivity(TransactionRecordsNew.class).setup().get();
        TopUpTest.waitFor(TopUpTest.UNKNOWN_SERVICE);
        int before = StubServers.app.serviceCalls.get();

        // The type button opens a picker dialog. The submit view is reached by position: the
        // content root, then its first child, then that child's third child.
        screen.findViewById(R.id.im_select_type).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        View submit = ((ViewGroup) picker.getChildAt(0)).getChildAt(2);
        submit.performClick();
        // the filter's answer (its toast after the resume's) comes before the pull, as its failure closes the header
        ScreenRun.run(15000, 0, () -> StubServers.app.serviceCalls.get() > before && ScreenRun.messages().size() == 2);
        // orderType is private, so it is read by reflection; after submit it holds "1".
        assertEquals("1", ReflectionHelpers.getField(screen, "orderType"));

        int afterFilter = StubServers.app.serviceCalls.get();
        SmartRefreshLayout refresh = screen.findViewById(R.id.smart_refresh);
        // currentPage is forced to 3 so the check that follows means something: autoRefresh must
        // bring it back to 1 before the screen asks again.
        ReflectionHelpers.setField(screen, "currentPage", 3);
        assertTrue(refresh.autoRefresh());
        ScreenRun.run(15000, 0, () -> StubServers.app.serviceCalls.get() > afterFilter);
        assertEquals(1, (int) ReflectionHelpers.getField(screen, "currentPage"));

        int afterRefresh = StubServers.app.serviceCalls.get();
        // Load-more starts only once the refresh header is back to None, so the two requests
        // cannot overlap. The failed next page must then leave currentPage at 1.
        ScreenRun.run(15000, 0, () -> refresh.getState() == RefreshState.None);
        assertEquals(RefreshState.None, refresh.getState());
        assertTrue(refresh.autoLoadMore());
        ScreenRun.run(15000, 0, () -> StubServers.app.serviceCalls.get() > afterRefresh && refresh.getState() == RefreshState.None);
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(1, (int) ReflectionHelpers.getField(screen, "currentPage"));
    }

    /** OrderDetail: pay asks the backend to confirm (hidden service: the "check the orders" dialog), cancel asks it, refund needs a paid order. */
    @Test
    public void orderDetailPayCancelRefund() throws Exception {
        // State "0" is an unpaid order. The detail splits the stored time into date and time with
        // two spaces between them, and the refund button only shows a refusal toast.
        OrderDetail screen = detail(order("0", "T1"));
        assertEquals("2025-03-01  10:15:00", ((TextView) screen.findViewById(R.id.od_orderTime)).getText().toString());
        screen.findViewById(R.id.od_cancelmoney).performClick();
        assertTrue(ScreenRun.messages().contains("toast: 该订单不可申请退款"));

        // Pay asks the backend to confirm. When the hidden service fails, the screen shows an
        // AlertDialog telling the user to check the orders, so the wait polls for that dialog
        // type.
        screen.findViewById(R.id.pay_or_into).performClick();
        ScreenRun.run(15000, 0, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("由于网络不稳定,请到充值订单中确认订单最新状态", shadowOf(dialog).getMessage().toString());

        screen.findViewById(R.id.od_cancel).performClick();
        TopUpTest.waitFor(TopUpTest.UNKNOWN_SERVICE);

        // With orderSubmitted true, onBack, called here with a null view, opens TcpsMainActivity
        // and clears the flag.
        AirRechargeCardNoFill.orderSubmitted = true;
        screen.onBack(null);
        assertEquals(TcpsMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AirRechargeCardNoFill.orderSubmitted);
    }

    /** Order state labels and the parts each state shows, on both detail screens. */
    @Test
    public void orderStatesShowTheirLabels() {
        // State "1" shows the paid-awaiting-supply label in red with the tips row visible; state
        // "2" turns the label green and hides od_ll.
        OrderDetail paid = detail(order("1", "T1"));
        TextView state = paid.findViewById(R.id.od_orderState);
        assertEquals("已付款,待补登", state.getText().toString());
        assertEquals(Color.RED, state.getCurrentTextColor());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.ll_tips).getVisibility());
        OrderDetail done = detail(order("2", "T1"));
        assertEquals(Color.GREEN, ((TextView) done.findViewById(R.id.od_orderState)).getCurrentTextColor());
        assertEquals(View.GONE, done.findViewById(R.id.od_ll).getVisibility());

        // The newer detail screen uses the same label for state "1"; state "7" is grey and hides
        // the whole bottom bar.
        RechargeOrderDetailActivity newPaid = recharge(row("1", "1"));
        assertEquals("已付款,待补登", ((TextView) newPaid.findViewById(R.id.od_orderState)).getText().toString());
        assertEquals(View.VISIBLE, newPaid.findViewById(R.id.ll_tips).getVisibility());
        RechargeOrderDetailActivity refunded = recharge(row("7", "1"));
        assertEquals(Color.GRAY, ((TextView) refunded.findViewById(R.id.od_orderState)).getCurrentTextColor());
        assertEquals(View.GONE, refunded.findViewById(R.id.ll_bottom).getVisibility());
    }

    /**
     * Works like detail, except the extra is the parsed ORDER bean rather than an Order.
     */
    static RechargeOrderDetailActivity recharge(QueryOrderBean.ORDER o) {
        return Robolectric.buildActivity(RechargeOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeOrderDetailActivity.class).putExtra("order", o)).setup().get();
    }

    /** RechargeOrderDetailActivity: pay checks the order state (hidden service: the dialog), cancel asks the backend. */
    @Test
    public void rechargeOrderDetailPayAndCancel() throws Exception {
        RechargeOrderDetailActivity screen = recharge(row("0", "1"));
        assertEquals("N-0", ((TextView) screen.findViewById(R.id.tv_order_no)).getText().toString());
        screen.findViewById(R.id.pay_or_into).performClick();
        // Pay on an unpaid row checks the order state. With no answer, the screen's own dialog
        // field shows the check-the-orders text, which is found among that dialog's texts.
        ScreenRun.run(15000, 0, () -> screen.dialog.isShowing());
        assertTrue(screen.dialog.isShowing());
        assertTrue(ScreenRun.texts(screen.dialog.getWindow().getDecorView()).contains("由于网络不稳定,请到充值订单中确认订单最新状态"));
        screen.dialog.dismiss();

        // Cancel sends its own backend call, which ends with the unknown-service message.
        screen.findViewById(R.id.od_cancel).performClick();
        TopUpTest.waitFor(TopUpTest.UNKNOWN_SERVICE);
    }
}
