/*
 * Base activity for the app's plain screens: onCreate tints the status bar, keeps the activity as
 * a Context, and builds one non-cancelable loading dialog that showLoading and hideLoading then
 * reuse. Each destroy of this activity or any subclass calls AppManager.release().
 */
package com.tordevia.tangshan.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.util.AppManager;
import app.util.StatusBarHelper;

import res.AppResources;

import dialog.LoadingDialog;

public class BaseActivity extends Activity {

    public LoadingDialog loadingDialog;
    public Context       activityContext;

    /**
     * 显示加载特效
     */
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载特效
     */
    public void hideLoading() {
        // Checks isShowing so that calling hideLoading twice, or before any showLoading, does
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 返回上一界面
     */
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setColor(this, getResources().getColor(AppResources.ColorRes.title_background_1));
        activityContext = BaseActivity.this;
        // Built after super.onCreate so every subclass inherits a ready dialog. Back-button taps
        // cannot dismiss it.
        loadingDialog = new LoadingDialog(this, "等待中...");
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the framework teardown, once per destroyed instance.
        AppManager.release();
    }
}
