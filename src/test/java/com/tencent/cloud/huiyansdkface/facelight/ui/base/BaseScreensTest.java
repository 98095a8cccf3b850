/*
 * Launches a bare BaseActivity2 subclass and checks the decor view flags setStatusBarStyle sets:
 * "white" sets the light status bar flag and a transparent status bar color, and "black" clears
 * that flag while LAYOUT_STABLE stays set.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.base;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * An empty public static subclass, so Robolectric can build and launch the activity.
     */
    public static class Screen extends BaseActivity2 { }

    @Test
    public void statusBarIconsFollowTheStyle() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View decor = screen.getWindow().getDecorView();

        screen.setStatusBarStyle("white");
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(Color.TRANSPARENT, screen.getWindow().getStatusBarColor());

        screen.setStatusBarStyle("black");
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0);
    }
}
