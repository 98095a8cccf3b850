/*
 * Shows a dialog holding the loading layout and a message. The message is applied in onCreate,
 * which runs when the dialog is first shown.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.tordevia.tangshan.R;

/**
 * 加载框：转圈加提示文字
 */
public class LoadingDialog extends Dialog {

    public String message;

    public LoadingDialog(Context context) {
        // Defaults to an empty message.
        this(context, "");
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.tip_dialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        TextView messageView = (TextView) findViewById(R.id.tv_loading_message);
        // The message is read only here, so changing the field after the dialog has first been
        // shown does not change the text.
        messageView.setText(message);
    }
}
