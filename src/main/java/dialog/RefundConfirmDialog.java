package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tordevia.tangshan.R;

/**
 * 退款确认框：退款金额、确定 / 取消
 */
public class RefundConfirmDialog extends Dialog {

    public interface RefundConfirmListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public RefundConfirmListener listener;
    public TextView amountView;

    public RefundConfirmDialog(Context context) {
        super(context, R.style.tip_dialog);
        setContentView(R.layout.dialog_refund_confirm);
        amountView = (TextView) findViewById(R.id.tv_refund_amount);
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

    public void setAmount(String amount) {
        amountView.setText(getContext().getString(R.string.dialog_refund_amount, amount));
    }

    public RefundConfirmDialog setListener(RefundConfirmListener listener) {
        this.listener = listener;
        return this;
    }
}
