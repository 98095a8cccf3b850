/**
 * Stand-in for Android-PickerView's OptionsPickerBuilder (not served), under the name and the
 * member names its caller uses: collects the picker's settings and builds a d5.b_2.
 */
package z4;

import android.content.Context;

import b5.d_2;
import b5.e_2;
import d5.b_2;

public class a_2 {
    public Context context;
    public e_2 selectListener;
    public d_2 changeListener;
    public String submitText = "";
    public String cancelText = "";
    public String titleText = "";
    public int subCalSize = 17;
    public int titleSize = 18;
    public int titleColor = 0xFF000000;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleBgColor = 0xFFF5F5F5;
    public int contentTextSize = 18;
    public boolean centerLabel;
    public boolean cyclic;
    public int selectOption;
    public boolean outSideCancelable = true;
    public boolean dialog;

    public a_2(Context context, e_2 listener) {
        this.context = context;
        this.selectListener = listener;
    }

    /** setOptionsSelectChangeListener */
    public a_2 t(d_2 listener) {
        changeListener = listener;
        return this;
    }

    /** setSubmitText */
    public a_2 B(String text) {
        submitText = text;
        return this;
    }

    /** setCancelText */
    public a_2 j(String text) {
        cancelText = text;
        return this;
    }

    /** setTitleText */
    public a_2 I(String text) {
        titleText = text;
        return this;
    }

    /** setSubCalSize */
    public a_2 z(int size) {
        subCalSize = size;
        return this;
    }

    /** setTitleSize */
    public a_2 H(int size) {
        titleSize = size;
        return this;
    }

    /** setTitleColor */
    public a_2 G(int color) {
        titleColor = color;
        return this;
    }

    /** setSubmitColor */
    public a_2 A(int color) {
        submitColor = color;
        return this;
    }

    /** setCancelColor */
    public a_2 i(int color) {
        cancelColor = color;
        return this;
    }

    /** setTitleBgColor */
    public a_2 h(int color) {
        titleBgColor = color;
        return this;
    }

    /** setContentTextSize */
    public a_2 k(int size) {
        contentTextSize = size;
        return this;
    }

    /** isCenterLabel */
    public a_2 d(boolean center) {
        centerLabel = center;
        return this;
    }

    /** setCyclic (one wheel: the first flag) */
    public a_2 l(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic = cyclic1;
        return this;
    }

    /** setSelectOptions */
    public a_2 w(int option) {
        selectOption = option;
        return this;
    }

    /** setOutSideCancelable */
    public a_2 u(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    /** isDialog */
    public a_2 f(boolean isDialog) {
        dialog = isDialog;
        return this;
    }

    /** build */
    public b_2 b() {
        return new b_2(this);
    }
}
