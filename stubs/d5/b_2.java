/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served), under the name and the member
 * names its caller uses: a dialog with a title bar (cancel, title, submit) over one wheel of options.
 * Submit hands the wheel's position to the select listener; turning the wheel calls the change listener.
 */
package d5;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

import z4.a_2;

public class b_2 {
    public a_2 options;
    public Dialog dialog;
    public NumberPicker wheel;
    public TextView submitView;
    public TextView cancelView;
    public TextView titleView;

    public b_2(a_2 options) {
        this.options = options;
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.titleBgColor);
        cancelView = barText(options.cancelText, options.cancelColor, options.subCalSize, 0);
        titleView = barText(options.titleText, options.titleColor, options.titleSize, 1);
        submitView = barText(options.submitText, options.submitColor, options.subCalSize, 0);
        bar.addView(cancelView);
        bar.addView(titleView);
        bar.addView(submitView);
        root.addView(bar);

        wheel = new NumberPicker(options.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel);

        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        if (!options.dialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (b_2.this.options.selectListener != null) {
                    b_2.this.options.selectListener.a(wheel.getValue(), 0, 0, v);
                }
            }
        });
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (b_2.this.options.changeListener != null) {
                    b_2.this.options.changeListener.a(newVal, 0, 0);
                }
            }
        });
    }

    private TextView barText(String text, int color, int size, float weight) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, options.context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setMinWidth(pad * 5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
        view.setLayoutParams(lp);
        return view;
    }

    /** setPicker */
    public void G(List<String> items) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(items.size() - 1, 0));
        wheel.setDisplayedValues(items.toArray(new String[0]));
        wheel.setWrapSelectorWheel(options.cyclic);
        wheel.setValue(Math.min(options.selectOption, wheel.getMaxValue()));
    }

    /** show */
    public void x() {
        dialog.show();
    }
}
