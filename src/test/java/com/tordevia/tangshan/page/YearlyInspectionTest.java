package com.tordevia.tangshan.page;

import static com.tordevia.tangshan.page.NfcJobsTest.started;
import static com.tordevia.tangshan.page.NfcJobsTest.tap;
import static com.tordevia.tangshan.page.NfcJobsTest.waitFor;
import static com.tordevia.tangshan.page.TopUpTest.UNKNOWN_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.ScreenRun;
import com.tordevia.tangshan.StaticsRule;
import com.tordevia.tangshan.view.ShowItemDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import app.util.AppConfig;
import app.util.PageNavigator;
import card.TransitCard;
import face.FaceVerifier;
import server.StubServers;

/**
 * Yearly inspection: main menu → notice → YearlyInspectionActivity → CardDetailActivity (face check) → InsureActivity.
 * Each step that asks the backend stops there (its service names are hidden), so the next screen is
 * opened the way the step would open it.
 */
@RunWith(RobolectricTestRunner.class)
public class YearlyInspectionTest {
    @Rule
    public final StaticsRule statics = new StaticsRule(AppConfig.class, FaceVerifier.class);

    @Before
    public void setUp() {
        StubServers.start();
        NfcJobsTest.nfcPhone();
        AppConfig.userId = "u1";
        AppConfig.cityNo = "0315";
        // as a finished login leaves it (the start-up chain itself stops at the hidden certificate type)
        AppConfig.initialized = true;
    }

    @Test
    public void yearlyInspectionStopsAtEachHiddenService() throws Exception {
        // 0. Main menu (launched without userId, so its start-up chain does not run): every grid title is
        // hidden, so a cell runs every branch; the last is the notice whose button opens the yearly inspection.
        TcpsMainActivity main = Robolectric.buildActivity(TcpsMainActivity.class, new Intent().putExtra("tokenId", "t")).setup().get();
        GridView grid = main.findViewById(R.id.gv);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        for (Dialog dialog : ScreenRun.dialogs()) {
            if (dialog instanceof ShowItemDialog) {
                dialog.findViewById(R.id.tv_sure).performClick();
                assertFalse(dialog.isShowing());
            }
        }
        Intent yearly = null;
        for (Intent next = started(main); next != null; next = started(main)) {
            if (YearlyInspectionActivity.class.getName().equals(next.getComponent().getClassName())) {
                yearly = next;
            }
        }
        assertNotNull(yearly);

        // 1. Holder's name and ID, then the card (a type B one too): the hidden read service ends it, no detail screen yet.
        ActivityController<YearlyInspectionActivity> inspection = Robolectric.buildActivity(YearlyInspectionActivity.class, yearly).setup();
        TransitCard card = new TransitCard("04A1B2C3", 0x20, "03100123412341234123", 1230);
        ((EditText) inspection.get().findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) inspection.get().findViewById(R.id.et_user_no)).setText("130203195001010011");
        int shown = ScreenRun.messages().size();
        inspection.newIntent(tap(card));
        waitFor(UNKNOWN_SERVICE, shown);
        shown = ScreenRun.messages().size();
        inspection.newIntent(NfcJobsTest.tapTypeB());
        waitFor(UNKNOWN_SERVICE, shown);
        assertNull(started(inspection.get()));

        // 2. The detail screen with what a read card gives: from 70 on insurance is forced, so the
        // button asks for the face check; the hidden payment service answers before it can start.
        FaceVerifier.setPass(true);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        PageNavigator.startCardDetail(inspection.get(), "张三", "130203195001010011", "Y0001",
                "03100123412341234123", "0", "0", "0", "01", "", (year + 1) + "0630");
        CardDetailActivity older = Robolectric.buildActivity(CardDetailActivity.class, started(inspection.get())).setup().get();
        assertEquals("1", older.safeState);
        assertEquals(older.getString(R.string.yes), ((TextView) older.findViewById(R.id.tv_sate_state)).getText().toString());
        Button confirm = older.findViewById(R.id.confirm);
        assertEquals(older.getString(R.string.face_body), confirm.getText().toString());
        shown = ScreenRun.messages().size();
        confirm.performClick();
        waitFor(UNKNOWN_SERVICE, shown);
        assertNull(started(older));

        // 3. A younger holder buys insurance first: the period fits in a year, the hidden insurance
        // service answers before InsureActivity opens.
        PageNavigator.startCardDetail(inspection.get(), "李四", "130203199001010011", "Y0002",
                "03100123412341234123", "0", "0", "0", "01", "", (year + 1) + "0630");
        CardDetailActivity younger = Robolectric.buildActivity(CardDetailActivity.class, started(inspection.get())).setup().get();
        Button insure = younger.findViewById(R.id.confirm);
        assertEquals(younger.getString(R.string.insurance), insure.getText().toString());
        shown = ScreenRun.messages().size();
        insure.performClick();
        waitFor(UNKNOWN_SERVICE, shown);
        assertNull(started(younger));

        // 4. The insurance page, as the insurance reply would open it: the insurer's page with the prefill code.
        PageNavigator.startInsure(younger, "P123", "130203199001010011", "Y0002", "李四",
                "03100123412341234123", "0");
        Intent insureIntent = started(younger);
        InsureActivity page = Robolectric.buildActivity(InsureActivity.class, insureIntent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_base)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&prefillCode=P123"));
        assertEquals("Y0002", page.orderNo);
    }
}
