package com.tordevia.tangshan;

import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Keeps each shown toast's text as it was when shown: the app reuses one Toast (app.util.ToastUtil), so
 * the shown list gets a copy per show. Registered in robolectric.properties.
 */
@Implements(Toast.class)
public class ToastTextShadow extends ShadowToast {

    @Implementation
    @Override
    protected void show() {
        String text = ReflectionHelpers.getField(this, "text");
        shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()
                .add(Toast.makeText(RuntimeEnvironment.getApplication(), String.valueOf(text), getDuration()));
    }
}
