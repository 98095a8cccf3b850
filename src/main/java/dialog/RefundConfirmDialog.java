/*
 * A TwoButtonDialog built on the refund layout that also shows a refund amount. setListener stores
 * a RefundConfirmListener in the inherited listener field and returns this.
 */
package dialog;

import android.content.Context;
import android.widget.TextView;

import com.tordevia.tangshan.R;

import app.dialog.TwoButtonDialog;

/**
 * 退款确认框：退款金额、确定 / 取消
 */
public class RefundConfirmDialog extends TwoButtonDialog {

    public interface RefundConfirmListener extends Listener {
    }

    public TextView amountView;

    public RefundConfirmDialog(Context context) {
        super(context, R.layout.dialog_refund_confirm);
        amountView = (TextView) findViewById(R.id.tv_refund_amount);
    }

    public void setAmount(String amount) {
        // The amount is put into the dialog_refund_amount format string and shown at once, so this
        // works before or after the dialog is shown.
        amountView.setText(getContext().getString(R.string.dialog_refund_amount, amount));
    }

    public RefundConfirmDialog setListener(RefundConfirmListener listener) {
        this.listener = listener;
        return this;
    }
}
