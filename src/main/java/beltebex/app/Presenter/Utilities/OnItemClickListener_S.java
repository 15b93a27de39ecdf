/*
 * Callback for a click that passes the view, an id and a subCategoryID string.
 */
package beltebex.app.Presenter.Utilities;

import android.view.View;

public interface OnItemClickListener_S {
    void onClicked_S(View view, String id,String subCategoryID);
}
