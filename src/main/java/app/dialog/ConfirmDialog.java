package app.dialog;

import android.content.Context;
import android.view.View;

import com.tordevia.tangshan.R;

/**
 * 申领电子月票确认框：取消只关闭
 */
public class ConfirmDialog extends TwoButtonDialog {

    public interface ConfirmDialogListener extends Listener {
        @Override
        default void onNegativeClick() {
        }
    }

    public ConfirmDialog(Context context) {
        super(context, R.layout.dialog_apply_card);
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
