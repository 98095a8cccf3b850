package com.tordevia.tangshan.page;

import static com.tordevia.tangshan.page.TopUpTest.UNKNOWN_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.List;

import app.util.AppConfig;
import app.util.AppStateStore;
import app.util.PageNavigator;
import card.TransitCard;
import server.StubServers;

/** The NFC jobs through their screens with a stand-in card; every backend service name is hidden, so each stops at its first call. */
@RunWith(RobolectricTestRunner.class)
public class NfcJobsTest {

    @Rule
    public final StaticsRule statics = new StaticsRule(AppConfig.class);

    TransitCard card = new TransitCard("04A1B2C3", 0x20, "03100123412341234123", 1230);
    TransitCard classic = new TransitCard("0A0B0C0D", 8, "03100123412341234124", 0);

    @Before
    public void setUp() {
        StubServers.start();
        nfcPhone();
        AppConfig.userId = "u1";
        AppConfig.cityNo = "0315";
    }

    /** A phone with NFC, switched on. */
    static void nfcPhone() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    static Intent tap(TransitCard card) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag());
    }

    /** A type B card: IsoDep without NfcA. */
    static Intent tapTypeB() {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[]{1, 2, 3, 4},
                new int[]{TagTechnology.NFC_B, TagTechnology.ISO_DEP}, new Bundle[]{new Bundle(), new Bundle()}, 0));
    }

    /** Waits for a message after the first `shown` ones and checks that it is the given one. */
    static void waitFor(String message, int shown) throws InterruptedException {
        ScreenRun.run(15000, 0, () -> ScreenRun.messages().size() > shown);
        List<String> all = ScreenRun.messages();
        assertEquals(all.toString(), message, all.get(all.size() - 1));
    }

    /** The screen a plain activity (the caller) starts next. */
    static Intent started(Activity caller) {
        return shadowOf(caller).getNextStartedActivity();
    }

    static AlertDialog shownAlert(String message) {
        for (Dialog dialog : ScreenRun.dialogs()) {
            if (dialog instanceof AlertDialog && ScreenRun.texts(dialog.getWindow().getDecorView()).contains(message)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** AirRecharge: state "2" runs the one-key test, "1" the read, of a type B card too (each ended by a hidden service); "0" shows the unsupported-phone dialog with no buttons; MIFARE Classic is refused. */
    @Test
    public void airRechargeReadsTheCardByPhoneState() throws Exception {
        ActivityController<AirRecharge> controller = Robolectric.buildActivity(AirRecharge.class, new Intent().putExtra("cardType", "0")).setup();
        AirRecharge screen = controller.get();
        AppStateStore store = AppStateStore.getInstance(screen);
        int calls = StubServers.app.serviceCalls.get();

        store.setState("2");
        int shown = ScreenRun.messages().size();
        controller.newIntent(tap(card));
        waitFor(UNKNOWN_SERVICE, shown);
        store.setState("1");
        shown = ScreenRun.messages().size();
        controller.newIntent(tap(card));
        waitFor(UNKNOWN_SERVICE, shown);
        shown = ScreenRun.messages().size();
        controller.newIntent(tapTypeB());
        waitFor(UNKNOWN_SERVICE, shown);
        assertEquals(calls + 3, StubServers.app.serviceCalls.get());
        assertFalse(screen.loadingDialog2.isShowing());
        assertNull(screen.chip);

        store.setState("0");
        controller.newIntent(tap(card));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog unsupported = shownAlert("您的手机暂不支持此卡的充值功能,请进行补登缴费。");
        assertEquals(View.GONE, unsupported.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, unsupported.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        unsupported.dismiss();

        controller.newIntent(tap(classic));
        assertTrue(shownAlert("本应用暂不支持此卡片的刷卡功能") != null);
        assertEquals(calls + 3, StubServers.app.serviceCalls.get());
        assertNull(started(screen));
    }

    /** ChipRecharge for the order just paid (AppConfig.orderNo): a tap, of a type B card too, asks for the read commands, whose hidden service ends the write. */
    @Test
    public void chipRechargeTakesThePaidOrder() throws Exception {
        AppConfig.orderNo = "T0001";
        Activity caller = Robolectric.setupActivity(Activity.class);
        PageNavigator.startChipRecharge(caller, "AirRechargeCardNo", "1000", "0", "", "", "");
        ActivityController<ChipRecharge> controller = Robolectric.buildActivity(ChipRecharge.class, started(caller)).setup();
        ChipRecharge screen = controller.get();
        assertEquals("T0001", screen.orderNo);
        assertEquals("1000", screen.rechargeMoney);

        int shown = ScreenRun.messages().size();
        controller.newIntent(tap(card));
        waitFor(UNKNOWN_SERVICE, shown);
        assertFalse(screen.progressDialog.isShowing());
        assertNull(screen.readCardResult);
        assertNull(started(screen));
        shown = ScreenRun.messages().size();
        controller.newIntent(tapTypeB());
        waitFor(UNKNOWN_SERVICE, shown);
    }

    /** CardRecordsActivity: a tap, of a type B card too, asks for the card's read commands (hidden service ends it); a MIFARE Classic card is refused and the loading dialog closes. */
    @Test
    public void cardRecordsAsksForTheReadCommands() throws Exception {
        ActivityController<CardRecordsActivity> controller = Robolectric.buildActivity(CardRecordsActivity.class).setup();
        CardRecordsActivity screen = controller.get();
        int shown = ScreenRun.messages().size();
        controller.newIntent(tap(card));
        waitFor(UNKNOWN_SERVICE, shown);
        assertFalse(screen.loadingDialog.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_money).getVisibility());
        shown = ScreenRun.messages().size();
        controller.newIntent(tapTypeB());
        waitFor(UNKNOWN_SERVICE, shown);

        controller.newIntent(tap(classic));
        assertTrue(shownAlert("本应用暂不支持此卡片的刷卡功能") != null);
        assertFalse(screen.loadingDialog.isShowing());
    }

    /** YearlyWriteCardActivity for an order: the tap stops the animation, asks for the read commands (hidden service ends it) and restarts it; a type B card is read too. */
    @Test
    public void yearlyWriteCardAsksForTheReadCommands() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        PageNavigator.startYearlyWriteCard(caller, "Y0001", "03100123412341234123", "20271231");
        ActivityController<YearlyWriteCardActivity> controller = Robolectric.buildActivity(YearlyWriteCardActivity.class, started(caller)).setup();
        YearlyWriteCardActivity screen = controller.get();
        assertEquals("Y0001", screen.orderNo);
        assertTrue(screen.gifDrawable.isRunning());

        int shown = ScreenRun.messages().size();
        controller.newIntent(tap(card));
        assertFalse(screen.gifDrawable.isRunning());
        waitFor(UNKNOWN_SERVICE, shown);
        assertTrue(screen.gifDrawable.isRunning());
        assertNull(screen.readResult);
        assertNull(started(screen));
        shown = ScreenRun.messages().size();
        controller.newIntent(tapTypeB());
        waitFor(UNKNOWN_SERVICE, shown);
    }
}
