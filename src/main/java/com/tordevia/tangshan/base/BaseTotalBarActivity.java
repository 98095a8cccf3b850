/*
 * Abstract AppCompat base for screens with a custom Toolbar. onCreate sets the subclass layout,
 * binds the toolbar and its centered and right title views, and copies the activity title into the
 * center view. It then adds a back button if wanted, tints the status bar, and calls initView
 * before initData. The helper methods assume the layout provides these ids.
 */
package com.tordevia.tangshan.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.ClickUtil;
import app.util.StatusBarHelper;

import res.AppResources;

import dialog.LoadingDialog;

import ui.ToolbarHost;

import java.util.Objects;

public abstract class BaseTotalBarActivity extends AppCompatActivity implements ToolbarHost {

    public TextView titleView;
    public TextView rightTitleView;
    public LoadingDialog loadingDialog;

    /**
     * Subclasses return false to keep the navigation icon off the toolbar.
     */
    public boolean hasBackButton() {
        return true;
    }

    public void initBackButton() {
        getToolbar().setNavigationIcon(AppResources.DrawableRes.comm_back);
        // Passing null installs the default listener that finishes the activity.
        setNavigationClickListener(null);
    }

    public void setNavigationClickListener(View.OnClickListener listener) {
        // A non-null listener replaces the default finish behaviour completely.
        if (null != listener) {
            getToolbar().setNavigationOnClickListener(listener);
        } else {
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that ClickUtil.isFastClick(500) reports as fast are ignored, which
                    // stops a double tap from finishing two screens.
                    if (!ClickUtil.isFastClick(500)) {
                        finish();
                    }
                }
            });
        }
    }

    public void setRightTitle(CharSequence title) {
        rightTitleView.setText(title);
        // The cast needs the view to be a direct Toolbar child, or it throws ClassCastException. A
        // layout without right_title gives a NullPointerException on the line above.
        ActionBar.LayoutParams layoutParams = (Toolbar.LayoutParams) rightTitleView.getLayoutParams();
        layoutParams.gravity = Gravity.RIGHT;
        rightTitleView.setLayoutParams(layoutParams);
        rightTitleView.setCompoundDrawables(null, null, null, null);
    }

    public TextView getRightTitleView() {
        return rightTitleView;
    }

    /**
     * 设置toolbar的标题
     */
    public void setToolbarTitle(CharSequence title) {
        titleView.setText(title);
        ActionBar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(layoutParams);
        titleView.setCompoundDrawables(null, null, null, null);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        // Created lazily on the first call, then the same instance is shown again on each later
        // call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "等待中...");
            // 点击Loading框，Loading框不消失
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public Toolbar getToolbar() {
        // Looks the view up again on each call and returns null when the layout has no toolbar id.
        return (Toolbar) this.findViewById(AppResources.IdRes.toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: every findViewById below searches this layout.
        setContentView(getLayoutId());
        Toolbar toolbar = (Toolbar) this.findViewById(AppResources.IdRes.toolbar);
        titleView = (TextView) this.findViewById(AppResources.IdRes.toolbar_title);
        rightTitleView = (TextView) this.findViewById(AppResources.IdRes.right_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (titleView != null) {
            titleView.setText(getTitle());
            // Hides the built-in title so it doesn't draw over titleView. Throws
            // NullPointerException when the activity has no support action bar.
            Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        }
        // The null check keeps initBackButton away from layouts without a toolbar.
        if (getToolbar() != null && hasBackButton()) {
            initBackButton();
        }
        StatusBarHelper.setColor(this, getResources().getColor(AppResources.ColorRes.title_background_1));
        // Runs after all views are bound, so initView can use titleView and the toolbar.
        initView();
        initData();
    }
}
