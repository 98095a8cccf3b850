package com.tencent.cloud.huiyansdkface.facelight.ui.verify;

import android.app.Dialog;
import android.view.View;

import com.tencent.cloud.huiyansdkface.facelight.ui.base.BaseFragment;

import dialogs.ErrorDialog;

/**
 * Stand-in for the face SDK's face verification screen: it holds the dialogs, texts and flow state
 * the SDK's helpers read and write through these static accessors. No face is ever checked here:
 * quitting ends the verification as failed.
 */
public class FaceFragment extends BaseFragment {

    /** The SDK's texts. */
    public static class Strings {
        public String kyc_internet_error = "网络异常";
        public String kyc_try_again = "重试";
        public String kyc_no_more = "退出";
    }

    public static class Config {
        public final Strings strings = new Strings();

        public Strings getStrings() {
            return strings;
        }
    }

    /** The recorder's state (2 = waiting to record again). */
    public static class RecordController {
        public int state;

        public void setState(int state) {
            this.state = state;
        }
    }

    public ErrorDialog errorDialog;
    public Dialog loadingDialog;
    public Dialog tipDialog;
    public final Config config = new Config();
    public final RecordController recordController = new RecordController();
    public boolean isRetry;

    @Override
    public void initViews() {
    }

    @Override
    public void onClick(View v) {
    }

    public static String getLogTag() {
        return "FaceFragment";
    }

    public static ErrorDialog getErrorDialog(FaceFragment f) {
        return f.errorDialog;
    }

    public static void setErrorDialog(FaceFragment f, ErrorDialog dialog) {
        f.errorDialog = dialog;
    }

    public static Dialog getLoadingDialog(FaceFragment f) {
        return f.loadingDialog;
    }

    public static void setLoadingDialog(FaceFragment f, Dialog dialog) {
        f.loadingDialog = dialog;
    }

    public static Dialog getTipDialog(FaceFragment f) {
        return f.tipDialog;
    }

    public static void setTipDialog(FaceFragment f, Dialog dialog) {
        f.tipDialog = dialog;
    }

    public static Config getFaceConfig(FaceFragment f) {
        return f.config;
    }

    public static void setIsRetry(FaceFragment f, boolean retry) {
        f.isRetry = retry;
    }

    public static RecordController getRecordController(FaceFragment f) {
        return f.recordController;
    }

    public static void resetFaceFlow(FaceFragment f) {
    }

    /** Quitting after the resource request failed: the verification ends as failed. */
    public static void retryFlashRes(FaceFragment f, String code, String reason, String message, String detail) {
        if (f.getActivity() != null) {
            f.getActivity().finish();
        }
    }
}
