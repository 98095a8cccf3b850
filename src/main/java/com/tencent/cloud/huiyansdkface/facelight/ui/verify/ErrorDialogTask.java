/*
 * Runnable that shows a network error dialog on a FaceFragment and reuses it once built. If none
 * is stored, it dismisses and clears the loading and tip dialogs, builds an ErrorDialog from the
 * fragment's configured strings and attaches a RetryListener bound to this task. The constructor
 * arguments are kept so the listener can hand them back to FaceFragment on quit.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.verify;

import dialogs.ErrorDialog;
import res.AppResources;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

/**
 * 网络错误弹窗任务
 */
public class ErrorDialogTask implements Runnable {
    /**
     * paramB, paramC and paramD are not read in this class; RetryListener forwards them with
     * errorMessage to FaceFragment.retryFlashRes.
     */
    public final String errorMessage, paramB, paramC, paramD;
    public final FaceFragment fragment;

    public ErrorDialogTask(FaceFragment faceFragment, String errorMessage, String paramB,
                           String paramC, String paramD) {
        this.fragment = faceFragment;
        this.errorMessage = errorMessage;
        this.paramB = paramB;
        this.paramC = paramC;
        this.paramD = paramD;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            // Activity已不存在时不做处理
            return;
        }
        // Only a run that finds no stored dialog builds one; later runs reuse it, so a newer
        // task's errorMessage and listener do not replace the stored dialog's.
        if (FaceFragment.getErrorDialog(fragment) == null) {
            if (FaceFragment.getLoadingDialog(fragment) != null) {
                FaceFragment.getLoadingDialog(fragment).dismiss();
                FaceFragment.setLoadingDialog(fragment, null);
            }
            if (FaceFragment.getTipDialog(fragment) != null) {
                FaceFragment.getTipDialog(fragment).dismiss();
                FaceFragment.setTipDialog(fragment, null);
            }
            FaceFragment.setErrorDialog(fragment, new ErrorDialog(fragment.getActivity())
                    .setTitle(FaceFragment.getFaceConfig(fragment).getStrings().kyc_internet_error)
                    .setMessage(errorMessage)
                    .setPositiveButton(FaceFragment.getFaceConfig(fragment).getStrings().kyc_try_again)
                    .setNegativeButton(FaceFragment.getFaceConfig(fragment).getStrings().kyc_no_more));
            FaceFragment.getErrorDialog(fragment).getWindow()
                    .setBackgroundDrawableResource(AppResources.DrawableRes.wbcf_translucent_background);
            FaceFragment.getErrorDialog(fragment).setListener(new RetryListener(this));
        }

        // The activity is checked again so the dialog is not shown over an activity that is
        // closing; in that case the dialog stays stored but hidden.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            WLogger.i(FaceFragment.getLogTag(), "mDialog.show()");
            FaceFragment.getErrorDialog(fragment).show();
        }
    }
}
