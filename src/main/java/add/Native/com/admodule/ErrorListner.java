/*
 * Receives each request's outcome: a failure message or the decoded response text.
 */
package add.Native.com.admodule;

public interface ErrorListner {
    void onFailed(String message);

    void onLoaded(String response);
}
