/*
 * Callback for an operation's outcome: message, error, failure, code or completion.
 */
package app.util;

public interface ResultCallback {

	public void onMessage(String message);

	public void onError();

	public void onFail(String failMessage);

	public void onCode(int code);

	public void onComplete();
}
