package beltebex.app.Spinner;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * A Spinner that lists the names of a KeyPairBoolData list in a dialog and keeps one of them
 * selected. It holds the caller's list itself, not a copy, so entries the caller adds after
 * setItems are listed on the next tap.
 */
public class SingleSpinnerSearch extends Spinner {

    private List<KeyPairBoolData> items;
    private SpinnerListener listener;

    public SingleSpinnerSearch(Context context, AttributeSet attrs) {
        // Dialog mode: in dropdown mode the Spinner's touch forwarding opens its own popup on a
        // long press without going through performClick.
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    /**
     * position is the index shown as chosen at the start; -1 means none. The listener is called
     * on every pick, not for this initial choice.
     */
    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        if (position >= 0 && position < items.size()) {
            select(position);
        }
    }

    /**
     * Lists the names in a dialog. With nothing to list yet, the listener is called with the
     * empty list at once instead, so the caller can load the list again.
     */
    @Override
    public boolean performClick() {
        if (items == null) {
            return true;
        }
        if (items.isEmpty()) {
            if (listener != null) {
                listener.onItemsSelected(items);
            }
            return true;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                select(which);
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemsSelected(items);
                }
            }
        });
        builder.show();
        return true;
    }

    /**
     * Marks only the entry at position as selected and shows its name.
     */
    private void select(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, new String[]{items.get(position).getName()});
        setAdapter(adapter);
    }
}
