/** Stand-in for Android-PickerView's OnOptionsSelectChangeListener (not served), under the name its caller uses. */
package b5;

public interface d_2 {
    void a(int options1, int options2, int options3);
}
