/*
 * Handles the two buttons of the error dialog built by ErrorDialogTask, taking the fragment and
 * the saved arguments from that task. Quit logs an event and passes the saved values to
 * FaceFragment.retryFlashRes; retry dismisses the dialog, logs an event, marks the fragment as
 * retrying, sets the record controller state and restarts the face flow.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.verify;

import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import dialogs.ErrorDialog;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

/**
 * 错误弹窗的退出/重试点击处理
 */
public class RetryListener implements ErrorDialog.ClickListener {
    public final ErrorDialogTask task;

    public RetryListener(ErrorDialogTask errorDialogTask) {
        this.task = errorDialogTask;
    }

    @Override
    public void onQuit() {
        KycWaSDK.getInstance().trackCustomKVEvent(task.fragment.getActivity(), "facepage_get_flash_res_quit", null, null);
        FaceFragment.retryFlashRes(task.fragment, task.paramB, task.paramC, task.errorMessage, task.paramD);
    }

    @Override
    public void onRetry() {
        WLogger.i(FaceFragment.getLogTag(), "click try again");
        // The stored dialog is only dismissed, not cleared, so a later ErrorDialogTask run reuses
        // it instead of building a new one.
        if (FaceFragment.getErrorDialog(task.fragment) != null) {
            FaceFragment.getErrorDialog(task.fragment).dismiss();
        }
        KycWaSDK.getInstance().trackCustomKVEvent(task.fragment.getActivity(), "facepage_get_flash_res_retry", null, null);

        FaceFragment.setIsRetry(task.fragment, true);
        FaceFragment.getRecordController(task.fragment).setState(2);
        FaceFragment.resetFaceFlow(task.fragment);
    }
}
