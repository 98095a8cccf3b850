/*
 * Minimal confirmation dialog: onCreate inflates its layout, turns off cancel on outside touch and
 * forwards the tv_sure click to an optional listener. It never dismisses itself, so closing it is
 * left to the listener's onPositiveClick or to the back key, because cancelable keeps its default.
 */
package com.tordevia.tangshan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import res.AppResources;

public class ShowItemDialog extends Dialog {
    private TextView positiveTv;
    public OnClickBottomListener onClickBottomListener;


    public ShowItemDialog(Context context) {
        super(context, AppResources.StyleRes.tip_dialog);
    }

    private void initEvent() {
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    private void initView() {
        positiveTv = (TextView) findViewById(AppResources.IdRes.tv_sure);

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.dialog_item);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }


    /**
     * Returns this for chaining; it may be called before show, since the click handler reads the
     * field only at click time.
     */
    public ShowItemDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    @Override
    public void show() {
        super.show();
    }

    public interface OnClickBottomListener {
        void onPositiveClick();
    }
}
