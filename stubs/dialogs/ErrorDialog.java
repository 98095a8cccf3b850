package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the face SDK's error dialog: a title, a message and two buttons; the positive one
 * reports onRetry, the negative one onQuit to the listener.
 */
public class ErrorDialog extends Dialog {

    public interface ClickListener {
        void onQuit();

        void onRetry();
    }

    public final TextView title;
    public final TextView message;
    public final Button positive;
    public final Button negative;
    public ClickListener listener;

    public ErrorDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        message = new TextView(context);
        positive = new Button(context);
        negative = new Button(context);
        positive.setOnClickListener(v -> {
            if (listener != null) listener.onRetry();
        });
        negative.setOnClickListener(v -> {
            if (listener != null) listener.onQuit();
        });
        root.addView(title);
        root.addView(message);
        root.addView(positive);
        root.addView(negative);
        setContentView(root);
    }

    public ErrorDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public ErrorDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public ErrorDialog setPositiveButton(String text) {
        positive.setText(text);
        return this;
    }

    public ErrorDialog setNegativeButton(String text) {
        negative.setText(text);
        return this;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
