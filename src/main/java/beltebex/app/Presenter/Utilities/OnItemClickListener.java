/*
 * Callback for a click on a list item, passing the clicked view and an id string.
 */
package beltebex.app.Presenter.Utilities;

import android.view.View;

public interface OnItemClickListener {
    void onClicked(View view, String id);
}
