package app.dialog;

import android.content.Context;

import com.tordevia.tangshan.R;

/**
 * 欠费提示框：去还款 / 取消
 */
public class ArrearsDialog extends TwoButtonDialog {

    public interface ArrearsDialogListener extends Listener {
    }

    public ArrearsDialog(Context context) {
        super(context, R.layout.dialog_arrears);
    }

    public void setListener(ArrearsDialogListener listener) {
        this.listener = listener;
    }
}
