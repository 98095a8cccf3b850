/*
 * Runs ErrorDialogTask on a FaceFragment added to a plain activity and checks the error dialog it
 * shows and what its two buttons do. The task reads and sets the fragment's loadingDialog,
 * errorDialog, isRetry and recordController fields, which is why setUp adds the fragment before
 * any task runs.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.verify;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTaskTest {
    private Activity activity;
    private FaceFragment fragment;

    @Before
    public void showFragment() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new FaceFragment();
        // commitNow adds the fragment at once, so it is attached before the task runs.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void errorDialogReplacesTheOtherDialogsAndIsBuiltOnce() {
        Dialog loading = new Dialog(activity);
        loading.show();
        // A showing loading dialog is placed in the fragment so the task's dismissing and nulling
        // of it can be seen.
        fragment.loadingDialog = loading;

        new ErrorDialogTask(fragment, "timeout", "B", "C", "D").run();
        // A second run with another message keeps the first dialog: the message still reads
        // "timeout".
        new ErrorDialogTask(fragment, "other", "B", "C", "D").run();

        assertFalse(loading.isShowing());
        assertNull(fragment.loadingDialog);
        assertTrue(fragment.errorDialog.isShowing());
        // The title is a fixed text, not the message passed in.
        assertEquals("网络异常", fragment.errorDialog.title.getText().toString());
        assertEquals("timeout", fragment.errorDialog.message.getText().toString());
    }

    @Test
    public void retryDismissesAndRestartsTheFlow() {
        new ErrorDialogTask(fragment, "timeout", "B", "C", "D").run();

        // positive is the retry button: it dismisses the dialog, sets isRetry and moves
        // recordController to state 2.
        fragment.errorDialog.positive.performClick();

        assertFalse(fragment.errorDialog.isShowing());
        assertTrue(fragment.isRetry);
        assertEquals(2, fragment.recordController.state);
    }

    @Test
    public void quitEndsTheVerification() {
        new ErrorDialogTask(fragment, "timeout", "B", "C", "D").run();

        // negative finishes the hosting activity.
        fragment.errorDialog.negative.performClick();

        assertTrue(activity.isFinishing());
    }
}
