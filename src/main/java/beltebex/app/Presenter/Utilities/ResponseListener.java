/*
 * Result callback for an asynchronous request: onComplete on success, onFailed with an error text.
 */
package beltebex.app.Presenter.Utilities;

public interface ResponseListener {

    public void onComplete();

    public void onFailed(String error);
}
