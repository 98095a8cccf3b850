/*
 * Dialog with three section buttons that switch one content area. Pressing a button hides the
 * default ll_content block, shows the matching scroll view, hides the other two and replaces the
 * title with a fixed string for that section. Views and handlers are set up in onCreate, and the
 * confirm text view only forwards its click to an optional listener. No handler shows ll_content
 * again, so after the first button press the default content stays hidden for the life of this
 * dialog instance, even across dismiss and show.
 */
package com.tordevia.tangshan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import res.AppResources;

public class ShowInsureItemDialog extends Dialog {
    private TextView positiveTv;
    public OnClickBottomListener onClickBottomListener;
    private TextView tv_title;
    /**
     * btn_1, btn_2 and btn_3 select scroll_1, scroll_2 and scroll_3 in turn; the handlers in
     * initView keep these pairs in step.
     */
    private Button btn_1,btn_2,btn_3;
    private ScrollView scroll_1,scroll_2,scroll_3;
    private LinearLayout ll_content;

    public ShowInsureItemDialog(Context context) {
        super(context, AppResources.StyleRes.tip_dialog);
    }

    private void initEvent() {
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click does not dismiss the dialog, and with a null listener it stays open.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    private void initView() {
        positiveTv = (TextView) findViewById(AppResources.IdRes.tv_sure);
        tv_title = (TextView) findViewById(AppResources.IdRes.tv_title);
        btn_1=(Button) findViewById(AppResources.IdRes.btn_1);
        btn_2=(Button) findViewById(AppResources.IdRes.btn_2);
        btn_3=(Button) findViewById(AppResources.IdRes.btn_3);
        scroll_1=(ScrollView) findViewById(AppResources.IdRes.scroll_1);
        scroll_2=(ScrollView) findViewById(AppResources.IdRes.scroll_2);
        scroll_3=(ScrollView) findViewById(AppResources.IdRes.scroll_3);
        ll_content=(LinearLayout) findViewById(AppResources.IdRes.ll_content);
        // Each handler sets all four visibilities explicitly, so exactly one scroll view is
        // visible whatever was shown before.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_content.setVisibility(View.GONE);
                scroll_1.setVisibility(View.VISIBLE);
                scroll_2.setVisibility(View.GONE);
                scroll_3.setVisibility(View.GONE);
                // Each section writes its own literal title, and the title from the layout is
                // never restored.
                tv_title.setText("\u54a8\u8be2\u3001\u67e5\u8be2\u3001\u4fdd\u5168\u3001\u6295\u8bc9");
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_content.setVisibility(View.GONE);
                scroll_1.setVisibility(View.GONE);
                scroll_2.setVisibility(View.VISIBLE);
                scroll_3.setVisibility(View.GONE);
                tv_title.setText("\u9000\u4fdd");
            }
        });
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_content.setVisibility(View.GONE);
                scroll_1.setVisibility(View.GONE);
                scroll_2.setVisibility(View.GONE);
                scroll_3.setVisibility(View.VISIBLE);
                tv_title.setText("\u7406\u8d54");
            }
        });
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.dialog_insure_item);
        // Outside taps do not cancel; the dialog closes from code such as the listener, or through
        // the back key, since it stays cancelable.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }


    public ShowInsureItemDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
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
