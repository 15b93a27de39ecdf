/*
 * Callback that a host calls to ask for its content to be refreshed.
 */
package beltebex.app.Presenter.Utilities;

public interface RefreshFragment {
    public void Refresh();
}
