/*
 * Wraps a Dialog that shows a title, a message, and a confirm and a cancel button. Each setter
 * returns this for chaining, for example new
 * ConfirmDialog2(ctx).setTitle(t).setMessage(m).setConfirmListener(l).show(). Button clicks only
 * call the current listener and never close the dialog, so the caller must call dismiss.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordevia.tangshan.R;

/**
 * 提示框：标题、内容、确定/取消（可只显示确定）
 */
public class ConfirmDialog2 {

    /**
     * Receives the button clicks; neither call closes the dialog.
     */
    public interface ConfirmListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Fields are public, so callers can reach the dialog and its views directly once the
     * constructor has run.
     */
    public Dialog dialog;
    public TextView titleView;
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public ConfirmListener listener;

    public ConfirmDialog2(Context context) {
        // The layout is set here, so the views exist right away and every setter works before
        // show.
        dialog = new Dialog(context, R.style.tip_dialog);
        dialog.setContentView(R.layout.dialog_confirm2);
        titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        positiveButton = (Button) dialog.findViewById(R.id.btn_dialog_positive);
        negativeButton = (Button) dialog.findViewById(R.id.btn_dialog_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set before or after show. With
                // none set, a click does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
    }

    public ConfirmDialog2 setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public ConfirmDialog2 setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog2 setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public ConfirmDialog2 setNegativeText(String text) {
        negativeButton.setText(text);
        return this;
    }

    /**
     * 只显示确定按钮
     */
    public ConfirmDialog2 setSingle(boolean single) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        negativeButton.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 显示取消按钮
     */
    public ConfirmDialog2 setShowCancel(boolean showCancel) {
        // setShowCancel(true) is the same as setSingle(false); whichever of the two is called last
        // decides.
        return setSingle(!showCancel);
    }

    public ConfirmDialog2 setCancelable(boolean cancelable) {
        // With false, the back key and touches outside do not close the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog2 setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Lets callers change the dialog window's size, position or other layout parameters.
     */
    public android.view.Window getWindow() {
        return dialog.getWindow();
    }
}
