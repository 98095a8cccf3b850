/*
 * Drives the monthly-ticket activities under Robolectric against MonthlyServer: each test seeds
 * cards, months, orders or users on it, starts a screen, clicks through and then checks the
 * server's records and the intents the screens started. setUp gives every test a fresh user id,
 * written into AppConfig, so server data left by earlier tests is filed under other ids. The
 * StaticsRule puts back the statics of AppConfig, CloudMonthlyTicket and PayTask after each test.
 * Asynchronous work is awaited with waitFor, which pumps the main looper until a condition holds
 * or fails the test after 15 seconds.
 */
package com.tordevia.tangshan.activity.monthly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.ScreenRun;
import com.tordevia.tangshan.StaticsRule;
import com.tordevia.tangshan.wxapi.WXPayEntryActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.bill.ConsumerRecordFragment;
import app.bill.RechargeRecordFragment;
import app.dialog.ArrearsDialog;
import app.dialog.ConfirmDialog;
import app.net.ApiUrls;
import app.ui.FragmentListPagerAdapter;
import app.util.AppConfig;
import dialog.PayConfirmDialog;
import server.MonthlyServer;
import server.StubServers;

/** The monthly-ticket screens against the stand-in server, one flow per job. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyTicketTest {

    /**
     * Static, so it keeps counting across the tests of one run; StaticsRule does not cover this
     * class, so the count is never reset between tests.
     */
    private static int users;
    /**
     * The monthly server from StubServers; tests write its maps directly and read them back to
     * check what the app sent.
     */
    private MonthlyServer server;
    /**
     * This test's user id, for example "user3-" followed by the nano time; cards and users are
     * looked up on the server by it.
     */
    private String user;
    /**
     * Covers the statics these tests set: AppConfig's user fields, CloudMonthlyTicket.cardId and
     * whatever PayTask.setPaid changes.
     */
    @Rule
    public final StaticsRule statics = new StaticsRule(AppConfig.class, CloudMonthlyTicket.class, PayTask.class);

    @Before
    public void setUp() {
        StubServers.start();
        server = StubServers.monthly;
        // The counter and nanoTime together keep the id distinct from every earlier test's, even
        // when two tests start within the same nanosecond count.
        user = "user" + (++users) + "-" + System.nanoTime();
        AppConfig.userId = user;
        AppConfig.userPhone = "13800000000";
    }

    /** Runs the main looper, its clock moving on (animations, frames), until done holds, at most 15 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A quiet time of 0 plays no part here, because run only uses it when done is null; run
        // simply returns once done holds or 15 s have passed.
        ScreenRun.run(15000, 0, done);
        // run returns quietly on timeout, so done is asked once more; a timeout then fails with
        // "timed out" instead of the test going on against a half-loaded screen.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns the first showing dialog of the type, in the order ScreenRun.dialogs gives them, or
     * null; callers that chain a call on the result fail with a NullPointerException when no such
     * dialog shows.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ScreenRun.dialogs()) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The open pay confirmation names union pay; it is closed again. */
    private static void confirmationNamesUnion(Activity page) {
        PayConfirmDialog confirm = shown(PayConfirmDialog.class);
        assertEquals(page.getString(R.string.dialog_pay_type_union),
                ((TextView) confirm.findViewById(R.id.tv_pay_type)).getText().toString());
        // Dismissed so that when the pay button is clicked again, the new confirmation is the only
        // one showing and shown() cannot return this stale one.
        confirm.dismiss();
    }

    /**
     * Formats as yyyyMM, six digits, which is why the WeChat test cuts the year at 4; Calendar.add
     * carries into the year, so an offset of -1 in the first month of a year gives December of the
     * year before.
     */
    private static String month(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyyMM").format(calendar.getTime());
    }

    /**
     * Money is in fen: card(1000) is the one the hub shows as "10.0元". Setting
     * CloudMonthlyTicket.cardId lets screens started without the hub act on this card.
     */
    private MonthlyServer.Card card(int thisMonthFen) {
        MonthlyServer.Card card = server.addCard(user);
        MonthlyServer.Month month = MonthlyServer.month(card, month(0));
        month.wMoney = thisMonthFen;
        month.suplyTimes = 1;
        CloudMonthlyTicket.cardId = card.cardId;
        return card;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // The component's class name is turned back into a Class so assertEquals can compare
            // it with the expected screen; an unknown name fails the test as an AssertionError.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The hub as the host starts it, for a reviewed user with a real name. */
    private Intent hubIntent() {
        // userName and isCheck "1" are what keep the hub from sending the user to the upload page
        // or showing the pending-review tip, as hubWithoutRealNameOpensUpload shows.
        return new Intent(RuntimeEnvironment.getApplication(), CloudMonthlyTicket.class).putExtra("userId", user)
                .putExtra("phoneNo", "13800000000").putExtra("userName", "张三")
                .putExtra("userNo", "130202199001011234").putExtra("isCheck", "1");
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass changes and returns the intent given, so an intent taken from
        // getNextStartedActivity is simply retargeted; setup runs the activity through create,
        // start, resume and visible before it is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Job 1: no card, apply for one, buy; once this month is paid the signed ride code shows; the buttons lead on. */
    @Test
    public void hubAppliesForCardAndShowsRideCode() throws Exception {
        CloudMonthlyTicket hub = start(CloudMonthlyTicket.class, hubIntent());
        // With no card yet for this user, the hub opens a ConfirmDialog; its positive button asks
        // the server for a card.
        waitFor(() -> shown(ConfirmDialog.class) != null);
        shown(ConfirmDialog.class).findViewById(R.id.btn_dialog_positive).performClick();
        waitFor(() -> hub.purchaseLayout.getVisibility() == View.VISIBLE);
        // The hub has stored the new card's id in CloudMonthlyTicket.cardId, which finds the card
        // the server made.
        MonthlyServer.Card card = server.cards.get(CloudMonthlyTicket.cardId);
        assertEquals(user, card.userId);
        hub.purchaseButton.performClick();
        // Robolectric only records the start; getNextStartedActivity takes that intent off the
        // list, so each later check sees the next click's intent.
        assertEquals(MonthlyTicketRecharge.class, classOf(shadowOf(hub).getNextStartedActivity()));

        // This month is paid on the server only now; the click on the code image makes the hub ask
        // again and draw the ride code.
        MonthlyServer.Month month = MonthlyServer.month(card, month(0));
        month.wMoney = 3000;
        month.suplyTimes = 1;
        hub.qrCodeImage.performClick();
        waitFor(() -> hub.qrCodeImage.getDrawable() != null);
        assertEquals(View.VISIBLE, hub.qrCodeImage.getVisibility());
        // 3000 fen shows as "30.0元".
        assertEquals("30.0元", hub.cardBalanceText.getText().toString());
        // Compared as concatenations, so both halves must arrive in the same order.
        assertEquals(card.keyX + card.keyY, hub.pubX + hub.pubY);
        assertEquals(card.authorizeData, hub.qrCodePart);
        assertEquals(388, hub.qrCodePart.length());

        hub.recordsText.performClick();
        assertEquals(RecordsActivity.class, classOf(shadowOf(hub).getNextStartedActivity()));
        hub.invoiceText.performClick();
        assertEquals(ElectronicInvoiceActivity.class, classOf(shadowOf(hub).getNextStartedActivity()));
        hub.cancelAccountText.performClick();
        assertEquals(CancelCardActivity.class, classOf(shadowOf(hub).getNextStartedActivity()));
    }

    /** The invoice page's history title opens the invoice history. */
    @Test
    public void invoiceTitleOpensTheHistory() {
        ElectronicInvoiceActivity invoices = start(ElectronicInvoiceActivity.class, new Intent());
        invoices.getRightTitleView().performClick();
        Intent history = shadowOf(invoices).getNextStartedActivity();
        assertEquals(InvoiceHistoryActivity.class, classOf(history));
        assertFalse(start(InvoiceHistoryActivity.class, history).isFinishing());
    }

    /** Job 2: a renewal of this month, paid with Alipay, credits the card; "去使用" brings the open hub back with the new balance. */
    @Test
    public void renewalPaidReachesPayResult() throws Exception {
        MonthlyServer.Card card = card(1000);
        MonthlyServer.month(card, month(1)).suplyTimes = 1;
        ActivityController<CloudMonthlyTicket> hub = Robolectric.buildActivity(CloudMonthlyTicket.class, hubIntent()).setup();
        waitFor(() -> "10.0元".equals(hub.get().cardBalanceText.getText().toString()));
        // The hub goes to the background as it would under the recharge screen; it is brought back
        // to the front at the end.
        hub.pause().stop();
        // balanceMoney is in fen, matching the 10.0 yuan on the card above.
        MonthlyTicketRecharge recharge = start(MonthlyTicketRecharge.class, new Intent()
                .putExtra("currentMonthIsHaveFirstRecharge", true).putExtra("nextMonthIsHaveFirstRecharge", true)
                .putExtra("balanceMoney", 1000));
        waitFor(() -> "1".equals(recharge.moneyInput.getText().toString()));
        // Raises the amount from the initial 1 to 2 yuan, so the card ends at 1000 + 200 = 1200
        // fen.
        recharge.addImage.performClick();
        // Union pay is chosen first only to check that the confirmation names it; that dialog is
        // then closed and Alipay used.
        recharge.unionPayLayout.performClick();
        recharge.payButton.performClick();
        confirmationNamesUnion(recharge);
        recharge.aliPayLayout.performClick();
        PayTask.setPaid(true);
        recharge.payButton.performClick();
        shown(PayConfirmDialog.class).getConfirmButton().performClick();
        waitFor(recharge::isFinishing);

        assertEquals(1200, card.months.get(month(0)).wMoney);
        // One more supply on this month, from 1 to 2.
        assertEquals(2, card.months.get(month(0)).suplyTimes);
        Intent result = shadowOf(recharge).getNextStartedActivity();
        assertEquals(PayResultActivity.class, classOf(result));
        PayResultActivity page = start(PayResultActivity.class, result);
        page.findViewById(R.id.btn_to_main).performClick();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(CloudMonthlyTicket.class, classOf(back));
        int toFront = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Both flags must be set, so the open hub is reused and receives the intent rather than a
        // second hub being started.
        assertEquals(toFront, back.getFlags() & toFront);
        // newIntent delivers the intent to the stopped hub, which then comes back through restart,
        // start and resume, where it reloads the balance.
        hub.newIntent(back).restart().start().resume();
        waitFor(() -> "12.0元".equals(hub.get().cardBalanceText.getText().toString()));
        assertEquals("张三", hub.get().cardNameText.getText().toString());
        assertFalse(hub.get().isFinishing());
    }

    /** A typed renewal over the limit is capped at what fits in whole yuan, the balance having a fen part. */
    @Test
    public void renewalOverTheLimitIsCapped() throws Exception {
        MonthlyTicketRecharge recharge = start(MonthlyTicketRecharge.class, new Intent()
                .putExtra("currentMonthIsHaveFirstRecharge", true).putExtra("balanceMoney", 2350));
        waitFor(() -> "1".equals(recharge.moneyInput.getText().toString()));
        recharge.moneyInput.setText("40");
        // The typed 40 is replaced in the field by the capped 36, not rejected.
        assertEquals("36", recharge.moneyInput.getText().toString());
    }

    /** Job 3: last month's arrears open the arrears dialog on the hub; repaying clears them. */
    @Test
    public void arrearsRepaidFromHub() throws Exception {
        MonthlyServer.Card card = card(500);
        // A negative wMoney on last month is the arrears: -1250 fen, passed on as the "arrears"
        // extra and shown as "-12.5".
        MonthlyServer.month(card, month(-1)).wMoney = -1250;
        CloudMonthlyTicket hub = start(CloudMonthlyTicket.class, hubIntent());
        waitFor(() -> shown(ArrearsDialog.class) != null);
        shown(ArrearsDialog.class).findViewById(R.id.btn_dialog_positive).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(-1250, intent.getIntExtra("arrears", 0));

        RepaymentActivity repay = start(RepaymentActivity.class, intent);
        assertEquals("-12.5", repay.moneyText.getText().toString());
        repay.unionLayout.performClick();
        repay.repaymentButton.performClick();
        confirmationNamesUnion(repay);
        repay.aliLayout.performClick();
        PayTask.setPaid(true);
        repay.repaymentButton.performClick();
        shown(PayConfirmDialog.class).getConfirmButton().performClick();
        waitFor(repay::isFinishing);
        // Repaying brings last month back to 0, not just less negative.
        assertEquals(0, card.months.get(month(-1)).wMoney);
        assertTrue(ScreenRun.messages().toString().contains("还款成功"));
    }

    /** The intent WeChat sends to the app's WXPayEntryActivity after a payment (its part, played here). */
    private static Intent fromWechat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response, errCode included, into the extras the entry activity
        // reads.
        resp.toBundle(bundle);
        // Read once, so the version extra and the check-sum argument below use the same value.
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.SDK_VERSION, sdk).putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(null, sdk, "com.tencent.mm"));
    }

    /** Repaying with WeChat: its result reaches the screen through WXPayEntryActivity, a failure first, then a payment. */
    @Test
    public void wechatResultReachesTheRepayment() throws Exception {
        MonthlyServer.Card card = card(500);
        MonthlyServer.month(card, month(-1)).wMoney = -1250;
        RepaymentActivity repay = start(RepaymentActivity.class, new Intent().putExtra("arrears", -1250)
                .putExtra("arrearsYear", month(-1).substring(0, 4)).putExtra("arrearsMonth", month(-1).substring(4)));
        Intent result = new Intent("wxpay_result_action");
        // -2 is sent first and must only give the failure toast; 0 then completes the repayment,
        // so the screen has to stay open and usable after a failed payment.
        for (int errCode : new int[]{-2, 0}) {
            repay.repaymentButton.performClick();
            shown(PayConfirmDialog.class).getConfirmButton().performClick();
            // Waits until the screen has registered its receiver for "wxpay_result_action"; a
            // result sent before that would reach no one.
            waitFor(() -> !shadowOf(repay.getApplication()).getReceiversForIntent(result).isEmpty());
            Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(errCode)).setup();
            if (errCode != 0) {
                waitFor(() -> ScreenRun.messages().contains("toast: " + repay.getString(R.string.pay_fail)));
            }
        }
        waitFor(repay::isFinishing);
        assertEquals(0, card.months.get(month(-1)).wMoney);
        assertTrue(ScreenRun.messages().toString().contains("还款成功"));
    }

    /** Job 4: rides page by 20 with load-more, a failed pull asked again; a paid but unapplied recharge opens its detail and is finished. */
    @Test
    public void recordsLoadMoreAndFinishOrder() throws Exception {
        MonthlyServer.Card card = card(6000);
        // 25 rides fill one page of 20 and leave 5 for the next.
        for (int i = 0; i < 25; i++) {
            server.ride(card.cardId, "5", "B" + i, 200);
        }
        MonthlyServer.Order order = new MonthlyServer.Order();
        order.rechargeId = "MT-" + user;
        order.userId = user;
        order.cardId = card.cardId;
        order.rechargeSum = "20";
        // State "1" is a recharge paid but not yet applied, which makes the detail page show its
        // finish button; finishing turns it to "2".
        order.rechargeState = "1";
        order.creatTime = "2026-01-02 03:04:05";
        order.orderType = "2";
        order.payType = "1";
        order.month = month(0);
        server.orders.put(order.rechargeId, order);

        RecordsActivity records = start(RecordsActivity.class, new Intent());
        ViewPager pager = records.findViewById(R.id.vp_riding_recharge_record);
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) pager.getAdapter();
        ConsumerRecordFragment rides = (ConsumerRecordFragment) pages.fragments.get(0);
        // The rides tab loads its first page by itself; both the adapter and 20 items are awaited.
        waitFor(() -> rides.adapter != null && rides.adapter.getItemCount() == 20);
        // A pull answered without content fails and ends; the next pull asks for the same page.
        String abnormal = "toast: " + records.getString(R.string.service_abnormal);
        // Kept so the finally block can put the real addresses back; ApiUrls is not covered by the
        // StaticsRule.
        String bill = ApiUrls.getBill, recharge = ApiUrls.getRecharge;
        RechargeRecordFragment recharges = (RechargeRecordFragment) pages.fragments.get(1);
        try {
            // This address answers with no content, so the load fails with the service-abnormal
            // toast.
            ApiUrls.getBill = server.payUrl() + "getBill";
            rides.refreshLayout.autoLoadMore();
            waitFor(() -> ScreenRun.messages().contains(abnormal) && rides.refreshLayout.getState() == RefreshState.None);
            ApiUrls.getBill = bill;
            rides.refreshLayout.autoLoadMore();
            // The retried pull adds the 5 missing rides, so the failed pull did not move the page
            // on.
            waitFor(() -> rides.adapter.getItemCount() == 25);

            pager.setCurrentItem(1);
            waitFor(() -> recharges.adapter != null && recharges.adapter.getItemCount() == 1
                    && recharges.recyclerView.getChildCount() == 1);
            ApiUrls.getRecharge = server.payUrl() + "getRecharge";
            recharges.refreshLayout.autoLoadMore();
            // Two, because the toast from the rides tab's failed pull is still in the list.
            waitFor(() -> Collections.frequency(ScreenRun.messages(), abnormal) == 2
                    && recharges.refreshLayout.getState() == RefreshState.None);
            // The recharge list stays on page 1 after the failed pull, so the next pull asks for
            // the same page.
            assertEquals(1, recharges.pageNo);
        } finally {
            ApiUrls.getBill = bill;
            ApiUrls.getRecharge = recharge;
        }
        recharges.recyclerView.getChildAt(0).performClick();
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(order.rechargeId, detail.getStringExtra("orderNo"));

        PurchaseOrderDetail page = start(PurchaseOrderDetail.class, detail);
        View finish = page.findViewById(R.id.btn_to_finish);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        waitFor(page::isFinishing);
        assertEquals("2", order.rechargeState);
        assertEquals(3000, card.months.get(month(0)).wMoney);
        assertEquals(PayResultActivity.class, classOf(shadowOf(page).getNextStartedActivity()));
    }

    /** Job 5: cancelling the card, after the confirmation, puts it into the refund review. */
    @Test
    public void cancelCard() throws Exception {
        MonthlyServer.Card card = card(0);
        CancelCardActivity cancel = start(CancelCardActivity.class, new Intent());
        assertEquals("卡号：" + card.cardId, ((TextView) cancel.findViewById(R.id.tv_card_no)).getText().toString());
        cancel.findViewById(R.id.btn_cancel_card).performClick();
        // The confirmation opened by the click is the last showing dialog, so the earlier ones are
        // passed over.
        ScreenRun.dialogs().get(ScreenRun.dialogs().size() - 1).findViewById(R.id.btn_dialog_positive).performClick();
        waitFor(cancel::isFinishing);
        // Card state "5" is the refund review.
        assertEquals("5", card.cardState);
    }

    /** Job 6: the invoice page leads to the invoice form, whose two boxes act as a pair; the other two pages open. */
    @Test
    public void invoicePages() {
        ElectronicInvoiceActivity invoice = start(ElectronicInvoiceActivity.class, new Intent());
        assertEquals("开票历史", invoice.getRightTitleView().getText().toString());
        invoice.findViewById(R.id.tv_next).performClick();
        InvoiceInfoActivity info = start(InvoiceInfoActivity.class, shadowOf(invoice).getNextStartedActivity());
        CheckBox company = info.findViewById(R.id.checkbox_company_is_select);
        CheckBox personal = info.findViewById(R.id.checkbox_personal_is_select);
        // Each click checks its box and clears the other, so at most one is checked at a time.
        personal.performClick();
        assertTrue(personal.isChecked());
        assertFalse(company.isChecked());
        company.performClick();
        assertTrue(company.isChecked());
        assertFalse(personal.isChecked());
        assertNotNull(start(InvoiceDetailActivity.class, new Intent()).findViewById(R.id.toolbar));
        assertNotNull(start(InvoiceHistoryActivity.class, new Intent()).findViewById(R.id.toolbar));
    }

    /** Job 7: a camera photo, through the FileProvider, is cropped to a 500 px square and uploaded with the form. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadPersonalInfo() throws Exception {
        UploadPersonalInfo upload = start(UploadPersonalInfo.class, new Intent());
        upload.clickPhotoText.performClick();
        shown(com.tordevia.tangshan.view.SelectPhotoTypeBottomDialog.class).findViewById(R.id.tv_take_photo).performClick();
        // The camera is not run; the test takes its request and writes the picture itself.
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri goes through the app's FileProvider authority.
        assertEquals("com.tordevia.nfc.ts", output.getAuthority());
        upload.photoFile.getParentFile().mkdirs();
        // An 800 x 600 JPEG is written into the file the camera was told to fill.
        try (FileOutputStream out = new FileOutputStream(upload.photoFile)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A RESULT_OK from the camera makes the screen start the crop, taken next.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(upload).getNextStartedActivityForResult().intent;
        // Setting up UCropActivity runs the crop at once and sets its result, checked next.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The screen keeps the uri of the crop's output, the one the form sends.
        assertEquals(UCrop.getOutput(shadowOf(cropper).getResultIntent()), upload.croppedUri);

        // a second camera photo, its crop cancelled: the first crop stays the one shown and sent
        upload.clickPhotoText.performClick();
        shown(com.tordevia.tangshan.view.SelectPhotoTypeBottomDialog.class).findViewById(R.id.tv_take_photo).performClick();
        camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(upload.photoFile)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        // The cancelled crop must leave croppedUri as it was, so the first crop's image is what
        // gets uploaded.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        upload.nameEdit.setText("张三");
        upload.noEdit.setText("130202199001011234");
        upload.submitButton.performClick();
        waitFor(upload::isFinishing);
        MonthlyServer.User saved = server.users.get(user);
        assertEquals("张三", saved.realName);
        // An upload leaves the user waiting for review, isCheck "0".
        assertEquals("0", saved.isCheck);
        Bitmap photo = BitmapFactory.decodeByteArray(saved.photo, 0, saved.photo.length);
        // Whatever the photo's size, 800 x 600 here, the crop sends a 500 x 500 square.
        assertEquals(500, photo.getWidth());
        assertEquals(500, photo.getHeight());
    }

    /**
     * A hub launched without a real name, when the server has none either, sends the user to the upload page; once
     * the server holds one, a hub launched without the review state says the review is pending and closes.
     */
    @Test
    public void hubWithoutRealNameOpensUpload() throws Exception {
        CloudMonthlyTicket hub = start(CloudMonthlyTicket.class, new Intent().putExtra("userId", user)
                .putExtra("phoneNo", "13800000000").putExtra("isCheck", "1"));
        // Without a name in the extras or on the server, the hub starts the upload page and closes
        // itself.
        waitFor(hub::isFinishing);
        assertEquals(UploadPersonalInfo.class, classOf(shadowOf(hub).getNextStartedActivity()));

        MonthlyServer.User uploaded = new MonthlyServer.User();
        uploaded.realName = "张三";
        uploaded.realIdno = "130202199001011234";
        server.users.put(user, uploaded);
        // The name is now on the server, but no isCheck extra is sent, which brings the
        // pending-review tip instead.
        CloudMonthlyTicket waiting = start(CloudMonthlyTicket.class, new Intent().putExtra("userId", user)
                .putExtra("phoneNo", "13800000000"));
        waitFor(waiting.tipDialog::isShowing);
        assertEquals("身份未审核，请耐心等待。", waiting.tipDialog.messageView.getText().toString());
        waiting.tipDialog.positiveButton.performClick();
        // Checked right after the click, with no wait: the button closes the hub directly.
        assertTrue(waiting.isFinishing());
    }

    /** An unpaid order is paid from its detail page; a paid first recharge is then put up for refund. */
    @Test
    public void orderDetailPaysAndRefunds() throws Exception {
        // A card with no months yet, so the payment below creates this month's money.
        MonthlyServer.Card card = server.addCard(user);
        CloudMonthlyTicket.cardId = card.cardId;
        MonthlyServer.Order order = new MonthlyServer.Order();
        order.rechargeId = "MT-" + user;
        order.userId = user;
        order.cardId = card.cardId;
        order.rechargeSum = "60";
        order.orderType = "0";
        order.month = month(0);
        server.orders.put(order.rechargeId, order);
        // Order state "0" is unpaid, which shows the pay button.
        Intent detail = new Intent().putExtra("orderState", "0").putExtra("orderNo", order.rechargeId)
                .putExtra("orderMoney", "60").putExtra("payType", "1").putExtra("month", month(0))
                .putExtra("orderType", "0");

        PurchaseOrderDetail unpaid = start(PurchaseOrderDetail.class, detail);
        PayTask.setPaid(true);
        unpaid.findViewById(R.id.btn_to_pay).performClick();
        waitFor(unpaid::isFinishing);
        // The 60 yuan order becomes 6000 fen on this month.
        assertEquals(6000, card.months.get(month(0)).wMoney);
        assertEquals(PayResultActivity.class, classOf(shadowOf(unpaid).getNextStartedActivity()));

        // paid meanwhile elsewhere: each tap is refused for this same order, none makes a new one
        MonthlyServer.Order other = new MonthlyServer.Order();
        other.rechargeId = "MT-paid-" + user;
        other.userId = user;
        other.cardId = card.cardId;
        other.rechargeState = "1";
        server.orders.put(other.rechargeId, other);
        // Copied, so the orderNo change stays out of detail, which the refund part below reuses.
        PurchaseOrderDetail stale = start(PurchaseOrderDetail.class, new Intent(detail).putExtra("orderNo", other.rechargeId));
        for (int tap = 1; tap <= 2; tap++) {
            stale.findViewById(R.id.btn_to_pay).performClick();
            // A final copy of tap for the lambda.
            int taps = tap;
            // The count must match the tap number, so each tap gives exactly one "already paid"
            // toast and starts no new payment.
            waitFor(() -> ScreenRun.messages().stream().filter("toast: 订单已支付"::equals).count() == taps);
        }

        // putExtra changes detail itself; orderState "2" is a paid order, which offers the refund
        // button.
        PurchaseOrderDetail paid = start(PurchaseOrderDetail.class, detail.putExtra("orderState", "2"));
        paid.findViewById(R.id.btn_apply_refund).performClick();
        shown(dialog.RefundConfirmDialog.class).findViewById(R.id.btn_dialog_positive).performClick();
        waitFor(paid::isFinishing);
        // The refund puts the order into state "5".
        assertEquals("5", order.rechargeState);
    }
}
