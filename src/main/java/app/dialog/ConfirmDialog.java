package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tordevia.tangshan.R;

/**
 * 申领电子月票确认框
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onPositiveClick();
    }

    public ConfirmDialogListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.tip_dialog);
        setContentView(R.layout.dialog_apply_card);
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
                dismiss();
            }
        });
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
