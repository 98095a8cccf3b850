package app.pay;

public interface PayResultListener {
    void onResult(String result);
}
