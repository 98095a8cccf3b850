package com.tordevia.tangshan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.util.AppConfig;

import server.StubServers;

/**
 * Starts the app the way a host does: the stub servers, App, then the entry screen with the extras given.
 * Run: mvn -q test -Dtest=Start -Dscreen=TcpsMainActivity -Dextras=userId=1,tokenId=t,phoneNum=13800000000
 * (-Dscreen: a class under page/ or activity/monthly/, or a full name; -Dextras: k=v pairs, true/false as booleans;
 * -Dwait: the most seconds to let it run, default 20; -Dcard: the 20-digit number of a stand-in card,
 * stubs/card/TransitCard, tapped once the screen is up; -Dlogin: name=value pairs of AppConfig's login fields).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StubServers.start();
        String screen = System.getProperty("screen", "TcpsMainActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass(screen));
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        // -Dlogin: AppConfig fields as the main menu's login leaves them (its chain stops at the hidden certificate type)
        for (String pair : System.getProperty("login", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                AppConfig.class.getField(pair.substring(0, eq).trim()).set(null, pair.substring(eq + 1).trim());
            }
        }
        System.out.println("== start " + intent.getComponent().getClassName() + " extras " + intent.getExtras());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass(screen).asSubclass(Activity.class), intent).setup();
        if (System.getProperty("card") != null) {
            // the card is held to the phone: NFC's dispatch hands its tag to the screen in front
            controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
                    new card.TransitCard("04A1B2C3", 0x20, System.getProperty("card"), 1230).tag()));
        }
        Activity activity = controller.get();
        ScreenRun.run(Long.getLong("wait", 20) * 1000, 3000, null);

        System.out.println("== screen texts" + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : ScreenRun.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        for (Dialog dialog : ScreenRun.dialogs()) {
            System.out.println("== dialog " + dialog.getClass().getName());
            for (String text : ScreenRun.texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        System.out.println("== toasts and notifications");
        for (String message : ScreenRun.messages()) {
            System.out.println("  " + message);
        }
        File png = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        ScreenRun.savePng(activity, png);
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    private static Class<?> screenClass(String name) throws ClassNotFoundException {
        for (String prefix : new String[]{"", "com.tordevia.tangshan.page.", "com.tordevia.tangshan.activity.monthly."}) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }
}
