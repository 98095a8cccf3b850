/*
 * No-argument action that AlipayManager runs after a payment result.
 */
package app.pay;

public interface PayCallback {
    void run();
}
