package beltebex.app.Spinner;

import java.util.List;

public interface SpinnerListener {

    /**
     * Gets the whole list; the chosen entry is the one whose isSelected() is true.
     */
    void onItemsSelected(List<KeyPairBoolData> items);
}
