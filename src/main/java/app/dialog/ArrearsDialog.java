package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tordevia.tangshan.R;

/**
 * 欠费提示框：去还款 / 取消
 */
public class ArrearsDialog extends Dialog {

    public interface ArrearsDialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public ArrearsDialogListener listener;

    public ArrearsDialog(Context context) {
        super(context, R.style.tip_dialog);
        setContentView(R.layout.dialog_arrears);
        findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        findViewById(R.id.btn_dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
    }

    public void setListener(ArrearsDialogListener listener) {
        this.listener = listener;
    }
}
