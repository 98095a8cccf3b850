package com.tencent.cloud.huiyansdkface.facelight.ui.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    public static class Page extends BaseFragment {
        @Override public void initViews() { addInflatedView(android.R.layout.simple_list_item_1); }
        @Override public void onClick(View v) { }
    }

    public static class Screen extends BaseActivity2 { }

    @Test
    public void fragmentInflatesIntoItsContainer() {
        Page page = new Page();
        assertEquals("", page.getStringById(android.R.string.ok));
        assertEquals(0, page.getColorById(android.R.color.black));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals(1, page.contentLayout.getChildCount());
        TextView text = page.findView(android.R.id.text1);
        assertNotNull(text);
        assertEquals(activity.getString(android.R.string.ok), page.getStringById(android.R.string.ok));
    }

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
