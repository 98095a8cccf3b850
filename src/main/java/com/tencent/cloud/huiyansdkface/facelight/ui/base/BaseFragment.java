/*
 * Base fragment that inflates a shared container layout and lets subclasses fill its LinearLayout
 * through initViews, which runs inside onCreateView once contentLayout and inflater are set. The
 * color and string helpers check isAdded first and, when the fragment is detached, log a warning
 * and return 0 or an empty string.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import res.AppResources;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public LinearLayout                contentLayout;
    public LayoutInflater inflater;

    /**
     * The cast is unchecked and takes the type the caller assigns to, so a wrong type fails with
     * ClassCastException at the call site; this works only after onCreateView has set
     * contentLayout.
     */
    public <T> T findView(int id){
        return (T) contentLayout.findViewById(id);
    }

    /**
     * 获取资源文件中颜色值
     */
    public int getColorById(int id) {
        if (isAdded()) {//fragment已经被添加到activity
            return getResources().getColor(id);
        }
        WLogger.w(BaseFragment.class.getSimpleName(), "the faceRecordFragment is not attached" + " to Activity");
        return 0;
    }

    /**
     * 返回字符串
     */
    public String getStringById(int id) {
        if (isAdded()) {
            return getString(id);
        }
        WLogger.w(BaseFragment.class.getSimpleName(), "the faceRecordFragment is not attached" + " to Activity");
        return "";
    }

    /**
     * 添加ｌayout　view
     *
     * @param layoutID
     */
    public View addInflatedView(int layoutID) {
        // The view is inflated with no parent, so the XML root's layout params are dropped and
        // replaced here with MATCH_PARENT on both axes.
        View view = inflater.inflate(layoutID, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(view);
        // Returns the container, not the inflated child, so callers reach the new views through it
        // or through findView.
        return contentLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View inflate = inflater.inflate(AppResources.LayoutRes.wbcf_base_fragment_layout, container,
                false);
        contentLayout = (LinearLayout) inflate.findViewById(AppResources.IdRes.wbcf_contain);
        // initViews runs before the view is returned, so subclasses can already call findView and
        // addInflatedView inside it.
        initViews();
        return inflate;
    }

    public abstract void initViews();
}
