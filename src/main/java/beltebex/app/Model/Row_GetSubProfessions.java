package beltebex.app.Model;

/**
 * One sub-profession as the list shows it; the same fields as a main profession.
 */
public class Row_GetSubProfessions extends Row_GetMainProfessions {

    public Row_GetSubProfessions(int id, String name, String icon) {
        super(id, name, icon);
    }
}
