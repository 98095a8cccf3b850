/*
 * Shows a dialog with a formatted amount and the name of the payment method chosen by the payType
 * code. The caller attaches its own click handler to the confirm button through getConfirmButton.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.tordevia.tangshan.R;

/**
 * 支付确认框：金额、支付方式、确认支付按钮
 */
public class PayConfirmDialog extends Dialog {

    public Button confirmButton;

    /**
     * @param payType "1" 支付宝，"3" 微信，其余银联
     */
    public PayConfirmDialog(Context context, String money, String payType) {
        super(context, R.style.tip_dialog);
        setContentView(R.layout.dialog_pay_confirm);
        ((TextView) findViewById(R.id.tv_pay_money)).setText(context.getString(R.string.dialog_pay_money, money));
        int typeName;
        // The equals call is made on the literal, so a null payType is allowed. "3" selects the wx
        // name, while "2", null or any other code falls to the union name.
        if ("1".equals(payType)) {
            typeName = R.string.dialog_pay_type_ali;
        } else if ("3".equals(payType)) {
            typeName = R.string.dialog_pay_type_wx;
        } else {
            typeName = R.string.dialog_pay_type_union;
        }
        ((TextView) findViewById(R.id.tv_pay_type)).setText(typeName);
        confirmButton = (Button) findViewById(R.id.btn_dialog_positive);
    }

    public Button getConfirmButton() {
        return confirmButton;
    }
}
