/*
 * Dialog that asks for a card number and reports its two buttons to an optional listener. Views
 * are looked up and click handlers attached in onCreate, which runs when the dialog is first
 * created or shown, so getCardNo works only after that. The listener can be set before or after
 * show, because the handlers read the field on each click.
 */
package com.tordevia.tangshan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import res.AppResources;

public class InputCardNoDialog extends Dialog {
    private EditText etCardNo;
    private Button negativeBn;
    private Button positiveBn;
    public OnClickBottomListener onClickBottomListener;
    private String positive;
    private String negative;
    private String message;
    private String title;

    public InputCardNoDialog(Context context) {
        super(context, AppResources.StyleRes.tip_dialog);
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the click does nothing; nothing here dismisses the dialog,
                // so closing it is left to the listener.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negativeBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegativeClick();
                }
            }
        });
    }

    private void initView() {
        etCardNo = (EditText) findViewById(AppResources.IdRes.et_cardNo);
        negativeBn = (Button) findViewById(AppResources.IdRes.negative);
        positiveBn = (Button) findViewById(AppResources.IdRes.positive);

    }

    public String getCardNo() {
        // Returns the raw text without trimming or validation; it throws NullPointerException if
        // called before onCreate has set etCardNo.
        return etCardNo.getText().toString();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.dialog_input_card_no);
        // Tapping outside cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
        initView();
        initEvent();
    }


    public InputCardNoDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    @Override
    public void show() {
        super.show();
    }

    public interface OnClickBottomListener {
        void onNegativeClick();

        void onPositiveClick();
    }
}
