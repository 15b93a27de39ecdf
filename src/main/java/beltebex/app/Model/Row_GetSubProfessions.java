package beltebex.app.Model;

/**
 * One profession as the list shows it: id, name and icon file name.
 */
public class Row_GetSubProfessions {

    private int id;
    private String name;
    /**
     * A bare file name, joined onto the upload path by the adapter.
     */
    private String icon;

    public Row_GetSubProfessions(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
