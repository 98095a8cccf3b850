package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tordevia.tangshan.R;

/**
 * 提示框：布局里的确定 / 取消按钮交给监听者
 */
public class TwoButtonDialog extends Dialog {

    public interface Listener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public Listener listener;

    public TwoButtonDialog(Context context, int layout) {
        super(context, R.style.tip_dialog);
        setContentView(layout);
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
}
