package beltebex.app.Model;

import java.io.Serializable;

/**
 * One gallery image. Serializable, so a list of them can be carried in Intent extras.
 */
public class Row_Image implements Serializable {

    private int id;
    /**
     * A bare file name, joined onto the upload path by the adapter.
     */
    private String icon;

    public Row_Image(int id, String icon) {
        this.id = id;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
