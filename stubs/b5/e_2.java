/** Stand-in for Android-PickerView's OnOptionsSelectListener (not served), under the name its caller uses. */
package b5;

import android.view.View;

public interface e_2 {
    void a(int options1, int options2, int options3, View v);
}
